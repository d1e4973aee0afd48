/* Stand-in for the host framework's Darts launcher: the registered implementation of an interface, or null. */
package com.yy.android.sniper.api.darts;

public final class DartsLauncher {

    private DartsLauncher() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getDarts(Class<T> clazz) {
        Darts darts = DartsApi.find(clazz);
        return darts == null ? null : (T) darts.getInstance();
    }
}
