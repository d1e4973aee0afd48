package com.yy.core.room;

import com.yy.core.consts.CoreError;

/** Result of an image upload to the file store (bs2). */
public interface IUploadBS2Client {
    /**
     * coreError carries the failure, if any, of the upload named by stickyKey.
     */
    void onUploadFinish(String stickyKey, String bs2Url, String content, CoreError coreError);
}
