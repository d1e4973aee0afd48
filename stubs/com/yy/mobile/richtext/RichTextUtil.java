// Stand-in for the host's rich-text parser. Rich text here is text holding markup of the form
// [tag]content[/tag] (images, tickets, emoticons); parsing keeps the plain text with the tags dropped.
package com.yy.mobile.richtext;

import java.util.regex.Pattern;

public class RichTextUtil {

    private static final Pattern MARKUP = Pattern.compile("\\[(\\w+)\\](.*?)\\[/\\1\\]", Pattern.DOTALL);

    public static class ParsedRichText {
        public final String text;

        ParsedRichText(String text) {
            this.text = text;
        }
    }

    public static boolean isRichText(String text) {
        return text != null && MARKUP.matcher(text).find();
    }

    public static ParsedRichText parse(String text) {
        return new ParsedRichText(text == null ? null : MARKUP.matcher(text).replaceAll("$2"));
    }
}
