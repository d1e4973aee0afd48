/*
 * Maps a numeric channel role code to a MobileChannelRole, and to that role's Chinese display
 * name, by checking thresholds from highest to lowest.
 */
package com.yy.core.utils;

import com.yy.core.room.MobileChannelRole;

/** SDK role codes: 20 visitor, 25 guest, 100 member, 200 admin, 255 owner. */
public class ChannelRoleUtil {

    public static MobileChannelRole toMobileChannelRole(int roleCode) {
        // Codes between the listed values round down to the next lower role, e.g. 254 gives Admin
        // and 150 gives Member; anything under 25, negatives included, is JustVisitor.
        if (roleCode >= 255) {
            return MobileChannelRole.Chair;
        } else if (roleCode >= 200) {
            return MobileChannelRole.Admin;
        } else if (roleCode >= 100) {
            return MobileChannelRole.Member;
        } else if (roleCode >= 25) {
            return MobileChannelRole.Guest;
        }
        return MobileChannelRole.JustVisitor;
    }

    public static String getRoleName(int roleCode) {
        switch (toMobileChannelRole(roleCode)) {
            case Chair:
                return "频道所有者";
            case Admin:
                return "管理员";
            case Member:
                return "会员";
            case Guest:
                return "嘉宾";
            default:
                return "游客";
        }
    }
}
