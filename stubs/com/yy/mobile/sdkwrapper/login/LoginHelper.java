/* Stand-in for the voice SDK's login: who the SDK acts as (the logged-in uid, else an anonymous uid). */
package com.yy.mobile.sdkwrapper.login;

public class LoginHelper {
    public static class Holder {
        private static final LoginHelper INSTANCE = new LoginHelper();

        public static LoginHelper getInstance() {
            return INSTANCE;
        }
    }

    private long loginUid;
    private String nickname = "";
    private final long anonymousUid = 0x80000000L + (System.nanoTime() & 0xffffffL);

    public void login(long uid, String nickname) {
        loginUid = uid;
        this.nickname = nickname;
    }

    public void logout() {
        loginUid = 0;
        nickname = "";
    }

    public long getAnoymousUid() {
        return anonymousUid;
    }

    /** The uid the SDK acts as. */
    public long getUid() {
        return loginUid != 0 ? loginUid : anonymousUid;
    }

    public String getNickname() {
        return nickname;
    }
}
