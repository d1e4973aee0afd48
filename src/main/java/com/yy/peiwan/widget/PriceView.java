package com.yy.peiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A price: the currency sign and the amount, each with its own text size.
 */
public class PriceView extends LinearLayout {

    private final TextView signView;
    private final TextView priceView;

    public PriceView(Context context) {
        this(context, null);
    }

    public PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Bottom gravity lines up the sign and the amount along the bottom when their sizes
        // differ.
        setGravity(Gravity.BOTTOM);
        signView = new TextView(context);
        // The sign is fixed; only the amount changes through setPrice.
        signView.setText("¥");
        priceView = new TextView(context);
        addView(signView);
        addView(priceView);
    }

    public void setPrice(int signSizeSp, int priceSizeSp, String price) {
        // Both sizes are in sp.
        signView.setTextSize(TypedValue.COMPLEX_UNIT_SP, signSizeSp);
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, priceSizeSp);
        priceView.setText(price);
    }

    public void setPriceTextSize(int sp) {
        signView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setPriceTextColor(int color) {
        signView.setTextColor(color);
        priceView.setTextColor(color);
    }

    /** Gap in pixels before and after the amount. */
    public void setPriceSpacing(int left, int right) {
        // Padding on the amount alone, so the gap sits between sign and amount and after the
        // amount.
        priceView.setPadding(left, 0, right, 0);
    }

    /** Margins in pixels left and right of the whole price. */
    public void setMargins(int left, int right) {
        // Sets this view's own left and right padding, keeping top and bottom. Layout margins are
        // not touched.
        setPadding(left, getPaddingTop(), right, getPaddingBottom());
    }
}
