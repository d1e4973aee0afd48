/* Stand-in for the host's user record. */
package com.yymobile.core.user;

public class UserInfo {
    public enum Gender {
        Female, Male, Unknown
    }

    public long userId;
    public String nickName;
    public Gender gender = Gender.Unknown;
    public int role;
}
