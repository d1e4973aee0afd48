// Stand-in for the host's rich-text view wrapper: shows text in the wrapped TextView.
package com.yy.mobile.richtext.wrap;

import android.widget.TextView;

public class RichTextWrapper {

    private final TextView textView;

    public RichTextWrapper(TextView textView) {
        this.textView = textView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
