/*
 * Callback that reports a scroll index and view angle.
 */
package com.yy.peiwan.baseui.widget.circlemenu;

public interface StateSaveListener {
    void onItemStateChanged(int scrollIndex, double angleView);
}
