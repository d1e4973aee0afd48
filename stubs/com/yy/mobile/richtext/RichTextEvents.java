// Stand-in for the host's rich-text events: the callback of a tapped rich-text span.
package com.yy.mobile.richtext;

import android.view.View;

public class RichTextEvents {

    public interface ClickCallback {
        void onSpanClick(View view, Object data);
    }
}
