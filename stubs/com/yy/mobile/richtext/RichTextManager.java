// Stand-in for the host's rich-text feature registry: click callbacks per feature and tag.
package com.yy.mobile.richtext;

import android.content.Context;
import android.text.SpannableStringBuilder;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RichTextManager {

    public enum Feature {
        CHANNELAIRTICKET, EMOTICON, GROUPTICKET, IMAGE
    }

    private static final RichTextManager INSTANCE = new RichTextManager();

    private final Map<Feature, Map<String, RichTextEvents.ClickCallback>> callbacks = new EnumMap<>(Feature.class);

    public static RichTextManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerClickListener(Feature feature, RichTextEvents.ClickCallback callback, String tag) {
        Map<String, RichTextEvents.ClickCallback> byTag = callbacks.get(feature);
        if (byTag == null) {
            byTag = new HashMap<>();
            callbacks.put(feature, byTag);
        }
        byTag.put(tag, callback);
    }

    public synchronized void unregisterClickListener(Feature feature, String tag) {
        Map<String, RichTextEvents.ClickCallback> byTag = callbacks.get(feature);
        if (byTag != null) {
            byTag.remove(tag);
        }
    }

    /** Turns the features' markup into spans; no emoticon or ticket art here, so the text stays. */
    public void parseFeatures(Context context, SpannableStringBuilder text, List<Feature> features) {
    }

    /** Drops every callback of the feature. */
    public synchronized void releaseFeature(Feature feature) {
        callbacks.remove(feature);
    }
}
