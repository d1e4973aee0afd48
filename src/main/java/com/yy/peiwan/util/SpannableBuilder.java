/*
 * Collects styled pieces into one SpannableStringBuilder. Each append notes the length before and
 * after adding the piece and sets a size span, from a dimension resource in pixels, and a colour
 * span over exactly that range. A null piece is skipped, and build returns the builder itself, so
 * later appends still change it.
 */
package com.yy.peiwan.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds text from pieces, each with its own size and colour resource.
 */
public class SpannableBuilder {

    private final Context context;
    private final SpannableStringBuilder text = new SpannableStringBuilder();

    private SpannableBuilder(Context context) {
        this.context = context;
    }

    public static SpannableBuilder create(Context context) {
        return new SpannableBuilder(context);
    }

    public SpannableBuilder append(String piece, int dimenRes, int colorRes) {
        if (piece == null) {
            return this;
        }
        int start = text.length();
        text.append(piece);
        int end = text.length();
        // EXCLUSIVE_EXCLUSIVE keeps text appended later from picking up this piece's size and
        // colour.
        text.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(dimenRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public Spannable build() {
        return text;
    }
}
