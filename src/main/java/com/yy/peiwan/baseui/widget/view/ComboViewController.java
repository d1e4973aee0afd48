/*
 * Keeps one shared controller that places a ComboView in the bottom-right corner of a given
 * RelativeLayout-style parent and pops it in with a short scale animation. getInstance must be
 * called with a Context before showCombo, since showCombo does nothing while the context is null.
 * Each showCombo call removes the previous combo view from its previous parent and builds a new
 * one, so only one is shown at a time.
 */
package com.yy.peiwan.baseui.widget.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

public class ComboViewController {
    private Context context;
    private ComboView comboView;
    /**
     * Public and static; getInstance replaces its context on every call and release clears it.
     */
    public static ComboViewController instance;
    private RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    private ViewGroup parent;

    /**
     * Creates the controller on first call and always overwrites the stored context with the one
     * passed in.
     */
    public static ComboViewController getInstance(Context context) {
        if (instance == null) {
            instance = new ComboViewController();
        }
        instance.context = context;
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.context=null;
            instance = null;
        }
    }

    public void showCombo(int bottomMargin,int rightMargin,ViewGroup root, int n) {

        // A combo view only exists after it was added to a non-null parent, so removing it here
        // and nulling it means a fresh ComboView is built below on each call.
        if (this.parent != null && this.comboView != null ) {
            this.parent.removeView(this.comboView);
            this.comboView = null;
        }

        this.parent = root;

        if (this.parent == null) {
            return;
        }

        if (context == null){
            return;
        }

        if (this.comboView == null ) {
            this.comboView = new ComboView(this.context);
        }

        this.comboView.setVisibility(View.VISIBLE);
        this.comboView.setClipChildren(false);

        // The same params object is reused on every call; the rules are added again and both
        // margins overwritten each time.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.rightMargin = rightMargin;
        layoutParams.bottomMargin = bottomMargin;

        this.parent.addView(this.comboView,layoutParams);

        this.comboView.setCombo(n);

        this.comboView.clearAnimation();
        AnimatorSet animatorSet = new AnimatorSet();
        // Starts 20% larger and settles to normal size over 150 ms, with the set's accelerate
        // interpolator applied to both axes.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this.comboView, "scaleX", 1.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this.comboView, "scaleY", 1.2f, 1f);
        scaleX.setDuration(150);
        scaleY.setDuration(150);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
    }
}
