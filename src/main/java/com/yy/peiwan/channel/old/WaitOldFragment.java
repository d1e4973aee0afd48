/*
 * Shows the waiting queue of bosses and lets the signed-in user leave it. Creating the view builds
 * an empty list and asks PwServiceApi for the queue. The reply arrives through the
 * onQueryWaitingBossList event, which refills the adapter, shows or hides the cancel button and
 * reports the user's index and the queue size to IChannelUIClient. Tapping cancel sends a removal
 * request. Its result arrives in onRemoveBossFromWaitingList, where success drops the user's row
 * locally, tells IRoomV2Core and hides the wait list.
 */
package com.yy.peiwan.channel.old;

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
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.common.recyle.RecycleViewAdapterCompat;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.ent.peiwan.protocols.QueryWaitingBossResp;
import com.yy.core.room.IRoomV2Core;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.util.DividerItemDecoration;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.mobile.ylink.bridge.coreapi.PwServiceApi;
import com.yy.peiwan.baseui.BaseMainFragment;
import com.yy.peiwan.baseui.widget.toast.CommonToast;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.widget.recycle.EmptyRecycleViewAdapter;
import com.yymobile.core.CoreFactory;

import java.util.List;

public class WaitOldFragment extends BaseMainFragment {

    View rootView;

    RecyclerView recyclerView;
    Button cancelButton;

    ItemAdapter adapter;

    /**
     * Sent by removeByUid as the position, together with the queue size after a removal.
     */
    int myPosition;

    /**
     * Ties the cancel button to the adapter's contents. Any row shows the button and gives the
     * list 51dp of bottom padding, converted to pixels for the device; an empty list hides the
     * button and removes the padding. Called once the adapter exists and after each queue reply.
     */
    private void updateCancelButton() {
        if (adapter.getDataSize() > 0) {
            cancelButton.setVisibility(View.VISIBLE);
            recyclerView.setPadding(0, 0, 0, DensityUtil.dip2px(getActivity(), 51));
        } else {
            cancelButton.setVisibility(View.GONE);
            recyclerView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Only sends the request; the list comes back asynchronously in onQueryWaitingBossList.
     */
    private void queryWaitingList() {
        ((PwServiceApi) CoreApiManager.getInstance().getApi(PwServiceApi.class)).queryWaitingBossListReq();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_wait, container, false);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), 1);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        recyclerView.addItemDecoration(divider);

        // Runs while the adapter is still empty, so the button starts hidden and the list has no
        // padding.
        updateCancelButton();

        // The listener only sends the removal request; the row and the button stay as they are
        // until the result arrives in onRemoveBossFromWaitingList.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PwServiceApi) CoreApiManager.getInstance().getApi(PwServiceApi.class)).removeBossFromWaitingListReq();
            }
        });

        cancelButton.setVisibility(View.GONE);
        queryWaitingList();
        return rootView;
    }


    @CoreEvent(clientClass = IRoomClient.class)
    public void onQueryWaitingBossList(int rescode, List<QueryWaitingBossResp.BossItem> waitingBossList) {
        // Replaces the adapter contents with the reply list and recomputes the button before the
        // user's entry is located.
        adapter.setItems(waitingBossList);
        updateCancelButton();
        // seqId is the user's zero-based index. For a list [A, me, C] the loop stops at i = 1, and
        // the update reports (1, 3). It stays 0 for a null or empty list, or when the user's uid
        // is not found.
        int seqId = 0;
        if (waitingBossList != null && waitingBossList.size() > 0) {

            long uid = ((AuthCoreApi) CoreApiManager.getInstance().getApi(AuthCoreApi.class)).getUserId();
            for (int i = 0; i < waitingBossList.size(); i++) {
                QueryWaitingBossResp.BossItem item = waitingBossList.get(i);
                // Null entries are skipped, so they are never dereferenced here.
                if (item != null && item.uid == uid) {
                    seqId = i;
                    break;
                }
            }
        }
        ((IChannelUIClient) NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class)).onUpdateWaitNum(seqId, waitingBossList != null ? waitingBossList.size() : 0);
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onRemoveBossFromWaitingList(int rescode) {
        // Only rescode 1 counts as success; any other value leaves the list unchanged and shows a
        // failure toast.
        if (rescode == 1) {
            long uid = ((AuthCoreApi) CoreApiManager.getInstance().getApi(AuthCoreApi.class)).getUserId();
            // A uid of 0 or less matches no row, so nothing is removed, but the room core and the
            // UI are still told that the user left.
            if (uid > 0) {
                adapter.removeByUid(uid);
            }
            ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).onLeaveWaitingList();
            ((IChannelUIClient) NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class)).hideWaitList();
        } else {
            CommonToast.show("取消排队失败");
        }

    }

    /**
     * Supplies a placeholder through createEmptyView and rows through createItemView; removeByUid
     * edits its item list in place.
     */
    private class ItemAdapter extends EmptyRecycleViewAdapter<QueryWaitingBossResp.BossItem> {
        @Override
        protected View createEmptyView(ViewGroup parent) {
            return LayoutInflater.from(WaitOldFragment.this.getActivity()).inflate(R.layout.layout_empty_view, parent, false);
        }

        @Override
        protected View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(WaitOldFragment.this.getActivity()).inflate(R.layout.layout_room_wait_item, parent, false);
        }

        /**
         * Removes the first row whose uid matches by changing the list returned by getItems, then
         * redraws the whole list. An empty list or no match returns without notifying anyone;
         * otherwise IChannelUIClient receives myPosition and the new size.
         */
        public void removeByUid(long uid) {
            if (getDataSize() == 0) {
                return;
            }
            int pos = -1;

            for (int i = 0; i < getDataSize(); i++) {
                if (getItem(i) != null && getItem(i).uid == uid) {
                    pos = i;
                    break;
                }
            }

            if (pos > -1) {
                getItems().remove(pos);
                notifyDataSetChanged();

                ((IChannelUIClient) NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class)).onUpdateWaitNum(myPosition, getDataSize());
            }

        }

        /**
         * The rank column is 1-based, so the first row shows 1. The name is cleared before it is
         * set because a recycled holder still shows the previous row's text.
         */
        public void bindItemView(RecycleViewAdapterCompat.ViewHolder holder, int position) {

            QueryWaitingBossResp.BossItem item = getItem(position);
            if (item != null) {
                RecycleImageView imageView = (RecycleImageView) holder.getView(R.id.iv_portrait);
                TextView tvName = (TextView) holder.getView(R.id.tv_name);
                TextView tvSort = (TextView) holder.getView(R.id.tv_sort);
                TextView tvSeat = (TextView) holder.getView(R.id.tv_seat);

                tvSeat.setVisibility(View.GONE);
                tvSort.setText(String.valueOf(position + 1));

                tvName.setText("");
                if (!EmptyCheckUtil.isEmpty(item.nickname)) {
                    tvName.setText(item.nickname);
                }
                ImageLoader.loadImage(item.avatar, imageView, ImageOptions.getDefault(), R.drawable.default_portrait);
            }
        }
    }
}
