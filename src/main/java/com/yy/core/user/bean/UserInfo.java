/*
 * Plain user record; gender defaults to Unknown rather than null.
 */
package com.yy.core.user.bean;

/** The plugin's user record. */
public class UserInfo {
    public enum Gender {
        Female, Male, Unknown
    }

    public long userId;
    public String nickName;
    public Gender gender = Gender.Unknown;
    public int role;
}
