/*
 * Base dialog fragment for popups with a presenter, which is created and attached in onCreate and
 * destroyed in onDestroy; NotificationCenter registration spans the same time. onStart and onStop
 * drive the empty show and hide hooks that subclasses override. Helpers report attachment, dialog
 * visibility and full-screen state, so a popup can decide to close itself.
 */
package com.yy.peiwan.baseui.mvp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Toast;

import com.trello.rxlifecycle2.components.support.RxDialogFragment;
import com.yy.common.notification.NotificationCenter;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponent;

/**
 * Popup (dialog fragment) with a presenter, made and attached in onCreate; fragment and presenter
 * receive @CoreEvent calls until onDestroy. onShow/onShowComplete run when it comes on screen,
 * onHide/onHideComplete when it leaves.
 */
public abstract class BaseMvpPopupFragment<P extends BasePresenter, V extends PresenterView> extends RxDialogFragment
        implements IComponent {

    protected P presenter;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected abstract BasePresenter createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (P) createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this, savedInstanceState);
        }
        NotificationCenter.INSTANCE.addObserver(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both show hooks run back to back on every start, so onShowComplete follows onShow with
        // no wait.
        onShow();
        onShowComplete();
    }

    @Override
    public void onStop() {
        // The hide hooks run before super.onStop, while the fragment is still in its started
        // state.
        onHide();
        onHideComplete();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        NotificationCenter.INSTANCE.removeObserver(this);
        if (presenter != null) {
            presenter.onDestroy();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void onShow() {
    }

    public void onShowComplete() {
    }

    public void onHide() {
    }

    public void onHideComplete() {
    }

    public Handler getHandler() {
        return handler;
    }

    /** Whether the host activity runs full screen, so the popup should too. */
    public boolean isFullScreen() {
        // True when the host window's flags include FLAG_FULLSCREEN; false when there is no
        // activity.
        return getActivity() != null && (getActivity().getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public boolean isFragmentActive() {
        return isAdded() && !isRemoving() && !isDetached() && getActivity() != null;
    }

    /** A popup still on screen closes itself after its action succeeded. */
    public boolean shouldDismiss() {
        // Both checks must hold, so a popup that is already leaving or not showing is left alone.
        return isFragmentActive() && isDialogShowing();
    }

    public void dismissPopup() {
        if (isAdded()) {
            // Dismissing with state loss allowed avoids the exception a normal dismiss throws
            // after the activity has saved its state; the isAdded guard skips a popup that is not
            // added.
            dismissAllowingStateLoss();
        }
    }

    public void showToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
