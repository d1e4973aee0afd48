/*
 * ViewPager whose page changes run for a fixed, settable duration, and which turns horizontal
 * flings seen during interception into single page steps. The constructors use reflection to swap
 * ViewPager's private scroller for one that ignores the duration it is given and uses
 * scrollDuration instead. onInterceptTouchEvent never intercepts and only feeds the gesture
 * detector while paging is enabled. Paging switched off stays off until the next ACTION_UP reaches
 * it.
 */
package com.yy.peiwan.channel.view;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.yy.mobile.util.log.LogUtil;

import java.lang.reflect.Field;

public class FastScrollViewPager extends ViewPager {

    private int scrollDuration = 500;
    private boolean pagingEnabled = true;
    private GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener()
    {
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
        {
            float deltaX = event1.getX() - event2.getX();
            // deltaX is start x minus end x. A finger moving left by more than 5 px goes to the
            // next page, and one moving right by more than 5 px goes to the previous one.
            if (deltaX > 5) {
                arrowScroll(FOCUS_RIGHT);
            } else if (deltaX < -5) {
                arrowScroll(FOCUS_LEFT);
            }
            return false;
        }
    });

    public FastScrollViewPager(Context context) {
        super(context);
        fixScrollSpeed();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtil.info(this, "onInterceptTouchEvent ev = " + ev, new Object[0]);
        if (pagingEnabled) {
            try {
                gestureDetector.onTouchEvent(ev);
            } catch (Exception e) {
                LogUtil.error(this, "onInterceptTouchEvent error", e, new Object[0]);
            }
        } else if (!pagingEnabled && ev.getAction() == MotionEvent.ACTION_UP) {
            LogUtil.debug(this,"isPagingEnabled to true", new Object[0]);
            pagingEnabled = true;
        }
        // Returning false leaves the touch stream with the children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            if (pagingEnabled) {
                // With paging off the event is not consumed, and any error from ViewPager is
                // logged and reported as not consumed.
                result = super.onTouchEvent(ev);
            }
        } catch (Throwable th) {
            LogUtil.warn(this, "jdoe" + ", onTouchEvent " + "fix touch viewpager error happens, ev = " + ev, new Object[0]);
        }
        return result;
    }

    public FastScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        fixScrollSpeed();
    }

    public void setPagingEnabled(boolean b) {
        pagingEnabled = b;
    }

    /**
     * Field initializers run before the constructor bodies, so this is already set when
     * fixScrollSpeed installs it.
     */
    FixedSpeedScroller scroller = new FixedSpeedScroller(getContext());

    public void setScrollDuration(int duration) {
        // Negative durations are ignored. The value is read at the start of each scroll, so a
        // change applies from the next page change.
        if (duration >= 0) {
            scrollDuration = duration;
        }
    }

    // replace ViewPager's private scroller so that page changes use scrollDuration
    private void fixScrollSpeed() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller"); //NoSuchFieldException
            mScroller.setAccessible(true);
            mScroller.set(this, scroller); //IllegalAccessException
        } catch (Throwable throwable) {
            LogUtil.warn(this, "fixScrollSpeed error! " + throwable, new Object[0]);
        }
    }

    private class FixedSpeedScroller extends Scroller {

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }
}
