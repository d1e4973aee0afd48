package com.yy.core.grade;

import com.yy.core.grade.bean.GradeInfo;

/** Host core: user levels. */
public interface IGradeCore {
    /**
     * The level for uid is read from GradeInfo.currentLevel.
     */
    GradeInfo getGradeInfo(long uid);
}
