/*
 * Span that draws its text in a color parsed from a hex string, without underline, and passes
 * clicks on to an optional listener.
 */
package com.yy.peiwan.util;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 文字点击
 */
public class TextClickableSpan  extends ClickableSpan {

    String colorHex;
    public View.OnClickListener clickListener;

    public TextClickableSpan(String colorHex,View.OnClickListener clickListener) {
        super();
        this.colorHex = colorHex;
        this.clickListener = clickListener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Color.parseColor runs on every redraw and throws IllegalArgumentException for a
        // malformed string.
        ds.setColor(Color.parseColor(colorHex));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // A null listener leaves the span colored but inert.
        if (clickListener != null) {
            clickListener.onClick(widget);
        }
    }
}
