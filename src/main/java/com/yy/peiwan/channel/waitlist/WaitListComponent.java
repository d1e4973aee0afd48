/*
 * Bottom-anchored dialog, 330 dp high, that lists wait queues. When isSelfReceiver is true, it
 * shows a two-tab RadioGroup: each tab swaps in a WaitFragment for option 1 or option 2, and the
 * presenter is asked for the option-2 count. Otherwise it shows a single title and adds one
 * WaitFragment for the "opt" argument, defaulting to 1. The presenter is chosen by template type,
 * and through IWaitListComponent it updates the tab labels, title and hints and can dismiss the
 * dialog.
 */
package com.yy.peiwan.channel.waitlist;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yy.core.room.IRoomV2Core;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.basicchanneltemplate.TemplateManager;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.peiwan.baseui.mvp.BaseMvpPopupFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.presenter.BaseWaitListPresenter;
import com.yy.peiwan.channel.presenter.BossRoomWaitListPresenter;
import com.yy.peiwan.channel.presenter.WaitListPresenter;
import com.yy.peiwan.channel.view.IWaitListComponent;
import com.yy.peiwan.util.ViewUtils;
import com.yymobile.core.CoreFactory;

import java.util.Locale;

/**
 * 等候列表
 */
public class WaitListComponent extends BaseMvpPopupFragment<BaseWaitListPresenter, IWaitListComponent> implements IWaitListComponent {

    RadioGroup tabGroup;

    TextView singleTab;

    View rootView;

    @Override
    public void setWaitUserCount(int count) {
        // The label goes on the group's first child, which must be a RadioButton. A count of 3
        // renders "等候用户(3)", with the number formatted for Locale.getDefault.
        if (tabGroup != null) {
            ((RadioButton) tabGroup.getChildAt(0)).setText(String.format(Locale.getDefault(), "等候用户(%d)", count));
        }
    }

    @Override
    public void setWaitListTitle(CharSequence msg) {
        if (singleTab != null) {
            singleTab.setText(msg);
        }
    }

    @Override
    public void setWaitListHint(String hint) {
        showToast(hint);
    }

    @Override
    public boolean isTabGroupShown() {
        // Returns false before onCreateView and whenever single-title mode has hidden the group.
        return tabGroup != null && tabGroup.getVisibility() == View.VISIBLE;
    }

    @Override
    public void dismissWaitList() {
        // Allowing state loss lets the dismissal go through even after the host has saved its
        // instance state, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void setWaitPeiwanCount(int count) {
        // The group's second child gets the "等候小伙伴" label with the count, formatted the same way
        // as the first tab.
        if (tabGroup != null) {
            ((RadioButton) tabGroup.getChildAt(1)).setText(String.format(Locale.getDefault(), "等候小伙伴(%d)", count));
        }
    }

    /**
     * Template 1 gets BossRoomWaitListPresenter, and 0 or any other value gets WaitListPresenter.
     */
    protected BaseWaitListPresenter choosePresenter() {
        int templateId = TemplateManager.getInstance().getTemplateType();

        if (templateId == 1) {
            return new BossRoomWaitListPresenter();
        } else if (templateId == 0){
            return new WaitListPresenter();
        } else {
            return new WaitListPresenter();
        }
    }

    /**
     * Only forwards the type to the presenter's queryWaitNum; onCreateView calls it with 2 in tab
     * mode.
     */
    public void showTab(int type) {
        presenter.queryWaitNum(type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        // A transparent background with dim cleared keeps the content behind visible above the
        // panel. The 330 dp height is converted to pixels for the current density.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 330f));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wait_list_layout, container, false);
        tabGroup = rootView.findViewById(R.id.rg_tab);

        // The listener is attached before rb1 is checked below, so checking rb1 immediately loads
        // the option-1 WaitFragment. rb1 replaces the content with option 1 under tag "wait_user",
        // and rb2 with option 2 under "wait_pp".
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rb1) {
                    Bundle args = new Bundle();
                    args.putInt("opt", 1);
                    ViewUtils.replaceFragment(getActivity(), R.id.layout_content, getChildFragmentManager(), args, WaitFragment.class, "wait_user");
                } else if (checkedId == R.id.rb2) {
                    Bundle args = new Bundle();
                    args.putInt("opt", 2);
                    ViewUtils.replaceFragment(getActivity(), R.id.layout_content, getChildFragmentManager(), args, WaitFragment.class, "wait_pp");
                }
            }
        });
        singleTab = rootView.findViewById(R.id.single_tab);
        if (CoreFactory.getCore(IRoomV2Core.class).isSelfReceiver()) {
            tabGroup.setVisibility(View.VISIBLE);
            RadioButton tab = tabGroup.findViewById(R.id.rb1);
            tab.setChecked(true);
            singleTab.setVisibility(View.GONE);
            showTab(2);
        } else {
            tabGroup.setVisibility(View.GONE);
            singleTab.setVisibility(View.VISIBLE);

            Bundle args = new Bundle();
            Bundle bundle = getArguments();
            // Missing arguments and a missing "opt" key both fall back to option 1.
            int opt = bundle != null ? bundle.getInt("opt", 1) : 1;
            args.putInt("opt", opt);
            // Added under the same "wait_user" tag as the first tab, whatever opt is.
            ViewUtils.addFragment(getActivity(), R.id.layout_content, getChildFragmentManager(), args, WaitFragment.class, "wait_user");
        }
        return rootView;
    }


    @Override
    protected BasePresenter createPresenter() {
        return choosePresenter();
    }
}
