/* Stand-in for the host framework's Darts registry entry: one interface's implementation, made lazily. */
package com.yy.android.sniper.api.darts;

public class Darts {

    public interface InnerClass {
        Object getImplInstance();
    }

    private final boolean singleton;
    private final InnerClass inner;
    private Object instance;

    public Darts(boolean singleton, InnerClass inner) {
        this.singleton = singleton;
        this.inner = inner;
    }

    synchronized Object getInstance() {
        if (singleton && instance != null) {
            return instance;
        }
        Object impl = inner.getImplInstance();
        if (impl instanceof DartsTransfer) {
            ((DartsTransfer) impl).created();
        }
        instance = impl;
        return impl;
    }
}
