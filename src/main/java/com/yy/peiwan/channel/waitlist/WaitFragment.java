/*
 * Shows one wait queue as a list of users and exposes it to a presenter through IWaitComponent.
 * createPresenter picks the presenter by channel template type. onCreateView reads the queue
 * option from the "opt" argument, asks the presenter to join that list and refresh the wait
 * button, and hooks the cancel button to cancelWait. Users, tips and cancel visibility then arrive
 * through the interface methods. When a user is removed, the inner adapter reports the current
 * user's new queue position to IChannelUIClient observers.
 */
package com.yy.peiwan.channel.waitlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.recyle.RecycleViewAdapterCompat;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.basicchanneltemplate.TemplateManager;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.util.DividerItemDecoration;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.view.GradeView;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.presenter.BaseWaitPresenter;
import com.yy.peiwan.channel.presenter.BossRoomWaitPresenter;
import com.yy.peiwan.channel.presenter.WaitPresenter;
import com.yy.peiwan.channel.view.IWaitComponent;
import com.yy.peiwan.widget.AgeSexView;
import com.yy.peiwan.widget.recycle.EmptyRecycleViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约列表fragment
 */
public class WaitFragment extends BaseMvpFragment<BaseWaitPresenter, IWaitComponent> implements IWaitComponent {

    RecyclerView recyclerView;

    ItemAdapter adapter;

    View rootView;

    /**
     * Queue option taken from the "opt" argument, which is 1 or 2 when WaitListComponent creates
     * this fragment. It stays 0 when no arguments were passed.
     */
    int waitOption;

    Button cancelButton;

    @Override
    public int getWaitCount() {
        // Returns 0 until onCreateView has created the adapter.
        return adapter != null ? adapter.getDataSize() : 0;
    }

    @Override
    public void removeWaitUser(long uid) {
        if (adapter != null) {
            adapter.removeUser(uid);
        }
    }

    @Override
    public void showWaitTip(String waitTip) {
        showToast(waitTip);
    }

    @Override
    public void showWaitUsers(List<RoomUserEntity> waitUsers) {
        if (adapter != null) {
            adapter.setItems(waitUsers);
        }
    }

    @Override
    public void setCancelVisible(boolean needShow) {
        // Uses cancelButton and recyclerView directly, so it must run after onCreateView. Bottom
        // padding is reset to zero when the button hides.
        if (needShow) {
            cancelButton.setVisibility(View.VISIBLE);
            // 为底部的取消按钮留出空间
            recyclerView.setPadding(0, 0, 0, DensityUtil.dip2px(getActivity(), 51f));
        } else {
            cancelButton.setVisibility(View.GONE);
            recyclerView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void clearWaitUsers() {
        resetView();
    }

    /**
     * Does nothing before the adapter exists; otherwise it hands the adapter a fresh empty list.
     */
    private void resetView() {
        if (adapter != null) {
            adapter.setItems(new ArrayList<RoomUserEntity>());
        }
    }

    @Override
    public int getWaitOption() {
        return waitOption;
    }


    /**
     * Template 1 gets BossRoomWaitPresenter, and 0 or any other value gets WaitPresenter. The
     * template type is read when createPresenter runs.
     */
    protected BaseWaitPresenter choosePresenter() {
        int templateId = TemplateManager.getInstance().getTemplateType();

        if (templateId == 0) {
            return new WaitPresenter();
        } else if (templateId == 1) {
            return new BossRoomWaitPresenter();
        } else {
            return new WaitPresenter();
        }
    }

    /**
     * Adapter over RoomUserEntity rows. It supplies an empty-state view from layout_empty_view and
     * row views from layout_room_wait_item, which bindItemView fills.
     */
    private class ItemAdapter extends EmptyRecycleViewAdapter<RoomUserEntity> {

        @Override
        public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
            bindItemView((RecycleViewAdapterCompat.ViewHolder) holder, position);
        }

        @Override
        protected View createEmptyView(ViewGroup parent) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_view, parent, false);
        }

