/*
 * A user's level, as IGradeCore.getGradeInfo returns it.
 */
package com.yy.core.grade.bean;

public class GradeInfo {
    public int currentLevel;
}
