// Stand-in for the host's rich-text view holder: the TextView that shows parsed rich text.
package com.yy.mobile.richtext.wrap;

import android.widget.TextView;

public class RichTextViewHolder {

    private final TextView textView;

    public RichTextViewHolder(TextView textView) {
        this.textView = textView;
    }

    public TextView getTextView() {
        return textView;
    }
}
