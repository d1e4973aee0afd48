/*
 * Copies id, nick, gender and role field by field between the plugin's and the host's UserInfo
 * classes. Gender is compared by identity, so any value other than Female or Male, null included,
 * becomes Unknown.
 */
package com.yy.core.user;

import com.yy.core.user.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/** Converts between the host's user record and the plugin's. */
public class UserInfoConverter {

    public static com.yymobile.core.user.UserInfo toCoreUserInfo(UserInfo info) {
        // Null in gives null out, so the list method can produce null entries.
        if (info == null) {
            return null;
        }
        com.yymobile.core.user.UserInfo core = new com.yymobile.core.user.UserInfo();
        core.userId = info.userId;
        core.nickName = info.nickName;
        core.gender = info.gender == UserInfo.Gender.Female ? com.yymobile.core.user.UserInfo.Gender.Female
                : info.gender == UserInfo.Gender.Male ? com.yymobile.core.user.UserInfo.Gender.Male : com.yymobile.core.user.UserInfo.Gender.Unknown;
        core.role = info.role;
        return core;
    }

    public static List<com.yymobile.core.user.UserInfo> toCoreUserInfoList(List<UserInfo> infos) {
        List<com.yymobile.core.user.UserInfo> list = new ArrayList<>();
        // infos must not be null, since the loop reads it directly; each element maps through
        // toCoreUserInfo, and the order is kept.
        for (UserInfo info : infos) {
            list.add(toCoreUserInfo(info));
        }
        return list;
    }

    public static UserInfo toBeanUserInfo(com.yymobile.core.user.UserInfo core) {
        if (core == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.userId = core.userId;
        info.nickName = core.nickName;
        // Mirrors the mapping in toCoreUserInfo; for example, a host gender of null becomes
        // Unknown here.
        info.gender = core.gender == com.yymobile.core.user.UserInfo.Gender.Female ? UserInfo.Gender.Female
                : core.gender == com.yymobile.core.user.UserInfo.Gender.Male ? UserInfo.Gender.Male : UserInfo.Gender.Unknown;
        info.role = core.role;
        return info;
    }
}
