/*
 * Shows a row of room users as reward tiles in a RecyclerView, with an optional endless mode where
 * the adapter reports Integer.MAX_VALUE items and every position is wrapped onto the user list.
 * setData replaces the shared users list in place without a notify call, and bindHolder fills one
 * of two reward widgets chosen by rewardType. Each ItemHolder gets the adapter as its listener, so
 * taps and long presses pass through the adapter's onItemClick and onItemLongClick to the outside
 * itemClickListener. A tap also plays a throttled burst animation over the tile's decoration
 * images, and a per-holder counter decides when those images are hidden again.
 */
package com.yy.peiwan.baseui.widget.circlemenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.peiwan.widget.BabyViewReward;
import com.yy.peiwan.widget.RoomBabyViewReward;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class RecyclerMenuAdapter extends RecyclerView.Adapter<RecyclerMenuAdapter.ItemHolder> implements OnMenuItemClickListener {
    private ColorStateList colorList;
    private boolean colorSet = false;
    private OnMenuItemClickListener itemClickListener;
    private int rewardType;
    /**
     * Never null: it is created here and only cleared and refilled by setData, so bindHolder's
     * null check always passes and only the size check matters.
     */
    private List<RoomUserEntity> users = new ArrayList<>();
    private boolean reversed;
    /**
     * Defaults to BASIC, so getItemCount returns the real size until setScrollMode switches to
     * ENDLESS.
     */
    private CycleMenuWidget.SCROLL scrollMode = CycleMenuWidget.SCROLL.BASIC;

    /**
     * Maps an adapter position onto the users list; in ENDLESS mode with 5 users, position 12
     * becomes 12 % 5 = 2. The list must not be empty, or the modulo divides by zero, which is why
     * bindHolder checks the size first.
     */
    private int wrapPosition(int position) {
        return position % users.size();
    }

    /**
     * The real number of users, unlike getItemCount, which reports Integer.MAX_VALUE in ENDLESS
     * mode.
     */
    int getRealItemCount() {
        return users.size();
    }

    /**
     * The view is inflated without attaching, since RecyclerView adds it itself; the holder is
     * given this adapter as its listener so clicks route through onItemClick.
     */
    public ItemHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_menu_item, parent, false);
        return new ItemHolder(view, this);
    }

    /**
     * Only 1 selects BabyViewReward in bindHolder; the default 0 and every other value select
     * RoomBabyViewReward.
     */
    public void setRewardType(int type) {
        rewardType = type;
    }

    void setColorList(ColorStateList colorList) {
        colorSet = true;
        this.colorList = colorList;
    }

    /**
     * Called by ItemHolder.onClick; with no listener set, the click is dropped.
     */
    @Override
    public void onItemClick(View view, RoomUserEntity item) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, item);
        }
    }

    void setScrollMode(CycleMenuWidget.SCROLL scrollMode) {
        this.scrollMode = scrollMode;
    }

    void setItemClickListener(OnMenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Does nothing when the list is empty, so a holder bound then keeps whatever it showed before.
     * Otherwise it wraps the position, stores the entity on the holder for later clicks, and fills
     * the widget chosen by rewardType.
     */
    public void bindHolder(ItemHolder holder, int position) {
        if (users != null && users.size() > 0) {
            position = wrapPosition(position);
            RoomUserEntity entity = users.get(position);
            holder.entity = entity;
            // Both branches set the same image, label, bottom value and countdown number; they
            // differ only in which widget class and view id they use.
            if (rewardType == 1) {
                BabyViewReward babyViewReward = holder.itemView.findViewById(R.id.baby_view);
                babyViewReward.setVisibility(View.VISIBLE);
                babyViewReward.setImageUri(entity.imgUrl);
                babyViewReward.setName("送TA");
                babyViewReward.setBottomValue(entity);
                int realItemCount = users.size();
                // Number counts down from the list size, whichever way the row runs. With 5 users,
                // position 0 shows 5 and the last position shows 1.
                babyViewReward.setNum(realItemCount - position);
                babyViewReward.bottomContent.setVisibility(View.VISIBLE);
            } else {
                RoomBabyViewReward babyViewReward = holder.itemView.findViewById(R.id.room_baby_view);
                babyViewReward.setVisibility(View.VISIBLE);
                babyViewReward.setImageUri(entity.imgUrl);
                babyViewReward.setName("送TA");
                babyViewReward.setBottomValue(entity);
                int realItemCount = users.size();
                babyViewReward.setNum(realItemCount - position);
                babyViewReward.bottomContent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears and refills the existing list rather than replacing it, so the field stays the same
     * object; the RecyclerView is not notified here.
     */
    void setData(Collection<RoomUserEntity> items, boolean reversed) {
        this.users.clear();
        users.addAll(items);
        this.reversed = reversed;
    }

    @Override
    public void onItemLongClick(View view, RoomUserEntity item) {
        if (itemClickListener != null) {
            itemClickListener.onItemLongClick(view, item);
        }
    }

    /**
     * In ENDLESS mode the huge count lets the list scroll almost without end, and bindHolder wraps
     * each position back onto the real users.
     */
    @Override
    public int getItemCount() {
        return scrollMode == CycleMenuWidget.SCROLL.ENDLESS ? Integer.MAX_VALUE : users.size();
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * Holds one tile's decoration images for the burst animation, plus the entity last bound to
     * it, which is what clicks report.
     */
    static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public OnMenuItemClickListener listener;
        public RoomUserEntity entity;
        RelativeLayout centerImage;
        ImageView circleImage, heartImage,
                firstStar, secondStar, firstPoint, secondPoint;
        /**
         * Starts at 0, so the first tap always passes the 600 ms check and animates.
         */
        private long lastClickTime = 0;
        /**
         * Counts bursts still running on this holder so the decorations are hidden only when the
         * last one ends.
         */
        int animatingCount = 0;


        ItemHolder(View itemView, OnMenuItemClickListener listener) {
            super(itemView);
            centerImage = itemView.findViewById(R.id.center_img);
            circleImage = itemView.findViewById(R.id.circle);
            heartImage = itemView.findViewById(R.id.heart2);
            firstStar = itemView.findViewById(R.id.star1);
            secondStar = itemView.findViewById(R.id.star2);
            firstPoint = itemView.findViewById(R.id.point1);
            secondPoint = itemView.findViewById(R.id.point2);
            this.listener = listener;
            // Both reward widgets are made clickable because bindHolder shows one or the other
            // depending on rewardType.
            itemView.findViewById(R.id.baby_view).setOnClickListener(this);
            itemView.findViewById(R.id.room_baby_view).setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Moves a view by the given distance in dp, converted to pixels; negative values move it
         * up. The set starts at once and is also returned so the burst set can hold it.
         */
        private AnimatorSet animateFloatAway(View view, int distance) {

            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator translateY = ObjectAnimator.ofFloat(view, "translationY", 0, DensityUtil.dip2px(itemView.getContext(), distance));
            // Five evenly spaced keyframes keep full size until 75% of the run and shrink to zero
            // only in the last quarter.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1, 1, 1, 1, 0);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1, 1, 1, 1, 0);

            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.setDuration(600);
            animatorSet.play(translateY).with(scaleX).with(scaleY);

            animatorSet.start();
            return animatorSet;
        }

        private void playBurstAnimation() {
            // Clears any view Animation on the decorations before the new property animators
            // start.
            clearAnimations();
            // The circle grows from 3 to 11 times its size while its alpha, with the same
            // five-keyframe pattern, fades out only in the last quarter.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(circleImage, "scaleX", 3, 11);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(circleImage, "scaleY", 3, 11);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(circleImage, "alpha", 1, 1, 1, 1, 0);

            AnimatorSet animation1 = animateFloatAway(firstPoint, -35);
            AnimatorSet animation2 = animateFloatAway(secondPoint, -25);
            AnimatorSet animation3 = animateFloatAway(firstStar, -47);
            AnimatorSet animation4 = animateFloatAway(secondStar, -35);
            AnimatorSet animation5 = animateFloatAway(heartImage, -43);

            AnimatorSet set = new AnimatorSet();

            set.playTogether(scaleX, scaleY, alpha, animation1, animation2, animation3, animation4, animation5);
            set.setInterpolator(new DecelerateInterpolator());
            // An AnimatorSet duration and interpolator apply to every child, so all five
            // float-away sets and the circle run for 600 ms together.
            set.setDuration(600);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Decorations are made visible as the burst begins, so they are hidden only
                    // between bursts.
                    animatingCount++;
                    showDecorations();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animatingCount--;
                    // With taps more than 600 ms apart, an earlier burst may still be running; the
                    // count keeps its end from hiding the images of the later one.
                    if (animatingCount <= 0) {
                        hideDecorations();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            set.start();
        }

        private void clearAnimations() {
            circleImage.clearAnimation();
            heartImage.clearAnimation();
            firstStar.clearAnimation();
            secondStar.clearAnimation();
            firstPoint.clearAnimation();
            secondPoint.clearAnimation();
        }

        private void hideDecorations() {
            circleImage.setVisibility(View.INVISIBLE);
            heartImage.setVisibility(View.INVISIBLE);
            firstStar.setVisibility(View.INVISIBLE);
            secondStar.setVisibility(View.INVISIBLE);
            firstPoint.setVisibility(View.INVISIBLE);
            secondPoint.setVisibility(View.INVISIBLE);
        }

        private void showDecorations() {
            circleImage.setVisibility(View.VISIBLE);
            heartImage.setVisibility(View.VISIBLE);
            firstStar.setVisibility(View.VISIBLE);
            secondStar.setVisibility(View.VISIBLE);
            firstPoint.setVisibility(View.VISIBLE);
            secondPoint.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Replay the burst animation at most once per 600 ms
            if ((System.currentTimeMillis() - lastClickTime) > 600L) {
                lastClickTime = System.currentTimeMillis();
                playBurstAnimation();
            }
            // The listener is called on every tap, including taps inside the 600 ms window that
            // skip the animation.
            listener.onItemClick(itemView, entity);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true so the long press is consumed and no click follows.
            listener.onItemLongClick(v, entity);
            return true;
        }
    }

}
