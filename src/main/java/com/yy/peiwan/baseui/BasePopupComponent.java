/*
 * Base dialog fragment for popups without a presenter. It is a NotificationCenter observer from
 * onCreate to onDestroy and offers a lazily built DialogManager that is dismissed on destroy.
 */
package com.yy.peiwan.baseui;

import android.os.Bundle;
import android.widget.Toast;

import com.trello.rxlifecycle2.components.support.RxDialogFragment;
import com.yy.common.notification.NotificationCenter;
import com.yy.peiwan.baseui.widget.dialog.DialogManager;

/**
 * Popup without a presenter: receives @CoreEvent calls from onCreate to onDestroy.
 */
public abstract class BasePopupComponent extends RxDialogFragment {

    private DialogManager dialogManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationCenter.INSTANCE.addObserver(this);
    }

    @Override
    public void onDestroy() {
        NotificationCenter.INSTANCE.removeObserver(this);
        if (dialogManager != null) {
            dialogManager.dismissDialog();
        }
        super.onDestroy();
    }

    public DialogManager getDialogManager() {
        if (dialogManager == null) {
            // Uses the current activity, so make the first call while the fragment is attached.
            dialogManager = new DialogManager(getActivity());
        }
        return dialogManager;
    }

    public void showToast(String msg) {
        // A toast asked for while detached is silently dropped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
