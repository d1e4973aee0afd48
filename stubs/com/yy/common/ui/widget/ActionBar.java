/* Stand-in for the host's title bar: a back view on the left and a title; title taps go to the listener. */
package com.yy.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBar extends LinearLayout {
    private final TextView leftView;
    private final TextView titleView;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        leftView = new TextView(context);
        leftView.setText("返回");
        leftView.setPadding(24, 0, 24, 0);
        titleView = new TextView(context);
        int title = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
        titleView.setText(title == 0 ? null : context.getText(title));
        addView(leftView);
        addView(titleView);
    }

    /** The listener gets taps on the back view and on the title. */
    public void setOnTitleClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
        titleView.setOnClickListener(listener);
    }

    public TextView getLeftView() {
        return leftView;
    }
}
