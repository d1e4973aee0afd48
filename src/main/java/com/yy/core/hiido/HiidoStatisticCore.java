package com.yy.core.hiido;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Usage statistics: each event is a model id and a page id, optionally with the user and a
 * property set. The events are logged and kept in order (newest last).
 */
public class HiidoStatisticCore {
    private static final HiidoStatisticCore INSTANCE = new HiidoStatisticCore();
    /**
     * Touched only under the instance lock, through record and getEvents.
     */
    private final List<String> events = new ArrayList<>();

    public static HiidoStatisticCore getInstance() {
        return INSTANCE;
    }

    public void reportEvent(String modelId, String pageId) {
        record(modelId + "/" + pageId);
    }

    public void reportEvent(long uid, String modelId, String pageId) {
        // Format example: uid 5001 with model m and page p records "m/p uid=5001".
        record(modelId + "/" + pageId + " uid=" + uid);
    }

    public void reportEventWithProperty(String modelId, String pageId, Property property) {
        // The property is recorded through its toString.
        record(modelId + "/" + pageId + " " + property);
    }

    /**
     * Returns a copy, so callers can iterate while new events arrive.
     */
    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    private synchronized void record(String event) {
        events.add(event);
        LogUtil.info("HiidoStatisticCore", "event %s", event);
    }
}
