/*
 * Shows a celebratory animated container in which eight star images twinkle at fixed offsets from
 * the edges, a centered glow pulses, and a centered square photo rocks back and forth. layoutStars
 * starts all of this on the first draw after attach, using the size recorded in onMeasure. On
 * detach the started flag is reset and the loops are stopped or left to run out. showCombo
 * separately grows and fades three flash views from the inflated layout, counting them in
 * runningAnimations, and fires the finished callback once every one has ended, while the shared
 * ComboViewController is handed the combo number.
 */
package com.yy.peiwan.baseui.widget.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.utils.DensityUtil;

import java.util.Random;

public class StarViewContainer extends RelativeLayout {
    /**
     * The stars are created in code and become children only when layoutStars starts their
     * animations; fireOut is the pulsing centered glow.
     */
    ImageView star1, star2, star3, star4, star5, star6, star7, star8, fireOut;
    RecycleImageView photo;
    Context context;
    ImageView flash, flashLightIn, flashLightOut;
    /**
     * Pixel size from the latest measure pass, read by layoutStars to place stars relative to the
     * right and bottom edges.
     */
    int viewHeight, viewWidth;
    /**
     * True once the animations are started for the current attachment; cleared on detach so the
     * next draw sets everything up again.
     */
    boolean started = false;
    /**
     * Number of flash animations begun by expandAndFade and not yet ended; the finished callback
     * fires when it drops to zero or below.
     */
    int runningAnimations = 0;
    String photoUrl;
    int photoSize;
    ComboViewController comboViewController;
    ObjectAnimator rotation;
    OnceAnimationFinishedCallback animationFinishedCallback;

    public StarViewContainer(Context context) {
        super(context);
        this.context = context;
        initViews();
        initClickListener();
    }

