/* Stand-in for the host's start-up timer: logs how long each marked step took. */
package com.yy.mobile.rapidboot;

import android.os.SystemClock;

import com.yy.mobile.util.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

public final class RapidBoot {

    public static final Monitor startUpMonitor = new Monitor();

    private RapidBoot() {
    }

    public static final class Monitor {
        private final Map<String, Long> started = new HashMap<>();

        public synchronized void begin(String name) {
            started.put(name, SystemClock.elapsedRealtime());
        }

        public synchronized void end(String name) {
            Long start = started.remove(name);
            if (start != null) {
                LogUtil.info("RapidBoot", "%s took %d ms", name, SystemClock.elapsedRealtime() - start);
            }
        }
    }
}
