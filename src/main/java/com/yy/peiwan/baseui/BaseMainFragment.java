/*
 * Base fragment for template components. It is a NotificationCenter observer from onCreate to
 * onDestroy, owns a main-thread Handler, and lazily builds a DialogManager for its activity.
 */
package com.yy.peiwan.baseui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.yy.common.notification.NotificationCenter;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponent;
import com.yy.peiwan.baseui.widget.dialog.DialogManager;

/**
 * Template component without a presenter: receives @CoreEvent calls from onCreate to onDestroy.
 */
public abstract class BaseMainFragment extends RxFragment implements IComponent {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DialogManager dialogManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationCenter.INSTANCE.addObserver(this);
    }

    @Override
    public void onDestroy() {
        NotificationCenter.INSTANCE.removeObserver(this);
        // Pending posts are dropped so none runs after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (dialogManager != null) {
            dialogManager.dismissDialog();
        }
        super.onDestroy();
    }

    public Handler getHandler() {
        return handler;
    }

    public DialogManager getDialogManager() {
        if (dialogManager == null) {
            // Built from getActivity(), so the first call should come while the fragment is
            // attached.
            dialogManager = new DialogManager(getActivity());
        }
        return dialogManager;
    }

    public boolean checkActivityValid() {
        // Needs an attached fragment whose activity is not finishing.
        return getActivity() != null && !getActivity().isFinishing() && isAdded();
    }
}
