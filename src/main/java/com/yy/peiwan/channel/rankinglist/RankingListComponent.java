/*
 * A popup dialog fragment that shows two ranking pages in a ViewPager, with a radio group acting
 * as its tabs. onCreate picks a dialog style, onCreateView inflates the layout into rootView, and
 * onViewCreated then calls initViews, which finds the views, wires listeners and attaches the
 * pager adapter. Checking a tab moves the pager, and swiping the pager checks the matching tab.
 * The back button hands off to the presenter's hideMenu, and the presenter is built from the
 * hosting activity and this fragment's child manager.
 */
package com.yy.peiwan.channel.rankinglist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.yy.mobile.plugin.channel.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.mvp.BaseMvpPopupFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.presenter.ChannelRankPresenter;
import com.yy.peiwan.channel.view.IChannelRankView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播贡献榜魅力榜
 */
public class RankingListComponent extends BaseMvpPopupFragment<ChannelRankPresenter, IChannelRankView> implements View.OnClickListener, IChannelRankView {

    /**
     * Takes no arguments; both pages are set up later by the adapter, not by anything passed here.
     */
    public static RankingListComponent newInstance() {
        return new RankingListComponent();
    }

    private ImageView backButton;
    private ViewPager viewPager;
    private RadioGroup rankingRadioGroup;

    private View rootView;
    private RankingListPagerAdapter pagerAdapter;


    /**
     * Needs rootView from onCreateView, so it may only run after inflation, which is why
     * onViewCreated calls it.
     */
    private void initViews() {
        backButton = (ImageView) rootView.findViewById(R.id.back_iv);
        viewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);
        rankingRadioGroup = (RadioGroup) rootView.findViewById(R.id.ranking_rbtngroup);

        backButton.setOnClickListener(this);
        rankingRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The contribution tab maps to page 0 and the charm tab to page 1; any other
                // checked id is ignored.
                if (checkedId == R.id.contribution_week_rbtn) {
                    if(viewPager != null) {
                        viewPager.setCurrentItem(0);
                    }
                } else if (checkedId == R.id.charm_week_rbtn) {
                    if(viewPager != null) {
                        viewPager.setCurrentItem(1);
                    }
                }
            }
        });

        // Uses the child fragment manager, so the page fragments are nested in this dialog and
        // follow its lifecycle.
        pagerAdapter = new RankingListPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A swipe to the other page checks its tab, the same page-to-tab mapping as above.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 0 checks the contribution tab and any other position the charm tab. The
                // programmatic check fires onCheckedChanged, which asks for the page that is
                // already current.
                rankingRadioGroup.check(position == 0 ? R.id.contribution_week_rbtn : R.id.charm_week_rbtn);
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the protected buildPresenter so the presenter type can be changed by
        // overriding one method.
        return buildPresenter();
    }

    protected ChannelRankPresenter buildPresenter() {
        // The hosting activity must be a BaseActivity, or this cast throws ClassCastException.
        return new ChannelRankPresenter((BaseActivity) getActivity(), getChildFragmentManager());
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks from any other view do nothing.
        if (v == backButton) {
            presenter.hideMenu();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle is called in onCreate, before the dialog is built, because the style affects
        // how that dialog is created.
        if (isFullScreen()) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fullscreen_micgragment);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.translucent_micgragment);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent and kept in rootView for initViews to search.
        rootView = inflater.inflate(R.layout.fragment_channel_rank, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private class RankingListPagerAdapter extends FragmentPagerAdapter {

        /**
         * Holds the two page fragments, created once when the adapter is built.
         */
        private List<Fragment> fragments = new ArrayList<>();

        public RankingListPagerAdapter(FragmentManager fm) {
            super(fm);

            fragments.clear();
            // The argument passed to each child, 0 or 1, matches its page index and the tab
            // mapping in initViews.
            fragments.add(0, RankingListChildComponent.newInstance(0));
            fragments.add(1, RankingListChildComponent.newInstance(1));
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * FragmentPagerAdapter calls getItem only when its manager holds no fragment for that
         * position; after that it reuses the one already added, so the same instances stay
         * resident.
         */
        @Override
        public Fragment getItem(int position) {
            //常驻
            return fragments.get(position);
        }
    }

}
