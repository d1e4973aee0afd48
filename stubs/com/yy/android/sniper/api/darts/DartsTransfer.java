/* Stand-in for the host framework's Darts base: onDartsCreated runs once, after Darts makes the instance. */
package com.yy.android.sniper.api.darts;

public abstract class DartsTransfer {

    private boolean created;

    final synchronized void created() {
        if (!created) {
            created = true;
            onDartsCreated();
        }
    }

    public void onDartsCreated() {
    }
}
