/*
 * Wraps RecyclerView with two switches that change how it takes touches from its children. With
 * interceptTouch on, it behaves like a normal RecyclerView. With it off, it either never
 * intercepts when not touchable, or intercepts only once a drag from the DOWN point passes the
 * system touch slop. onTouchEvent, while either switch is off, skips scrolling, stops any scroll
 * on UP and returns interceptTouch.
 */
package com.yy.peiwan.baseui.widget.circlemenu;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

class TouchedRecyclerView extends RecyclerView {
    private float lastX;
    private float lastY;
    private boolean dragStarted;
    /**
     * Both switches start true, giving plain RecyclerView behaviour until a setter changes them.
     */
    private boolean interceptTouch = true;
    private boolean touchable = true;

    public TouchedRecyclerView(Context context) {
        super(context);
    }

    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouch) {
            return super.onInterceptTouchEvent(ev);
        } else if (!touchable) {
            return interceptTouch;
        } else {

            boolean intercepted = false;

            final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            final int action = MotionEventCompat.getActionMasked(ev);

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A taken drag ends in onTouchEvent, so a new gesture starts clear here.
                    dragStarted = false;
                    lastX = ev.getX();
                    lastY = ev.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Measured from the point of DOWN, so slow drags add up.
                    if (!dragStarted) {
                        double distance = Math.sqrt((ev.getX() - lastX) * (ev.getX() - lastX) + (ev.getY() - lastY) * (ev.getY() - lastY));

                        // Once past the slop, every later MOVE in the gesture is intercepted
                        // without measuring again.
                        if (distance > touchSlop) {
                            dragStarted = true;
                            intercepted = true;
                        }
                    } else {
                        intercepted = true;
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    dragStarted = false;
                    intercepted = false;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    break;

            }

            return intercepted;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consume = true;

        // When not touchable but interceptTouch is still true, events are consumed yet nothing
        // scrolls.
        if (!interceptTouch || !touchable) {
            if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_UP) {
                stopScroll();
            }
            return interceptTouch;
        }

        // Keep the parent from intercepting while this list handles the gesture
        getParent().requestDisallowInterceptTouchEvent(true);
        consume &= super.onTouchEvent(ev);

        return consume;
    }
}
