package com.yy.core.care;

/** Keeps the follow ("care") state changes of this session: the count of new follows and the last change time. */
public class CareManager {
    private static final CareManager INSTANCE = new CareManager();
    private int newCares;
    private long lastChange;

    public static CareManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each follow adds one and each unfollow subtracts one, so the count can drop below zero;
     * lastChange keeps the largest timestamp, so a late older one never moves it back.
     */
    public synchronized void onCareChanged(boolean cared, long timestamp) {
        newCares += cared ? 1 : -1;
        lastChange = Math.max(lastChange, timestamp);
    }

    public synchronized int getNewCares() {
        return newCares;
    }

    public synchronized long getLastChange() {
        return lastChange;
    }
}
