/* Stand-in for the host's older client notification: calls, by name, a method of every client registered for a client interface. */
package com.yymobile.core;

import com.yy.mobile.util.log.LogUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ICoreManagerBase {
    private static final List<Object> CLIENTS = new CopyOnWriteArrayList<>();

    private ICoreManagerBase() {
    }

    public static void addClient(Object client) {
        CLIENTS.add(client);
    }

    public static void removeClient(Object client) {
        CLIENTS.remove(client);
    }

    public static void notifyClients(Class<?> clientClass, String methodName, Object... args) {
        LogUtil.debug("ICoreManagerBase", "notifyClients %s.%s", clientClass.getSimpleName(), methodName);
        for (Object client : CLIENTS) {
            if (!clientClass.isInstance(client)) {
                continue;
            }
            for (Method m : clientClass.getMethods()) {
                if (m.getName().equals(methodName) && m.getParameterTypes().length == args.length) {
                    try {
                        m.invoke(client, args);
                    } catch (Exception e) {
                        LogUtil.error("ICoreManagerBase", e);
                    }
                }
            }
        }
    }
}