    public StarViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews();
        initClickListener();
    }

    /**
     * Told when all flash animations started by showCombo have ended.
     */
    public interface OnceAnimationFinishedCallback {
        void onAnimationFinished();
    }

    /**
     * nextInt(max) gives 0 to max-1, so randomInt(0, 1000) yields 0 to 999; the modulo by 1001
     * leaves that unchanged and adding 0 gives a start delay of 0 to 999 ms.
     */
    private int randomInt(int min, int max) {
        Random random = new Random();
        return random.nextInt(max) % (max - min + 1) + min;
    }

    /**
     * Loops while attached: each run restarts itself from the end listener, growing 0 to 1.3 while
     * fading in and out over 3000 ms.
     */
    private void pulseView(final View view) {

        final AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0, 1.3f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0, 1.3f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1f, 0);
        set.play(scaleX).with(scaleY).with(alpha);
        set.setDuration(3000);
        set.setInterpolator(new LinearInterpolator());
        set.start();

        scaleX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (getWindowToken() != null) pulseView(view);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 开启星星闪烁动画
     *
     * @param starInfo 星星信息
     * @param star     星星的view
     */
    private void startStarAnimation(final StarInfo starInfo, final ImageView star) {

        //恢复原来的状态
        star.clearAnimation();
        // The star is detached and hidden before each run so it can be re-added below without
        // already having a parent, and it stays invisible during the start delay.
        removeView(star);
        star.setVisibility(GONE);

        // The star size is used as the side length in pixels, so each star is a square of that
        // size.
        final RelativeLayout.LayoutParams layoutParams = new LayoutParams(starInfo.getStarSize(), starInfo.getStarSize());

        // setX and setY take pixels, so StarInfo positions are pixel offsets from this container's
        // top-left corner.
        star.setX(starInfo.getPositionX());
        star.setY(starInfo.getPositionY());
        star.setLayoutParams(layoutParams);

        final AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(star, "scaleX", 0, 1.3f, 0);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(star, "scaleY", 0, 1.3f, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(star, "alpha", 0, 1f, 0);
        set.play(scaleX).with(scaleY).with(alpha);

        // Each run draws a fresh random delay, which keeps the eight stars from twinkling in step.
        int time = randomInt(0, 1000);

        set.setDuration(1000);
        set.setInterpolator(new DecelerateInterpolator());
        set.setStartDelay(time);
        set.start();

        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Shown only when the alpha animator actually starts, after the delay, since the
                // star was set to GONE above.
                star.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Restarts with a new random delay only while attached; after detach the loop ends
                // with this run.
                if (getWindowToken() != null) startStarAnimation(starInfo, star);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Added back last, after its animation is already scheduled; addView fails if the view
        // still has a parent, hence the removeView at the top.
        addView(star);
    }

    private void initViews() {
        star1 = new ImageView(context);
        star2 = new ImageView(context);
        star3 = new ImageView(context);
        star4 = new ImageView(context);
        star5 = new ImageView(context);
        star6 = new ImageView(context);
        star7 = new ImageView(context);
        star8 = new ImageView(context);
        fireOut = new ImageView(context);

        photo = new RecycleImageView(context);

        comboViewController = ComboViewController.getInstance(context);

        // Side length in pixels of the square, centered photo.
        photoSize = DensityUtil.dip2px(context, 120);
    }

    private void startRotation(final View view) {
        // Rocks from 0 to 15 degrees and back every 2000 ms until the view is detached.
        rotation = ObjectAnimator.ofFloat(view, "rotation", 0, 15f, 0);
        rotation.setDuration(2000);
        rotation.setRepeatCount(ObjectAnimator.INFINITE);
        rotation.start();
    }

    /**
     * Setting a listener marks the view clickable, so taps on the container are consumed here even
     * though the handler does nothing.
     */
    private void initClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Grows a view to twice its size while fading it out over 3000 ms, and counts the run in
     * runningAnimations so the finished callback waits for every flash.
     */
    private void expandAndFade(final View view) {
        view.clearAnimation();
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator expandX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 2f);
        ObjectAnimator expandY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 2f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        set.play(expandX).with(expandY).with(alpha);
        set.setDuration(3000);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // With no start delay, onAnimationStart fires inside set.start(), so after
                // showCombo the counter is 3; each end lowers it, and only the third end reaches 0
                // and calls back.
                runningAnimations++;
                view.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                runningAnimations--;
                if (runningAnimations <= 0 && animationFinishedCallback != null) {
                    animationFinishedCallback.onAnimationFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    public int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 1.5, 15 dp gives 22.5 + 0.5 = 23 px; at density
        // 2, 15 dp gives 30 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Called from every onDraw; the started flag makes the setup run only once, on the first draw
     * after each attach.
     */
    public void layoutStars() {

        // If onMeasure has not recorded a size yet, the measured size is read directly here.
        if (viewHeight == 0 && viewWidth == 0) {
            viewHeight = this.getMeasuredHeight();
            viewWidth = this.getMeasuredWidth();
        }

        if (!started) {
            StarInfo starInfo = new StarInfo();
            starInfo.setStarSize(dpToPx(15));
            // With a 300 px wide view at density 2, this star sits at x = 300 - 70 = 230 px and y
            // = 90 px.
            starInfo.setPositionX(viewWidth - dpToPx(35));
            starInfo.setPositionY(dpToPx(45));

            star1.setBackgroundResource(R.drawable.star_2);
            startStarAnimation(starInfo, star1);

            starInfo = new StarInfo();
            starInfo.setStarSize(dpToPx(35));
            starInfo.setPositionX(dpToPx(30));
            starInfo.setPositionY(dpToPx(30));

            star2.setBackgroundResource(R.drawable.star_2);
            startStarAnimation(starInfo, star2);


            starInfo = new StarInfo();
            starInfo.setStarSize(dpToPx(25));
            starInfo.setPositionX(viewWidth - dpToPx(10));
            // Offsets based on viewHeight and viewWidth are fixed when the animations start; a
            // later size change does not move the stars until the view is detached and drawn
            // again.
            starInfo.setPositionY(viewHeight / 2);

            star3.setBackgroundResource(R.drawable.star_2);
            startStarAnimation(starInfo, star3);

            starInfo = new StarInfo();
            starInfo.setStarSize(dpToPx(25));
            starInfo.setPositionX(viewWidth / 2);
            starInfo.setPositionY(dpToPx(10));

            star4.setBackgroundResource(R.drawable.star_2);
            startStarAnimation(starInfo, star4);

            starInfo = new StarInfo();
            starInfo.setStarSize(dpToPx(45));
            starInfo.setPositionX(viewWidth - dpToPx(20));
            starInfo.setPositionY(dpToPx(25));

            star5.setBackgroundResource(R.drawable.star_1);
            startStarAnimation(starInfo, star5);

            starInfo = new StarInfo();
            starInfo.setStarSize(dpToPx(35));
            starInfo.setPositionX(dpToPx(10));
            starInfo.setPositionY(viewHeight - dpToPx(100));

            star6.setBackgroundResource(R.drawable.star_1);
            startStarAnimation(starInfo, star6);

            starInfo = new StarInfo();
            starInfo.setStarSize(dpToPx(10));
            starInfo.setPositionX(0);
            starInfo.setPositionY(viewHeight - dpToPx(60));

            star7.setBackgroundResource(R.drawable.star_2);
            startStarAnimation(starInfo, star7);

            starInfo = new StarInfo();
            starInfo.setStarSize(dpToPx(15));
            starInfo.setPositionX(dpToPx(20));
            starInfo.setPositionY(dpToPx(70));

            star8.setBackgroundResource(R.drawable.star_2);
            startStarAnimation(starInfo, star8);

            fireOut.setBackgroundResource(R.drawable.fire_out);
            final RelativeLayout.LayoutParams fireOutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            fireOutParams.addRule(CENTER_IN_PARENT);
            fireOut.setLayoutParams(fireOutParams);

            // Removed first because layoutStars runs again after each reattach while the glow may
            // still be a child, and adding a view that already has a parent throws.
            removeView(fireOut);
            addView(fireOut);
            pulseView(fireOut);


            // Without a stored URL, the bundled default drawable is shown instead.
            if (!TextUtils.isEmpty(photoUrl)) {
                ImageLoader.loadImage(photoUrl, photo, ImageOptions.getDefault(), 0);
            } else {
                photo.setImageResource(R.drawable.bangbangtang);
            }
            RelativeLayout.LayoutParams photoParams = new LayoutParams(photoSize, photoSize);
            photoParams.addRule(CENTER_IN_PARENT);
            photo.setScaleType(ImageView.ScaleType.FIT_XY);
            photo.setLayoutParams(photoParams);
            removeView(photo);
            addView(photo);
            startRotation(photo);
            started = true;
        }
    }

    /**
     * Relies on flash, flashLightIn and flashLightOut having been found in onFinishInflate; 30 dp
     * in pixels is passed twice, with this container and the count, to the shared
     * ComboViewController.
     */
    public void showCombo(int combo) {
        expandAndFade(flash);
        expandAndFade(flashLightIn);
        expandAndFade(flashLightOut);
        comboViewController.showCombo(dpToPx(30f), dpToPx(30f), this, combo);

    }

    public void setAnimationFinishedCallback(OnceAnimationFinishedCallback callback) {
        this.animationFinishedCallback = callback;
    }

    /**
     * Loads right away when the URL is non-empty; it is also kept so layoutStars loads it again
     * when it next starts the animations.
     */
    public void setShowPhoto(String photoURL) {
        this.photoUrl = photoURL;

        if (!TextUtils.isEmpty(photoURL)) {
            ImageLoader.loadImage(photoURL, photo, ImageOptions.getDefault(), 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The star and pulse loops end with their current run; the rocking stops now. The next
        // draw after a new attach starts them again.
        if (rotation != null) rotation.cancel();
        started = false;
        ComboViewController.release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ViewGroups skip onDraw unless a background is set or willNotDraw is cleared, so the
        // animations start only when this container actually draws.
        super.onDraw(canvas);

        layoutStars();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These ids must exist in the inflated layout for showCombo to animate the flashes; with
        // the code-only constructor path and no inflation, these fields stay unset.
        flash = (ImageView) findViewById(R.id.flash);
        flashLightIn = (ImageView) findViewById(R.id.flash_light_in);
        flashLightOut = (ImageView) findViewById(R.id.flash_light_out);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Recorded on every measure pass for layoutStars to read.
        viewHeight = this.getMeasuredHeight();
        viewWidth = this.getMeasuredWidth();
    }

}
