/*
 * A badge text view whose constructor sets centred, 10 sp white text. setMaleView and
 * setFemaleView put the sex sign before the given age string and swap the background drawable, so
 * the last call wins.
 */
package com.yy.peiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.yy.mobile.plugin.channel.R;

/**
 * Age with a sex sign on a blue (male) or pink (female) badge.
 */
public class AgeSexView extends TextView {

    public AgeSexView(Context context) {
        this(context, null);
    }

    public AgeSexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(10);
        setTextColor(getResources().getColor(R.color.white));
    }

    public void setMaleView(String age) {
        setText("♂" + age);
        setBackgroundResource(R.drawable.bg_sex_male);
    }

    public void setFemaleView(String age) {
        setText("♀" + age);
        setBackgroundResource(R.drawable.bg_sex_female);
    }
}
