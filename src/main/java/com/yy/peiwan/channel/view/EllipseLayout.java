/*
 * Places up to five child seat views along the lower half of an ellipse and animates them to
 * evenly spread spots whenever seats are added or removed. Each add or remove recomputes every
 * child's target distance along the arc and keeps the old targets as start points. A ValueAnimator
 * stored in the view tag then moves each child between the two, requesting a layout on every
 * frame. onLayout centres every child on the point last computed for it. The arc is built once, on
 * the first measure, from the measured width and a height of 160 dp.
 */
package com.yy.peiwan.channel.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.yy.mobile.util.ScreenUtil;
import com.yy.mobile.util.log.LogUtil;
import com.yy.peiwan.widget.RoomBabyView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 *     Baby ellipse animation view.
 * </p>
 */
public class EllipseLayout extends ViewGroup {

    /**
     * position of babyView in ellipse path
     */
    private float[][] positions = new float[5][];

    /**
     * distance of each babyView along the path before the current animation
     */
    private float[] previousOffsets = new float[5];

    /**
     * distance of each babyView along the path after the current animation
     */
    private float[] targetOffsets = new float[5];

    private Path path;

    private PathMeasure pathMeasure;

    private RectF arcBounds;

    public EllipseLayout(Context context) {
        this(context, null);
    }

