/*
 * Builds a banner from three stacked background images and one centered single-line text, all
 * added in code. showWithAnimation grows the whole banner from nothing over 1000 ms and slides the
 * top and bottom images in opposite directions over 8000 ms. It does so only while shown is false,
 * and that flag is changed only through setShow, so callers decide whether the entrance replays.
 */
package com.yy.peiwan.baseui.widget.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.plugin.channel.R;

public class TextContainer extends RelativeLayout {

  ImageView textTop, textMid, textBottom;
  TextView textView;
  Context context;
  /**
   * Guards showWithAnimation; nothing in this class sets it except setShow.
   */
  boolean shown = false;

  public TextContainer(Context context) {
    super(context);

    this.context = context;
    initViews();
  }

  public TextContainer(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.context = context;
    initViews();

  }

  private void initViews() {
    textBottom = new ImageView(context);
    textMid = new ImageView(context);
    textTop = new ImageView(context);
    textView = new TextView(context);

    // From API 17 the single-argument addRule is used; below it the two-argument form with TRUE
    // (-1), which sets the same rules.
    boolean useRuleVersion17 = false;
    if (Build.VERSION.SDK_INT >= 17) {
      useRuleVersion17 = true;
    }
    RelativeLayout.LayoutParams textTopParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    if (useRuleVersion17) {
      textTopParams.addRule(ALIGN_PARENT_TOP);
      textTopParams.addRule(CENTER_HORIZONTAL);
    } else {
      textTopParams.addRule(ALIGN_PARENT_TOP, TRUE);
      textTopParams.addRule(CENTER_HORIZONTAL, TRUE);
    }
    textTop.setLayoutParams(textTopParams);
    textTop.setBackgroundResource(R.drawable.text_top);

    RelativeLayout.LayoutParams textMidParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    if (useRuleVersion17) {
      textMidParams.addRule(CENTER_IN_PARENT);
    } else {
      textMidParams.addRule(CENTER_IN_PARENT, TRUE);
    }
    textMid.setLayoutParams(textMidParams);
    textMid.setBackgroundResource(R.drawable.text_mid);

    RelativeLayout.LayoutParams textBottomParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    if (useRuleVersion17) {
      textBottomParams.addRule(ALIGN_PARENT_BOTTOM);
      textBottomParams.addRule(CENTER_HORIZONTAL);
    } else {
      textBottomParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
      textBottomParams.addRule(CENTER_HORIZONTAL, TRUE);
    }

    textBottom.setLayoutParams(textBottomParams);
    textBottom.setBackgroundResource(R.drawable.text_bottom);

    RelativeLayout.LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    if (useRuleVersion17) {
      textParams.addRule(CENTER_IN_PARENT);
    } else {
      textParams.addRule(CENTER_IN_PARENT, TRUE);
    }
    textView.setLayoutParams(textParams);
    // Keeps the text on one line, centered over the middle image.
    textView.setSingleLine(true);

    // Added from bottom to top because later children draw over earlier ones, which leaves the
    // text above all three images.
    addView(textBottom);
    addView(textMid);
    addView(textTop);
    addView(textView);
  }

  private void startTranslateAnimation() {

    textTop.clearAnimation();
    textBottom.clearAnimation();

    AnimatorSet set = new AnimatorSet();
    // The top image slides 300 px right and back while the bottom one slides 300 px left and back,
    // both linear over the same 8000 ms.
    ObjectAnimator orginTextTop = ObjectAnimator.ofFloat(textTop, "translationX", 0, 300, 0);
    ObjectAnimator orginTextBottom = ObjectAnimator.ofFloat(textBottom, "translationX", 0, -300, 0);
    set.setDuration(8000);
    set.setInterpolator(new LinearInterpolator());
    set.play(orginTextTop).with(orginTextBottom);
    set.start();
  }

  public void showWithAnimation() {
    if (!shown) {
      AnimatorSet set = new AnimatorSet();
      // Scales this whole container from 0 to full size around its pivot, which defaults to the
      // view's center.
      ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0, 1f);
      ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0, 1f);
      set.play(scaleX).with(scaleY);
      set.setDuration(1000);
      set.setInterpolator(new DecelerateInterpolator());
      set.start();

      startTranslateAnimation();
    }
  }

  /**
   * Passing true after showing stops further calls to showWithAnimation from replaying the
   * entrance; passing false allows it again.
   */
  public void setShow(boolean show) {
    shown = show;
  }

  /**
   * Replaces the label text at any time, before or after showWithAnimation.
   */
  public void setShowText(CharSequence text) {
    if (textView != null) {
      textView.setText(text);
    }
  }
}
