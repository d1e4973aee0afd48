/*
 * Base activity that registers itself with NotificationCenter in onCreate and unregisters in
 * onDestroy. It owns a main-thread Handler and a lazily made DialogManager, and both are cleared
 * when the activity is destroyed.
 */
package com.yy.peiwan.baseui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.yy.common.notification.NotificationCenter;
import com.yy.peiwan.baseui.widget.dialog.DialogManager;
import com.yy.peiwan.baseui.widget.toast.CommonToast;

/**
 * Activity base: receives @CoreEvent calls while created, offers its dialog manager, a main-thread
 * handler and toasts.
 */
public class BaseActivity extends RxAppCompatActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DialogManager dialogManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonToast.init(this);
        NotificationCenter.INSTANCE.addObserver(this);
    }

    @Override
    protected void onDestroy() {
        NotificationCenter.INSTANCE.removeObserver(this);
        // Dropping every queued callback keeps posted work from running against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        // The manager exists only if getDialogManager was ever called; it is then dismissed before
        // the activity goes.
        if (dialogManager != null) {
            dialogManager.dismissDialog();
        }
        super.onDestroy();
    }

    public Context getContext() {
        return this;
    }

    public Handler getHandler() {
        return handler;
    }

    public DialogManager getDialogManager() {
        if (dialogManager == null) {
            dialogManager = new DialogManager(this);
        }
        return dialogManager;
    }

    public boolean checkActivityValid() {
        // False once finish has been called or the activity is destroyed.
        return !isFinishing() && !isDestroyed();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
