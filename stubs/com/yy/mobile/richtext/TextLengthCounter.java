/* Stand-in for the host's chat-length counter: characters, not UTF-16 units. */
package com.yy.mobile.richtext;

public final class TextLengthCounter {
    private TextLengthCounter() {
    }

    public static int count(String text) {
        return text.codePointCount(0, text.length());
    }
}
