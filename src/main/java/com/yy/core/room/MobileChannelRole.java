package com.yy.core.room;

/** The user's role in the channel, from the SDK role code (20 visitor, 25 guest, 100 member, 200 admin, 255 owner). */
public enum MobileChannelRole {
    JustVisitor, Guest, Member, Admin, Chair;

    /**
     * Only Chair (role code 255) counts as the owner; Admin does not.
     */
    public boolean isOwner() {
        return this == Chair;
    }
}
