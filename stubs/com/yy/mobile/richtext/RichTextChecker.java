/* Stand-in for the host's rich-text check: text holding a media tag. */
package com.yy.mobile.richtext;

import com.yy.mobile.richtext.media.MediaUtil;

public final class RichTextChecker {
    private RichTextChecker() {
    }

    public static boolean contains(String text) {
        return MediaUtil.containsMedia(text);
    }
}
