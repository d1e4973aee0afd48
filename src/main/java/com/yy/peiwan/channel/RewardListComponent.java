/*
 * Shows a bottom sheet with a paged list of rewards: show packs the ids into the fragment
 * arguments, onCreateView builds the list and hands adapter and arguments to the presenter, and
 * requestPage asks the presenter for a page. The loading field is shared between requestPage,
 * which sets it, and setLoading, which the presenter calls to clear it. However often scrolling
 * fires onLoadMore, at most one page request is outstanding.
 */
package com.yy.peiwan.channel;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.yy.common.recyle.EndlessRecycleViewOnScrollListener;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.peiwan.baseui.mvp.BaseMvpPopupFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.adapter.RewardListAdapter;
import com.yy.peiwan.channel.presenter.RewardListPresenter;
import com.yy.peiwan.channel.view.IRewardListView;
import com.yy.peiwan.util.ViewUtils;

/**
 * Bottom popup listing who rewarded a user (uid) in a channel (sid), a page at a time from the
 * back-end; scrolling to the end asks for the next page.
 */
public class RewardListComponent extends BaseMvpPopupFragment<RewardListPresenter, IRewardListView> implements IRewardListView {

    public static final String TAG = "RewardListComponent";

    private View loadingView;
    private boolean loading;

    /**
     * The sid goes under the key "categoryID" and the uid under "uid". showFragmentWithArgs does
     * nothing while a fragment tagged TAG is already there, so a second tap opens no second popup.
     */
    public static void show(Activity activity, FragmentManager fragmentManager, long sid, long uid) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putLong("categoryID", sid);
        ViewUtils.showFragmentWithArgs(activity, fragmentManager, args, RewardListComponent.class, TAG);
    }

    @Override
    protected BasePresenter createPresenter() {
        return new RewardListPresenter(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The window is full width and 330 dp high, converted to pixels for the current screen; it
        // is set after the base dialog exists.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 330f));
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title bar is removed.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_reward_list, container, false);
        loadingView = root.findViewById(R.id.reward_list_loading);
        RecyclerView list = root.findViewById(R.id.reward_list_view);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        RewardListAdapter adapter = new RewardListAdapter(getActivity());
        list.setAdapter(adapter);
        list.addOnScrollListener(new EndlessRecycleViewOnScrollListener() {
            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                requestPage();
            }
        });
        // Adapter and arguments reach the presenter before the first requestPage below, so that
        // request already has the ids and the adapter.
        presenter.setAdapter(adapter);
        presenter.setArguments(getArguments());
        requestPage();
        return root;
    }

    private void requestPage() {
        // While a request is outstanding, further calls, for example from repeated onLoadMore, are
        // dropped; only setLoading(false) opens the gate again.
        if (!loading) {
            loading = true;
            presenter.requestRewards();
        }
    }

    /** The presenter hides it once a page has arrived: the loading hint goes and the next page may be asked for. */
    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
