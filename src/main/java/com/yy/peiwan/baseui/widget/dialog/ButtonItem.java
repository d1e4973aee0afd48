package com.yy.peiwan.baseui.widget.dialog;

/**
 * One row of a popup dialog: its text and what a tap does (null: the row only shows text).
 */
public class ButtonItem {

    /**
     * Runs on tap. The list closes after the tap.
     */
    public interface OnClickListener {
        void onClick();
    }

    /**
     * The row's label, in the same place in the list as this item.
     */
    public final String text;
    public final OnClickListener listener;

    public ButtonItem(String text, OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }
}
