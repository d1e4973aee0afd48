/*
 * Draws one animated ring over its children. start creates a repeating 0-to-1 animator whose
 * updates store progress and redraw, and onDraw turns progress into the ring's radius and opacity.
 * The animator field doubles as the running flag for start, stop and onDraw, and detaching calls
 * stop.
 */
package com.yy.peiwan.order.speedorder.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Speaking indicator: rings grow out from the centre and fade while started.
 */
public class RadarLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;
    private int shadowSize;
    private float scale = 1f;

    public RadarLayout(Context context) {
        this(context, null);
    }

    public RadarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout, as a ViewGroup, skips onDraw by default; without this the ring is never
        // painted.
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
    }

    /** Ring width in pixels and how far past the view's radius the rings grow. */
    public void setRadarStyle(int shadowSizePx, float scale) {
        this.shadowSize = shadowSizePx;
        this.scale = scale;
        invalidate();
    }

    public void start() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When stopped (animator null) nothing is drawn, which is how stop makes the ring vanish.
        if (animator == null) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // A shadowSize of 0 fills a disc; above 0 it strokes a ring that wide.
        paint.setStyle(shadowSize > 0 ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(shadowSize);
        paint.setAlpha((int) (160 * (1f - progress)));
        // Radius runs from radius/scale at progress 0 to the full radius at 1, while alpha fades
        // from 160 to 0. Example: a 200 px view with scale 2 grows from 50 px through 75 px at
        // halfway to 100 px; scale 1 keeps it fixed at 100.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius / scale + radius * (1f - 1f / scale) * progress, paint);
    }
}
