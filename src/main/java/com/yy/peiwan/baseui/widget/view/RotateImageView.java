/*
 * An image view that runs an endless one-second linear spin about its center while it is attached
 * and autoStart is set; detaching clears the spin and a later attach restarts it.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Loading spinner: spins while attached to a window once auto start is set.
 */
public class RotateImageView extends ImageView {

    private boolean autoStart;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAttacheWindowAutoStartAnim(boolean start) {
        autoStart = start;
        // Without a window token the view is detached, so the spin waits for onAttachedToWindow;
        // turning the flag off stops a running spin at once.
        if (start && getWindowToken() != null) {
            startRotate();
        } else if (!start) {
            clearAnimation();
        }
    }

    private void startRotate() {
        // Pivots at half the view's width and height, its center.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            startRotate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the animation before detaching, so a later attach starts a fresh spin.
        clearAnimation();
        super.onDetachedFromWindow();
    }
}
