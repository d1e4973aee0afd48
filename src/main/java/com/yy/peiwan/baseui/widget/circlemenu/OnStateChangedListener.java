package com.yy.peiwan.baseui.widget.circlemenu;

/**
 * Opening and closing of the circle menu.
 */
public interface OnStateChangedListener {
    /**
     * Comes before onMenuOpened or onMenuClosed for the same change.
     */
    void onStateChanged(CycleMenuWidget.STATE state);

    void onMenuOpened();

    void onMenuClosed();
}
