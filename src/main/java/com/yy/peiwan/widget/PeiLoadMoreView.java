/*
 * Supplies the load-more footer for the adapter library's lists. The library calls getLayoutId and
 * the view-id getters to find the state views. convert starts a looping frame animation on the
 * loading image whenever the footer is bound in the loading state.
 */
package com.yy.peiwan.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.yy.mobile.plugin.channel.R;

public class PeiLoadMoreView extends LoadMoreView {
    static final int FRAME_DURATION = 150;
    AnimationDrawable loadingAnimation;
    ImageView loadingImage;

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        // Only the loading state starts the animation; binding another state leaves it running
        // until stopLoadingAnim is called.
        if (getLoadMoreStatus() == LoadMoreView.STATUS_LOADING) {
            loadingImage = holder.getView(R.id.loading_progress);
            startLoadingAnim(loadingImage);
        }
    }

    /**
     * Built once and set on each ImageView passed in. It uses drawables loading_0 to
     * loading_13 at 150 ms each, so one loop takes 14 × 150 = 2100 ms.
     */
    private void loadFrames(ImageView image) {
        if (loadingAnimation == null) {
            loadingAnimation = new AnimationDrawable();
            for (int i = 0; i < 14; i++) {
                Context context = image.getContext();
                // Frames are looked up by name at runtime, so each of the drawables loading_0
                // through loading_13 must exist in the app package.
                final int resId = context.getResources().getIdentifier("loading_" + i, "drawable", context.getPackageName());
                Drawable drawable = ContextCompat.getDrawable(context, resId);
                loadingAnimation.addFrame(drawable, FRAME_DURATION);
            }
            loadingAnimation.setOneShot(false);
        }
        image.setImageDrawable(loadingAnimation);
    }

    public void startLoadingAnim(ImageView image) {
        loadFrames(image);
        loadingAnimation.start();
    }

    /**
     * Does nothing if no animation has been built yet.
     */
    public void stopLoadingAnim() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.pei_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    /**
     * Returns 0, giving no view id for the load-end state.
     */
    @Override
    protected int getLoadEndViewId() {
        return 0;
    }
}
