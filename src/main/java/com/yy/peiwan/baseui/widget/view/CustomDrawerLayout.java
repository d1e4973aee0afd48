/*
 * Changes how a DrawerLayout decides to take a drag from its content. Once a move passes the touch
 * slop, it intercepts only clearly horizontal drags, and it hands all other events to
 * DrawerLayout's own logic. Exceptions from intercept handling are logged and treated as no
 * intercept, and an IllegalArgumentException from touch handling is logged and treated as not
 * consumed.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.yy.mobile.util.log.LogUtil;

public class CustomDrawerLayout extends DrawerLayout {

    private int touchSlop;
    private float downX;
    private float downY;

    public CustomDrawerLayout(Context context) {
        this(context, null);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Read once here in pixels for this display and squared in onInterceptTouchEvent.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            boolean intercept = false;
            float x = ev.getX();
            float y = ev.getY();
            // DOWN records the start point used by every later MOVE of the gesture.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    intercept = super.onInterceptTouchEvent(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    //超过系统滑动阈值后，仅当x位移大于y位移的4倍时拦截
                    int deltaX = (int) Math.abs(x - downX);
                    int deltaY = (int) Math.abs(y - downY);
                    // Squared distance is compared with squared slop, so no square root is needed.
                    // Past it, deltaX 40 with deltaY 9 intercepts (40 > 36), while deltaY 10 does
                    // not (40 is not > 40).
                    if (deltaX * deltaX + deltaY * deltaY > touchSlop * touchSlop) {
                        intercept = deltaX > deltaY * 4;
                    } else {
                        intercept = super.onInterceptTouchEvent(ev);
                    }
                    break;
                default:
                    intercept = super.onInterceptTouchEvent(ev);
                    break;
            }
            return intercept;
        } catch (Exception e) {
            LogUtil.error("CustomDrawerLayout", e.getMessage());
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            LogUtil.warn("CustomDrawerLayout", "onTouchEvent IllegalArgumentException");
        }
        return false;
    }
}
