package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Pull-to-refresh frame with the classic header; it holds the refresh state until
 * refreshComplete().
 */
public class PeiClassicFrameLayout extends PtrClassicFrameLayout {

    public PeiClassicFrameLayout(Context context) {
        super(context);
        init();
    }

    public PeiClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The header stays shown during the refresh.
        setKeepHeaderWhenRefresh(true);
        // The header takes 300 ms to close after refreshComplete.
        setDurationToCloseHeader(300);
    }
}
