/*
 * Paints its text with a horizontal two-color linear gradient sized to the view's width.
 */
package com.yy.peiwan.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class GradientTextView extends AppCompatTextView {

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The shader is rebuilt only when the bounds change, so the gradient runs from x 0 to the
        // current width, and CLAMP holds the end colors past it.
        if (changed) {
            getPaint().setShader(new LinearGradient(0, 0,getWidth(), 0,
                    Color.parseColor("#ffd200"), Color.parseColor("#ffae00"), Shader.TileMode.CLAMP));
        }
    }
}