        @Override
        protected View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.layout_room_wait_item, parent, false);
        }

        /**
         * 移除指定用户，并通知当前用户在队列中的新位置
         *
         * @param uid
         */
        public void removeUser(long uid) {
            if (getDataSize() == 0) {
                return;
            }
            // Scans for the first entry with a matching uid, skipping null items. When none
            // matches, removePos stays -1 and nothing is changed or reported.
            int removePos = -1;
            int i = 0;
            for (; i < getDataSize(); i++) {
                if (getItem(i) != null && getItem(i).uid == uid) {
                    removePos = i;
                    break;
                }
            }

            if ((removePos > -1)) {
                getItems().remove(removePos);
                notifyDataSetChanged();
                // After removal, the current user's 1-based position is searched. For example,
                // with [A, self, B] and A removed, the list becomes [self, B] and waitNum is 1.
                // waitNum stays 0 when the current user is not in the list.
                int waitNum = 0;
                // 查找当前用户在队列中的位置
                for (int j = 0; j < getItems().size(); j++) {
                    if (CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() == getItems().get(j).uid) {
                        waitNum = j + 1;
                        break;
                    }
                }
                // Observers receive the queue option, the current user's position and the
                // remaining count, which is 2 in the example above.
                NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onUpdateWaitNum(waitOption, waitNum, getDataSize());
            }
        }


        public void bindItemView(final RecycleViewAdapterCompat.ViewHolder vh, int position) {
            final RoomUserEntity user = getItem(position);
            // A null item is skipped, so the recycled row keeps whatever it last showed.
            if (user != null) {
                CircleImageView portraitImageView = vh.getView(R.id.iv_portrait);
                TextView nameTextView = vh.getView(R.id.tv_name);
                TextView sortTextView = vh.getView(R.id.tv_sort);
                AgeSexView ageSexView = vh.getView(R.id.age_sex_view);
                GradeView gradeView = vh.getView(R.id.grade_view);
                final TextView tvSeat = vh.getView(R.id.tv_seat);
                // The seat button hands this row's user to the presenter. Its listener is set on
                // every bind, so it refers to the item currently bound.
                tvSeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseWaitPresenter) presenter).handleUserEntity(user);
                    }
                });
                // The queue number is 1-based, so position 0 displays "1".
                sortTextView.setText(String.valueOf(position + 1));

                // isWaitButtonShown switches the seat button between a clickable active style and
                // the non-clickable corner_bg style.
                if (((BaseWaitPresenter) presenter).isWaitButtonShown()) {
                    tvSeat.setTextColor(getResources().getColor(R.color.color_1d1d1d));
                    tvSeat.setBackgroundResource(R.drawable.selector_order_wait);
                    tvSeat.setClickable(true);
                } else {
                    tvSeat.setTextColor(getResources().getColor(R.color.text_color_tertiary));
                    tvSeat.setBackgroundResource(R.drawable.corner_bg);
                    tvSeat.setClickable(false);
                }

                // Name and seat visibility are reset first because row views are reused. Without
                // this, a user with an empty nick would show the previous row's name; seat
                // visibility is decided again below by canJoinWait.
                nameTextView.setText("");
                tvSeat.setVisibility(View.GONE);
                if (!EmptyCheckUtil.isEmpty(user.nick)) {
                    nameTextView.setText(user.nick);
                }

                ImageLoader.loadImage(user.imgUrl, portraitImageView, ImageOptions.getDefault(), 0);
                // Only the exact string "男" selects the male view; null or any other value falls
                // to the female view. Both views show ageInt.
                if (user.sexStr != null && user.sexStr.equals("男")) {
                    ageSexView.setMaleView(String.valueOf(user.ageInt));
                } else {
                    ageSexView.setFemaleView(String.valueOf(user.ageInt));
                }

                // The grade badge appears only for a positive badgeLevel.
                if (user.badgeLevel > 0) {
                    gradeView.setVisibility(View.VISIBLE);
                    gradeView.setLevel(user.badgeLevel);
                } else {
                    gradeView.setVisibility(View.GONE);
                }

                if (((BaseWaitPresenter) presenter).canJoinWait()) {
                    tvSeat.setVisibility(View.VISIBLE);
                } else {
                    tvSeat.setVisibility(View.GONE);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_wait, container, false);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        recyclerView = rootView.findViewById(R.id.recycleView);
        // A vertical list with the divider drawable between rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ItemAdapter();

        recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Without arguments, waitOption stays 0 and joinWaitList is not called, but
        // updateWaitButton still runs.
        Bundle bundle = getArguments();
        if (bundle != null) {
            waitOption = bundle.getInt("opt");
            presenter.joinWaitList(waitOption);
        }
        presenter.updateWaitButton();
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.cancelWait();
            }
        });
        // Cancel starts hidden and is shown only through setCancelVisible.
        cancelButton.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    protected BasePresenter createPresenter() {
        // choosePresenter is protected, so a subclass can override which presenter is used.
        return choosePresenter();
    }
}
