/*
 * Base fragment for template components with a presenter. onCreate builds the presenter through
 * createPresenter, attaches this fragment as its view and then registers with NotificationCenter;
 * resume, pause, state saving and destroy are then forwarded to the presenter. It also offers a
 * main-thread Handler, a lazy DialogManager, a fast-click guard, and shortcuts that ask the host's
 * cores about login, channel state, microphone lock and network.
 */
package com.yy.peiwan.baseui.mvp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.yy.common.notification.NotificationCenter;
import com.yy.core.channel.ChannelState;
import com.yy.core.media.channel.IMediaCore;
import com.yy.core.room.IRoomV2Core;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponent;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.peiwan.baseui.widget.dialog.DialogManager;
import com.yymobile.core.CoreFactory;

/**
 * Template component with a presenter: the presenter is made and attached in onCreate, so it is
 * ready in onCreateView; fragment and presenter receive @CoreEvent calls until onDestroy.
 */
public abstract class BaseMvpFragment<P extends BasePresenter, V extends PresenterView> extends RxFragment
        implements IComponent {

    private static final long FAST_CLICK_MS = 500;

    /**
     * Null when createPresenter returned null; every forwarding call checks for that.
     */
    protected P presenter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DialogManager dialogManager;
    private long lastClickTime;

    protected abstract BasePresenter createPresenter();

    protected BasePresenter getPresenter() {
        return presenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (P) createPresenter();
        if (presenter != null) {
            // The subclass must implement its view type V, since the fragment itself is handed to
            // the presenter as its view.
            presenter.attachView((V) this, savedInstanceState);
        }
        // Registration comes after attaching, so the fragment is not an observer until its
        // presenter is set up.
        NotificationCenter.INSTANCE.addObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveState(outState);
        }
    }

    @Override
    public void onDestroy() {
        // The fragment leaves NotificationCenter before its presenter is destroyed and before its
        // queued posts and dialog are cleared.
        NotificationCenter.INSTANCE.removeObserver(this);
        if (presenter != null) {
            presenter.onDestroy();
        }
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
            dialogManager = new DialogManager(getActivity());
        }
        return dialogManager;
    }

    public void showToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** True for a second click within half a second of the one before. */
    public boolean isFastClick() {
        // elapsedRealtime is used so that changes to the wall clock do not skew the gap.
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_CLICK_MS;
        // The time is updated on every call, fast or not; clicks at 1000, 1300 and 1700 ms return
        // false, true and true, since each later gap is under 500 ms.
        lastClickTime = now;
        return fast;
    }

    public boolean isLoggedIn() {
        return CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined();
    }

    /** Asks the host to log the user in. */
    public void showLoginDialog() {
        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toLogin(getActivity(), false, false);
    }

    /** The user is in the voice channel. */
    public boolean isInChannel() {
        return CoreFactory.getCore(IRoomV2Core.class).getChannelState() == ChannelState.In_Channel;
    }

    /** The host lets the microphone be used (it is not locked). */
    public boolean isVoiceAllowed() {
        return !CoreFactory.getCore(IMediaCore.class).isMicLocked();
    }

    public boolean isNetworkAvailable() {
        // getActivity() must be non-null here, so call this only while the fragment is attached; a
        // missing ConnectivityManager or no active network counts as offline.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
