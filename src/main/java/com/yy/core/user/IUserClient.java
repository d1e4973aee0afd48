/*
 * Listener for basic user info replies; fail and coreError report a failed request, and requestKey
 * comes along with it.
 */
package com.yy.core.user;

import com.yy.core.consts.CoreError;
import com.yy.core.user.bean.UserInfo;

import java.util.List;

public interface IUserClient {
    void onRequestBasicUserInfo(List<Long> uids, List<UserInfo> userInfoList, boolean fail, CoreError coreError, String requestKey);
}
