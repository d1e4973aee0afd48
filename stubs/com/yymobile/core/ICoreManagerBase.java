// Stand-in for the host's core manager: notifyClients is its by-name broadcast to host-side clients; none run here, so it logs the call.
package com.yymobile.core;

import com.yy.mobile.util.log.LogUtil;

import java.util.Arrays;

public interface ICoreManagerBase {
    static void notifyClients(Class<?> clientClass, String method, Object... args) {
        LogUtil.info("ICoreManagerBase", "%s.%s%s", clientClass.getSimpleName(), method, Arrays.toString(args));
    }
}
