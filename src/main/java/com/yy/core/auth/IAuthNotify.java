/*
 * Callbacks that a host-login observer implements: account switch, login success, logout, kick-off
 * and reaching the channel inner page.
 */
package com.yy.core.auth;

/** Login events of the host. */
public interface IAuthNotify {
    void onLoginAccountChanged(long oldUid, long newUid);

    void onLoginSucceed(long uid);

    void onLogout();

    void onKickOff(byte[] reason, int flag);

    void onReachChannelInnerPage(boolean inShow);
}
