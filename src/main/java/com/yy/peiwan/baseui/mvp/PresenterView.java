package com.yy.peiwan.baseui.mvp;

import android.content.Context;

/**
 * What a presenter may ask of the screen it drives.
 */
public interface PresenterView {
    /**
     * The context of the screen this presenter drives.
     */
    Context getContext();
}
