/*
 * Shows one ranking list of a channel, picked by the rankingType argument, as a header row with
 * the top three entries followed by one row for each further entry. loadRankingList fetches the
 * list through the reward API. It runs on a pull to refresh, on the first successful channel join
 * event, on each refresh event from the channel UI, and on every tick of a ten-minute timer. The
 * timer starts when the view is created and is disposed when the view is destroyed. Each response
 * goes through updateRankingList, which splits it into the top three and the rest and passes both
 * to RankAdapter.
 */
package com.yy.peiwan.channel.rankinglist;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.common.recyle.RecycleViewAdapterCompat;
import com.yy.core.channel.ChannelInfo;
import com.yy.core.consts.CoreError;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.reward.IRewardApi;
import com.yy.core.reward.bean.RankBean;
import com.yy.core.reward.bean.RewardRankingListBean;
import com.yy.core.room.IRoomCore;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.yyp.smart.SmartFlyper;
import com.yy.core.yyp.smart.SmartObserverResult;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.basicchanneltemplate.TemplateManager;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.util.VersionHelper;
import com.yy.peiwan.baseui.BaseMainFragment;
import com.yy.peiwan.baseui.widget.view.GradeView;
import com.yy.peiwan.baseui.widget.view.PeiClassicFrameLayout;
import com.yy.peiwan.channel.UserInfoCard;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.widget.AgeSexView;
import com.yymobile.core.CoreFactory;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RankingListChildComponent extends BaseMainFragment {
    private TextView emptyTextView;
    private RecyclerView recyclerView;
    private PeiClassicFrameLayout ptrFrameLayout;
    private View rootView;
    /**
     * Handle of the interval started in startRefreshTimer. cancelRefreshTimer disposes it in
     * onDestroyView.
     */
    private Disposable timerDisposable;

    /**
     * Becomes true on the first successful join event. Nothing in this class sets it back to
     * false.
     */
    private boolean hasJoinedChannel = false;
    /**
     * Stays 0 when the fragment has no arguments. It is sent with each request and compared with
     * the rankingType of the first returned entry.
     */
    private int rankingType = 0;
    /**
     * Stays null until onCreateView runs, which is why updateRankingList checks it.
     */
    private RankAdapter adapter;

    /**
     * Stores the type under "rankingType" in the arguments bundle, where initRecyclerView reads it
     * back.
     */
    public static RankingListChildComponent newInstance(int rankingType) {
        RankingListChildComponent fragment = new RankingListChildComponent();

        Bundle bundle = new Bundle();
        bundle.putInt("rankingType", rankingType);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run first in onCreateView, because initPtrHandler and initRecyclerView use the views it
     * looks up.
     */
    private void initViews() {
        emptyTextView = rootView.findViewById(R.id.empty_tv);
        recyclerView = rootView.findViewById(R.id.recycleView);
        ptrFrameLayout = rootView.findViewById(R.id.ptr_frame_layout);
    }

    private void initRecyclerView() {
        // This is read before the timer starts, so every load from this view uses the stored type.
        if (getArguments() != null)
            rankingType = getArguments().getInt("rankingType");

        adapter = new RankAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        // Each onCreateView starts a new timer and overwrites timerDisposable. The matching
        // onDestroyView disposes it, so a recreated view does not leave the old timer ticking.
        startRefreshTimer();
    }

    private void initPtrHandler() {
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull gesture reloads. The pull indicator is stopped in both the success and
                // the error callback of the request.
                loadRankingList();
            }
        });
    }

    /**
     * Asks for up to 30 entries of the current rankingType, sending the local version name, and
     * only when both ids are non-zero. With a zero id it returns without a request and without
     * calling refreshComplete. Results are observed on the main thread, so updateRankingList can
     * touch views directly.
     */
    private void loadRankingList() {
        long channelId = CoreFactory.getCore(IRoomV2Core.class).getTopSid();
        long topId = CoreFactory.getCore(IRoomV2Core.class).getTopSid();

        if (channelId != 0 && topId != 0) {
            VersionHelper versionHelper = VersionHelper.getLocalVer(AppConfig.getInstance().getAppContext());
            String version = versionHelper.getVersionName();

            // A new IRewardApi proxy is created by SmartFlyper on every call.
            IRewardApi api = SmartFlyper.getInstance().create(IRewardApi.class);
            api.queryRankingList(channelId, topId, rankingType, 30, version).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SmartObserverResult<RewardRankingListBean>() {
                @Override
                public void onNext(RewardRankingListBean rankingListBean) {
                    // ptrFrameLayout is null until initViews runs, so a response that arrives
                    // before that only updates the list.
                    if (ptrFrameLayout != null) {
                        ptrFrameLayout.refreshComplete();
                    }

                    // The indicator is stopped first, so it stops even when updateRankingList
                    // ignores the response.
                    updateRankingList(rankingListBean);
                }

                @Override
                public void onError(Throwable e) {
                    // The base observer handles the error first. The list keeps showing what it
                    // had before.
                    super.onError(e);

                    if (ptrFrameLayout != null) {
                        ptrFrameLayout.refreshComplete();
                    }
                }
            });
        }
    }

    /**
     * Observable.interval emits its first tick only after ten minutes, then every ten minutes.
     * Starting the timer therefore adds no load at once.
     */
    public void startRefreshTimer() {
        Observable.interval(10, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so cancelRefreshTimer can stop the interval.
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        loadRankingList();
                    }

                    // Both are left empty. An interval does not complete on its own.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Ignores a null response and a response that arrives while the fragment is not added, since
     * getResources needs an attached fragment.
     */
    public void updateRankingList(RewardRankingListBean rankingListBean) {
        if (rankingListBean != null && isAdded()) {
            List<RankBean> listBean;

            // A null data list is treated as empty, which shows emptyTextView below.
            if (rankingListBean.data == null)
                listBean = new ArrayList<>();
            else
                listBean = rankingListBean.data;

            // setTips also clears every row down to the header sentinel, so it has to run before
            // setData. A rankingType other than 0 or 1 sets no tips and keeps the old rows until
            // setData runs.
            if (adapter != null) {
                if (rankingType == 0)
                    adapter.setTips(getResources().getString(R.string.str_channel_rangking_contribution_tips));
                else if (rankingType == 1)
                    adapter.setTips(getResources().getString(R.string.str_channel_rangking_charm_tips));
            }

            // Only the first entry's rankingType is compared with this fragment's type. A response
            // for another type is not shown, although setTips above has already cut the rows down
            // to the header.
            if (listBean.size() <= 0 || listBean.get(0).rankingType == rankingType) {
                List<RankBean> top3ListBean = new ArrayList<>();
                List<RankBean> restListBean = new ArrayList<>();

                // Example: with 5 entries, entries 1 to 3 go to top3 and entries 4 and 5 go to
                // rest. With 2 entries both go to top3 and rest stays empty. An empty list still
                // reaches setData with two empty lists, leaving only the header row.
                if (EmptyCheckUtil.isEmpty(listBean))
                    emptyTextView.setVisibility(View.VISIBLE);
                else if (listBean.size() <= 3) {
                    top3ListBean.addAll(listBean);
                    emptyTextView.setVisibility(View.GONE);
                } else {
                    for (int i = 0; i < 3; i++)
                        top3ListBean.add(listBean.get(i));

                    for (int i = 3; i < listBean.size(); i++)
                        restListBean.add(listBean.get(i));

                    emptyTextView.setVisibility(View.GONE);
                }

                if (adapter != null)
                    adapter.setData(top3ListBean, restListBean);
            }
        }
    }

    /**
     * Does nothing when no timer was started or it is already disposed.
     */
    public void cancelRefreshTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed())
            timerDisposable.dispose();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the inflater does not resolve the layout's root layout params
        // against container.
        rootView = inflater.inflate(R.layout.fragment_channel_rank_list, null);

        initViews();
        initPtrHandler();
        initRecyclerView();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the timer along with the view, since every tick calls loadRankingList, which
        // updates this view's widgets.
        cancelRefreshTimer();
    }

    /**
     * Loads only on the first join event that has no error. Later joins in the same fragment
     * instance do not reload, while refreshRankingList always does.
     */
    @CoreEvent(clientClass = IRoomClient.class, threadMode = ThreadMode.UI)
    public void onRequestJoinChannel(ChannelInfo channelInfo, CoreError error) {
        if (error == null && !hasJoinedChannel) {
            hasJoinedChannel = true;

            loadRankingList();
        }
    }

    /**
     * Reloads on every refresh event from the channel UI, with no guard.
     */
    @CoreEvent(clientClass = IChannelUIClient.class, threadMode = ThreadMode.UI)
    public void refreshRankingList() {
        loadRankingList();
    }

    /**
     * Keeps the top three in rankingTop3, which only the header row draws. listData holds the uid
     * -1 header sentinel followed by the remaining entries, and it alone drives the item count and
     * positions.
     */
    private class RankAdapter extends RecycleViewAdapterCompat<RankBean> {
        private List<RankBean> rankingTop3 = new ArrayList<>();
        private List<RankBean> listData = new ArrayList<>();
        private Context context;
        /**
         * Text for the header's tips view, set through setTips.
         */
        private String tips;

        public RankAdapter(Context context) {
            this.context = context;
        }

        /**
         * Positions map straight onto listData. Position 0 is the sentinel, and position p of 1 or
         * more holds the entry ranked p + 3.
         */
        public RankBean findItem(int position) {
            return listData.get(position);
        }

        /**
         * Drops every row except a new uid -1 sentinel, so earlier rows disappear until setData
         * runs. rankingTop3 keeps its old entries, so the header can still draw them.
         */
        public void setTips(String tips) {
            this.tips = tips;

            RankBean tipsTextItem = new RankBean();
            // uid -1 marks the header row, which getItemViewType maps to type 1.
            tipsTextItem.uid = -1;

            listData.clear();
            listData.add(0, tipsTextItem);

            notifyDataSetChanged();
        }

        public void setData(List<RankBean> top3ListBean, List<RankBean> restListBean) {
            rankingTop3.clear();
            listData.clear();

            rankingTop3.addAll(top3ListBean);

            RankBean tipsTextItem = new RankBean();
            tipsTextItem.uid = -1;

            // The sentinel always goes in first, so the header is row 0 even when both lists are
            // empty.
            listData.add(0, tipsTextItem);
            listData.addAll(restListBean);

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Zero until setTips or setData runs, so nothing is drawn before the first response.
            return listData.size();
        }

        @Override
        public int getItemViewType(int position) {
            RankBean item = findItem(position);
            // Type 1 is the header and type 2 is a ranking row. An entry whose own uid is -1 would
            // also be drawn as a header.
            return item.uid == -1 ? 1 : 2;
        }

        @Override
        public View createViewForType(ViewGroup parent, int viewType) {
            if (viewType == 1)
                return LayoutInflater.from(context).inflate(R.layout.item_channel_rankinglist_header, parent, false);
            else
                return LayoutInflater.from(context).inflate(R.layout.item_channel_rankinglist, parent, false);
        }

        @Override
        public RankBean getItem(int position) {
            return findItem(position);
        }

        @Override
        public void bindItemView(ViewHolder holder, int position) {
            // The type is derived again from the item. It matches the layout that
            // createViewForType inflated for this holder.
            int viewType = getItemViewType(position);

            if (viewType == 1) {
                TextView gridding_iv = holder.getView(R.id.rankinglist_tips_tv);
                TextView line = holder.getView(R.id.line);

                TextView rankingValueTv1 = holder.getView(R.id.ranking_value_tv1);
                AgeSexView ageSexTextview1 = holder.getView(R.id.age_sex_1);
                GradeView gradeTextView1 = holder.getView(R.id.grade_view_1);
                TextView nameTextView1 = holder.getView(R.id.name_tv1);
                CircleImageView avatarImageview1 = holder.getView(R.id.avatar_iv_1);

                TextView rankingValueTv2 = holder.getView(R.id.ranking_value_tv2);
                AgeSexView ageSexTextview2 = holder.getView(R.id.age_sex_2);
                GradeView gradeTextView2 = holder.getView(R.id.grade_view_2);
                TextView nameTextView2 = holder.getView(R.id.name_tv2);
                CircleImageView avatarImageview2 = holder.getView(R.id.avatar_iv_2);

                TextView rankingValueTv3 = holder.getView(R.id.ranking_value_tv3);
                AgeSexView ageSexTextview3 = holder.getView(R.id.age_sex_3);
                GradeView gradeTextView3 = holder.getView(R.id.grade_view_3);
                TextView nameTextView3 = holder.getView(R.id.name_tv3);
                CircleImageView avatarImageview3 = holder.getView(R.id.avatar_iv_3);

                // Null or empty tips leave the text that is already in the view.
                if (!EmptyCheckUtil.isEmpty(tips))
                    gridding_iv.setText(tips);

                // The divider below the top three is hidden when listData holds only the sentinel,
                // that is, when there is no entry past third place.
                if (listData != null && listData.size() == 1)
                    line.setVisibility(View.GONE);
                else
                    line.setVisibility(View.VISIBLE);

                // Every slot is emptied first, then only the slots for the entries present are
                // filled, so a shorter list shows no earlier users. A size outside 1 to 3 fills no
                // slot.
                for (TextView text : new TextView[]{nameTextView1, nameTextView2, nameTextView3})
                    text.setText("");
                for (View view : new View[]{rankingValueTv1, ageSexTextview1, gradeTextView1, rankingValueTv2,
                        ageSexTextview2, gradeTextView2, rankingValueTv3, ageSexTextview3, gradeTextView3})
                    view.setVisibility(View.INVISIBLE);
                for (CircleImageView avatar : new CircleImageView[]{avatarImageview1, avatarImageview2, avatarImageview3}) {
                    avatar.setImageDrawable(null);
                    avatar.setOnClickListener(null);
                }
                // Slots follow rank order, with slot 1 taking entry 0 of rankingTop3. With a
                // single entry, only slot 1 is made visible.
                if (rankingTop3.size() == 1) {
                    final RankBean rankInfo = rankingTop3.get(0);

                    rankingValueTv1.setVisibility(View.VISIBLE);

                    // Type 0 formats the value with the contribution string. Any other type uses
                    // the charm string.
                    if (rankInfo.rankingType == 0)
                        rankingValueTv1.setText(context.getResources().getString(R.string.str_channel_rangking_contribution_value, rankInfo.rankingValue + ""));
                    else
                        rankingValueTv1.setText(context.getResources().getString(R.string.str_channel_rangking_charm_value, rankInfo.rankingValue + ""));

                    ageSexTextview1.setVisibility(View.VISIBLE);

                    // Sex 0 shows the female badge and any other value shows the male badge, each
                    // with the age as its text.
                    if (rankInfo.sex == 0)
                        ageSexTextview1.setFemaleView(String.valueOf(rankInfo.age));
                    else
                        ageSexTextview1.setMaleView(String.valueOf(rankInfo.age));

                    gradeTextView1.setVisibility(View.VISIBLE);
                    gradeTextView1.setLevel(rankInfo.currentLevel);

                    nameTextView1.setText(rankInfo.attrNick);
                    ImageLoader.loadImage(rankInfo.attrAvatar, avatarImageview1, ImageOptions.getDefault(), R.drawable.default_portrait_circle);
                    // rankInfo is final, so the listener opens the card of the entry bound here.
                    // The next bind replaces or clears the listener.
                    avatarImageview1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The user card opens only when the template type is 0; with any other
                            // type a click does nothing. The cast requires the adapter's context,
                            // taken from getContext, to be a FragmentActivity.
                            if (TemplateManager.getInstance().getTemplateType() == 0) {
                            UserInfoCard.newInstance(rankInfo.uid, IRoomCore.VersionType.Version_New.mType)
                                        .show(((FragmentActivity)RankAdapter.this.context).getSupportFragmentManager(), "UserInfoCard");
                            }
                        }
                    });

                } else if (rankingTop3.size() == 2) {
                    // Two entries fill slots 1 and 2 the same way as the single-entry case. Slot 3
                    // keeps the emptied state set above.
                    final RankBean rankInfo1 = rankingTop3.get(0);
                    final RankBean rankInfo2 = rankingTop3.get(1);

                    rankingValueTv1.setVisibility(View.VISIBLE);

                    if (rankInfo1.rankingType == 0)
                        rankingValueTv1.setText(context.getResources().getString(R.string.str_channel_rangking_contribution_value, rankInfo1.rankingValue + ""));
                    else
                        rankingValueTv1.setText(context.getResources().getString(R.string.str_channel_rangking_charm_value, rankInfo1.rankingValue + ""));

                    ageSexTextview1.setVisibility(View.VISIBLE);

                    if (rankInfo1.sex == 0)
                        ageSexTextview1.setFemaleView(String.valueOf(rankInfo1.age));
                    else
                        ageSexTextview1.setMaleView(String.valueOf(rankInfo1.age));

                    gradeTextView1.setVisibility(View.VISIBLE);
                    gradeTextView1.setLevel(rankInfo1.currentLevel);

                    nameTextView1.setText(rankInfo1.attrNick);
                    ImageLoader.loadImage(rankInfo1.attrAvatar, avatarImageview1, ImageOptions.getDefault(), R.drawable.default_portrait_circle);
                    avatarImageview1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TemplateManager.getInstance().getTemplateType() == 0) {
                            UserInfoCard.newInstance(rankInfo1.uid, IRoomCore.VersionType.Version_New.mType)
                                        .show(((FragmentActivity)RankAdapter.this.context).getSupportFragmentManager(), "UserInfoCard");
                            }
                        }
                    });

                    rankingValueTv2.setVisibility(View.VISIBLE);

                    if (rankInfo2.rankingType == 0)
                        rankingValueTv2.setText(context.getResources().getString(R.string.str_channel_rangking_contribution_value, rankInfo2.rankingValue + ""));
                    else
                        rankingValueTv2.setText(context.getResources().getString(R.string.str_channel_rangking_charm_value, rankInfo2.rankingValue + ""));

                    ageSexTextview2.setVisibility(View.VISIBLE);

                    if (rankInfo2.sex == 0)
                        ageSexTextview2.setFemaleView(String.valueOf(rankInfo2.age));
                    else
                        ageSexTextview2.setMaleView(String.valueOf(rankInfo2.age));

                    gradeTextView2.setVisibility(View.VISIBLE);
                    gradeTextView2.setLevel(rankInfo2.currentLevel);

                    nameTextView2.setText(rankInfo2.attrNick);
                    ImageLoader.loadImage(rankInfo2.attrAvatar, avatarImageview2, ImageOptions.getDefault(), R.drawable.default_portrait_circle);
                    avatarImageview2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TemplateManager.getInstance().getTemplateType() == 0) {
                            UserInfoCard.newInstance(rankInfo2.uid, IRoomCore.VersionType.Version_New.mType)
                                        .show(((FragmentActivity)RankAdapter.this.context).getSupportFragmentManager(), "UserInfoCard");
                            }
                        }
                    });

                } else if (rankingTop3.size() == 3) {
                    // Three entries fill all three slots in rank order.
                    final RankBean rankInfo1 = rankingTop3.get(0);
                    final RankBean rankInfo2 = rankingTop3.get(1);
                    final RankBean rankInfo3 = rankingTop3.get(2);

                    rankingValueTv1.setVisibility(View.VISIBLE);

                    if (rankInfo1.rankingType == 0)
                        rankingValueTv1.setText(context.getResources().getString(R.string.str_channel_rangking_contribution_value, rankInfo1.rankingValue + ""));
                    else
                        rankingValueTv1.setText(context.getResources().getString(R.string.str_channel_rangking_charm_value, rankInfo1.rankingValue + ""));

                    ageSexTextview1.setVisibility(View.VISIBLE);

                    if (rankInfo1.sex == 0)
                        ageSexTextview1.setFemaleView(String.valueOf(rankInfo1.age));
                    else
                        ageSexTextview1.setMaleView(String.valueOf(rankInfo1.age));

                    gradeTextView1.setVisibility(View.VISIBLE);
                    gradeTextView1.setLevel(rankInfo1.currentLevel);

                    nameTextView1.setText(rankInfo1.attrNick);
                    ImageLoader.loadImage(rankInfo1.attrAvatar, avatarImageview1, ImageOptions.getDefault(), R.drawable.default_portrait_circle);
                    avatarImageview1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TemplateManager.getInstance().getTemplateType() == 0) {
                            UserInfoCard.newInstance(rankInfo1.uid, IRoomCore.VersionType.Version_New.mType)
                                        .show(((FragmentActivity)RankAdapter.this.context).getSupportFragmentManager(), "UserInfoCard");
                            }
                        }
                    });

                    rankingValueTv2.setVisibility(View.VISIBLE);

                    if (rankInfo2.rankingType == 0)
                        rankingValueTv2.setText(context.getResources().getString(R.string.str_channel_rangking_contribution_value, rankInfo2.rankingValue + ""));
                    else
                        rankingValueTv2.setText(context.getResources().getString(R.string.str_channel_rangking_charm_value, rankInfo2.rankingValue + ""));

                    ageSexTextview2.setVisibility(View.VISIBLE);

                    if (rankInfo2.sex == 0)
                        ageSexTextview2.setFemaleView(String.valueOf(rankInfo2.age));
                    else
                        ageSexTextview2.setMaleView(String.valueOf(rankInfo2.age));

                    gradeTextView2.setVisibility(View.VISIBLE);
                    gradeTextView2.setLevel(rankInfo2.currentLevel);

                    nameTextView2.setText(rankInfo2.attrNick);
                    ImageLoader.loadImage(rankInfo2.attrAvatar, avatarImageview2, ImageOptions.getDefault(), R.drawable.default_portrait_circle);
                    avatarImageview2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TemplateManager.getInstance().getTemplateType() == 0) {
                            UserInfoCard.newInstance(rankInfo2.uid, IRoomCore.VersionType.Version_New.mType)
                                        .show(((FragmentActivity)RankAdapter.this.context).getSupportFragmentManager(), "UserInfoCard");
                            }
                        }
                    });

                    rankingValueTv3.setVisibility(View.VISIBLE);

                    if (rankInfo3.rankingType == 0)
                        rankingValueTv3.setText(context.getResources().getString(R.string.str_channel_rangking_contribution_value, rankInfo3.rankingValue + ""));
                    else
                        rankingValueTv3.setText(context.getResources().getString(R.string.str_channel_rangking_charm_value, rankInfo3.rankingValue + ""));

                    ageSexTextview3.setVisibility(View.VISIBLE);

                    if (rankInfo3.sex == 0)
                        ageSexTextview3.setFemaleView(String.valueOf(rankInfo3.age));
                    else
                        ageSexTextview3.setMaleView(String.valueOf(rankInfo3.age));

                    gradeTextView3.setVisibility(View.VISIBLE);
                    gradeTextView3.setLevel(rankInfo3.currentLevel);

                    nameTextView3.setText(rankInfo3.attrNick);
                    ImageLoader.loadImage(rankInfo3.attrAvatar, avatarImageview3, ImageOptions.getDefault(), R.drawable.default_portrait_circle);
                    avatarImageview3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TemplateManager.getInstance().getTemplateType() == 0) {
                            UserInfoCard.newInstance(rankInfo3.uid, IRoomCore.VersionType.Version_New.mType)
                                        .show(((FragmentActivity)RankAdapter.this.context).getSupportFragmentManager(), "UserInfoCard");
                            }
                        }
                    });
                }

            } else if (viewType == 2) {
                // A row's entry comes from listData at this position. The rank number is derived
                // from the position, not from the entry.
                final RankBean rankInfo = findItem(position);
                TextView rankNumTv = holder.getView(R.id.rank_num_tv);
                CircleImageView avatarIv = holder.getView(R.id.avatar_iv);
                TextView nameTv = holder.getView(R.id.name_tv);
                AgeSexView ageSexView = holder.getView(R.id.age_sex_view);
                GradeView gradeView = holder.getView(R.id.grade_view);
                TextView rankingValueTv = holder.getView(R.id.ranking_value_tv);

                // A null entry leaves the recycled views showing whatever they last held.
                if(rankInfo != null){
                    // The font is loaded from the assets again on every bind of a row.
                    Typeface typeFace = Typeface.createFromAsset(context.getAssets(),"fonts/Engschrift.otf");
                    // position 0 is the header holding the top three, so list rows start at rank 4
                    rankNumTv.setText(String.valueOf(position + 3));
                    rankNumTv.setTypeface(typeFace);
                    ImageLoader.loadImage(rankInfo.attrAvatar, avatarIv, ImageOptions.getDefault(), R.drawable.default_portrait_circle);
                    nameTv.setText(rankInfo.attrNick);

                    // The value text uses the same rule as the header: type 0 uses the
                    // contribution string, any other type the charm string.
                    if (rankInfo.rankingType == 0)
                        rankingValueTv.setText(context.getResources().getString(R.string.str_channel_rangking_contribution_value, rankInfo.rankingValue + ""));
                    else
                        rankingValueTv.setText(context.getResources().getString(R.string.str_channel_rangking_charm_value, rankInfo.rankingValue + ""));

                    if (rankInfo.sex == 0)
                        ageSexView.setFemaleView(String.valueOf(rankInfo.age));
                    else
                        ageSexView.setMaleView(String.valueOf(rankInfo.age));

                    // Unlike the header slots, row views are never hidden, so every row shows its
                    // badge, level and value.
                    gradeView.setLevel(rankInfo.currentLevel);

                    // Uses the same template check and user card as the header avatars, keyed by
                    // this row's uid.
                    avatarIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TemplateManager.getInstance().getTemplateType() == 0) {
                            UserInfoCard.newInstance(rankInfo.uid, IRoomCore.VersionType.Version_New.mType)
                                        .show(((FragmentActivity)RankAdapter.this.context).getSupportFragmentManager(), "UserInfoCard");
                            }
                        }
                    });
                }
            }
        }
    }
}
