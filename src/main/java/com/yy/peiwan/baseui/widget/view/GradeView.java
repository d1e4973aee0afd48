/*
 * Styles a text view as a small centered badge and shows a level as "Lv" followed by the number.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.yy.mobile.plugin.channel.R;

/**
 * Grade badge "Lv n"; hidden for level 0 or less.
 */
public class GradeView extends TextView {

    public GradeView(Context context) {
        this(context, null);
    }

    public GradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(10);
        setTextColor(getResources().getColor(R.color.white));
        setBackgroundResource(R.drawable.bg_grade);
    }

    public void setLevel(int level) {
        setText("Lv" + level);
        // The text is set even when hidden: level 0 gives "Lv0" with the view gone, while 3 shows
        // "Lv3".
        setVisibility(level > 0 ? VISIBLE : GONE);
    }
}
