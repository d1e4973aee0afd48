/* Stand-in for the host's emoticon filter: emoticons are written "/{xx" (two letters or digits). */
package com.yy.mobile.richtext;

import java.util.regex.Pattern;

public final class RichTextFilter {
    static final Pattern EMOTICON = Pattern.compile("/\\{[a-z0-9]{2}");

    private RichTextFilter() {
    }

    public static boolean matches(String text) {
        return EMOTICON.matcher(text).find();
    }

    public static String replace(String text, String replacement) {
        return EMOTICON.matcher(text).replaceAll(replacement);
    }
}
