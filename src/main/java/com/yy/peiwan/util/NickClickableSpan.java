package com.yy.peiwan.util;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.yy.peiwan.channel.UserInfoCard;

public class NickClickableSpan extends ClickableSpan {
    boolean clickable = false;
    String colorHex;
    long userId = 0;

    /**
     * colorHex must be a format Color.parseColor accepts, such as "#FF3366". Otherwise drawing
     * throws IllegalArgumentException.
     */
    public NickClickableSpan(boolean clickable, long userId, String colorHex) {
        this.clickable = clickable;
        this.userId = userId;
        this.colorHex = colorHex;
    }

    @Override
    public void onClick(View widget) {
        // A span built not clickable, or a userId of 0 or less, shows no card. The widget's context
        // must be a FragmentActivity.
        if (clickable && userId > 0) {
            UserInfoCard.newInstance(userId).show(((FragmentActivity) widget.getContext()).getSupportFragmentManager(), "UserInfoCard");
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass sets link colour and underline, and both are overridden after it.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor(colorHex));
        ds.setUnderlineText(false);
    }
}