    public EllipseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPathState();
    }

    private void initPathState() {
        path = new Path();
        pathMeasure = new PathMeasure();
        // init position array
        for (int i = 0; i < positions.length; ++i) {
            positions[i] = new float[2];
        }
    }

    /**
     * generate babyViews' initial position and target position, store it in {previous/target}Offsets[i];
     */
    private void computeOffsets() {
        final int cnt = getChildCount();
        // The length is 0 until the first measure builds the arc, so targets computed before then
        // are all 0.
        float length = pathMeasure.getLength();
        // The old targets become the start points, so the next animation begins where the last one
        // was meant to end.
        previousOffsets = Arrays.copyOf(targetOffsets, targetOffsets.length);
        // Child 0 gets the largest distance, the left-most spot, and neighbours sit length/6 apart
        // around the bottom centre at length/2. For length 1200, five children get 1000, 800, 600,
        // 400 and 200, and two children get 700 and 500. A count above five matches no case and
        // leaves the targets unchanged.
        switch (cnt) {
            case 0:
                targetOffsets[0] = 0;
                targetOffsets[1] = 0;
                targetOffsets[2] = 0;
                targetOffsets[3] = 0;
                targetOffsets[4] = 0;
                break;
            case 1:
                targetOffsets[0] = length / 2;
                targetOffsets[1] = 0;
                targetOffsets[2] = 0;
                targetOffsets[3] = 0;
                targetOffsets[4] = 0;
                break;
            case 2:
                targetOffsets[0] = length / 2 + length / 12;
                targetOffsets[1] = length / 2 - length / 12;
                targetOffsets[2] = 0;
                targetOffsets[3] = 0;
                targetOffsets[4] = 0;
                break;
            case 3:
                targetOffsets[1] = length / 2;
                targetOffsets[0] = targetOffsets[1] + length / 6;
                targetOffsets[2] = targetOffsets[1] - length / 6;
                targetOffsets[3] = 0;
                targetOffsets[4] = 0;
                break;
            case 4:
                targetOffsets[1] = length / 2 + length / 12;
                targetOffsets[0] = targetOffsets[1] + length / 6;
                targetOffsets[2] = length / 2 - length / 12;
                targetOffsets[3] = targetOffsets[2] - length / 6;
                targetOffsets[4] = 0;
                break;
            case 5:
                targetOffsets[2] = length / 2;
                targetOffsets[0] = targetOffsets[2] + length * 2 / 6;
                targetOffsets[1] = targetOffsets[2] + length / 6;
                targetOffsets[3] = targetOffsets[2] - length / 6;
                targetOffsets[4] = targetOffsets[2] - length * 2 / 6;
                break;
        }
    }

    private void cancelAnimation() {
        // The running animator is kept in the view tag, so the tag must not hold anything else.
        // end() jumps it to its final value before it is dropped.
        ValueAnimator valueAnimator = (ValueAnimator) getTag();
        if (valueAnimator != null) {
            valueAnimator.end();
            valueAnimator.removeAllListeners();
        }
    }

    public void updateBabyNumbers() {

        if (getChildCount() > 0) {
            // Numbers follow child order starting at 1, and every child must be a RoomBabyView.
            for (int i = 0 ; i < getChildCount() ; i++) {
                ((RoomBabyView) getChildAt(i)).setNum(String.valueOf(i+1));
            }
        }
    }

    public void startAnimation(long duration) {

        cancelAnimation();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                for (int i = 0; i < getChildCount(); i++) {
                    // The distance moves from the old target to the new one as the decelerated
                    // fraction goes from 0 to 1: with old 600, new 800 and fraction 0.5, the child
                    // sits at 700.
                    float pO = ((float) animation.getAnimatedValue()) * (targetOffsets[i] - previousOffsets[i]);
                    pathMeasure.getPosTan(pO + previousOffsets[i], positions[i], null);
                }
                // onLayout reads positions, so it is this layout pass that actually moves the
                // children.
                requestLayout();
            }
        });
        setTag(valueAnimator);
        valueAnimator.start();
    }

    public void addBabyViews(List<RoomBabyView> views) {

        // A batch that would take the total past five is rejected whole, because the offset and
        // position arrays hold five slots.
        if (views == null || views.size() <= 0 || getChildCount() + views.size() > 5) {
            return;
        }

        for (int i = 0; i < views.size(); i++) {
            // remove view from its parent then add to this layout
            View view = views.get(i);
            // A view that still has a parent cannot be added, so it is detached from its old
            // ViewGroup first.
            if (view != null && view.getParent() != null) {
                if (view.getParent() instanceof ViewGroup) {
                    ViewGroup parentGroup = (ViewGroup) view.getParent();
                    parentGroup.removeView(view);
                } else {
                    LogUtil.warn(this, "wywy View does not have a parent, it cannot be rootview!", new Object[0]);
                    // This stops adding the rest of the list, but the views added so far are still
                    // numbered and animated.
                    break;
                }
            }
            addView(view);
        }

        updateBabyNumbers();
        computeOffsets();
        startAnimation(500);
    }

    public void removeAllBabyViews() {

        cancelAnimation();
        // Targets are left as they were, so the next add animates from the last spots.
        for (int i = 0 ; i < getChildCount() ; i++) {
            ((RoomBabyView) getChildAt(i)).stopRadar();
        }
        removeAllViews();
    }

    public void removeBabyViews(List<Integer> indexs) {

        if (indexs == null || indexs.size() <= 0) {
            return;
        }
        // Sorting reorders the caller's list in place. Removing from the highest index down keeps
        // the lower indices pointing at the same views: [3, 1] removes child 3, then child 1.
        // Indices out of range are skipped, and a repeated index removes whichever view has moved
        // into that place.
        Collections.sort(indexs);
        for (int i = indexs.size() - 1 ; i >= 0 ; i--) {
            int index = indexs.get(i).intValue();
            LogUtil.info(this, "removebabyViews   pos =" + index, new Object[0]);
            if (index >= 0 && getChildCount() > index) {
                removeView(getChildAt(index));
            }
        }

        updateBabyNumbers();
        computeOffsets();
        startAnimation(500);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                // Each child is centred on its path point, using the size it was given in
                // onMeasure.
                child.layout(
                        ((int) positions[i][0]) - child.getMeasuredWidth() / 2,
                        ((int) positions[i][1]) - child.getMeasuredHeight() / 2,
                        ((int) positions[i][0] + child.getMeasuredWidth() / 2),
                        ((int) positions[i][1] + child.getMeasuredHeight() / 2));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                LayoutParams lp = child.getLayoutParams();
                int childWidthSpec;
                // Any width of 0 or less, match_parent included, is measured as wrap-content up to
                // this layout's own width.
                if (lp.width <= 0) {
                    // equals wrap-content
                    childWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
                } else {
                    childWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(lp.width), MeasureSpec.EXACTLY);
                }
                int childHeightSpec;
                if (lp.height <= 0) {
                    // equals wrap-content
                    childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
                } else {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(lp.height), MeasureSpec.EXACTLY);
                }
                child.measure(childWidthSpec, childHeightSpec);
            }
        }

        // build path and measure its size
        if (arcBounds == null) {
            // An arc starting at 0° and sweeping 180° clockwise traces the lower half of the
            // ellipse from its right end to its left end. Distance 0 is therefore the right end
            // and half the length is the bottom centre. The bounds are taken only on the first
            // measure, so a later width change does not rebuild the path.
            arcBounds = new RectF(0, 0, MeasureSpec.getSize(widthMeasureSpec), ScreenUtil.getInstance().dip2px(160));
            path.addArc(arcBounds, 0, 180);
            pathMeasure.setPath(path, false);
            // Seats added before the first measure had no path to place them on; they move onto
            // it now, even when their first animation has already ended.
            computeOffsets();
            startAnimation(500);
        }

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // Under AT_MOST the height becomes 260 dp, whatever size the parent offered; EXACTLY and
        // UNSPECIFIED heights pass on unchanged.
        int heightSpec = MeasureSpec.makeMeasureSpec(mode == MeasureSpec.AT_MOST ? ScreenUtil.getInstance().dip2px(260) : height, mode);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
