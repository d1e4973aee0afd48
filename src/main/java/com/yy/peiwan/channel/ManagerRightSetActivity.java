/*
 * Shows the current channel's managers and lets the user remove them one at a time. onCreate reads
 * the manager uids from the room core, shows the empty view when there are none and otherwise
 * requests their profiles; onBatchPeiInfoRes fills the adapter from the reply on the UI thread. A
 * remove tap sends a SetChannelManagerReq for that one uid, and only a successful reply takes the
 * row out of the list.
 */
package com.yy.peiwan.channel;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.profile.IProfileClient;
import com.yy.core.profile.bean.BatchPeiwanInfo;
import com.yy.core.profile.bean.PeiwanInfo;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.room.protocol.IRoomService;
import com.yy.core.room.protocol.SetChannelManagerReq;
import com.yy.core.room.protocol.SetChannelManagerRsp;
import com.yy.core.yyp.smart.SmartFlyper;
import com.yy.core.yyp.smart.SmartObserverResult;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.ProfileApi;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.channel.adapter.ManagerRightAdapter;
import com.yymobile.core.CoreFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The current channel's managers (profiles of IRoomV2Core.getManagerList()); "remove" takes one
 * off through the room service.
 */
public class ManagerRightSetActivity extends BaseActivity implements ManagerRightAdapter.OnItemRemoveListener {

    private static final String TAG = "ManagerRightSetActivity";

    private final ManagerRightAdapter adapter = new ManagerRightAdapter();
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_right_set);
        LogUtil.info(TAG, "from %d", getIntent().getIntExtra("extra_channel_from", 0));
        emptyView = findViewById(R.id.manager_empty);
        RecyclerView list = findViewById(R.id.manager_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list, so peiwanInfos exists before any profile reply
        // fills it.
        adapter.setPeiwanInfos(new ArrayList<PeiwanInfo>());
        adapter.setOnItemRemoveListener(this);
        list.setAdapter(adapter);
        List<Long> managers = CoreFactory.getCore(IRoomV2Core.class).getManagerList();
        emptyView.setVisibility(managers.isEmpty() ? View.VISIBLE : View.GONE);
        if (!managers.isEmpty()) {
            // With no managers no profile request goes out, so the list stays empty under the
            // empty view.
            CoreApiManager.getInstance().getApi(ProfileApi.class).requestBatchPeiwanInfo(managers);
        }
    }

    @CoreEvent(clientClass = IProfileClient.class, threadMode = ThreadMode.UI)
    public void onBatchPeiInfoRes(BatchPeiwanInfo info) {
        // The manager list is read again on each reply, so only uids that are still managers are
        // shown, whatever else the reply holds.
        List<Long> managers = CoreFactory.getCore(IRoomV2Core.class).getManagerList();
        // Each reply replaces the list rather than adding to it.
        adapter.peiwanInfos.clear();
        for (PeiwanInfo peiwanInfo : info.data.values()) {
            if (managers.contains(peiwanInfo.uid)) {
                adapter.peiwanInfos.add(peiwanInfo);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRemove(View view) {
        // The row's view carries its PeiwanInfo under channel_item_tag_id; that is the user to
        // remove.
        final PeiwanInfo info = (PeiwanInfo) view.getTag(R.id.channel_item_tag_id);
        SetChannelManagerReq req = new SetChannelManagerReq();
        req.channelId = CoreFactory.getCore(IRoomV2Core.class).getTopSid();
        req.opType = 2;
        req.pf = 2;
        req.version = VersionHelper.getLocalVer(this).getVersionName();
        // A single uid per request, so each remove tap is its own call.
        req.uids = Collections.singletonList(info.uid);
        SmartFlyper.getInstance().create(IRoomService.class).setChannelManager(JsonParser.toJson(req))
                .compose(this.<SetChannelManagerRsp>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SmartObserverResult<SetChannelManagerRsp>() {
                    @Override
                    public void handleResult(SetChannelManagerRsp rsp) {
                        if (rsp != null && rsp.result == 0) {
                            // The position is read before removal so notifyItemRemoved can refer
                            // to the right row.
                            int index = adapter.peiwanInfos.indexOf(info);
                            adapter.peiwanInfos.remove(info);
                            adapter.notifyItemRemoved(index);
                            // Shows the empty view again once the last manager is removed.
                            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                            showToast(getString(R.string.channel_manager_set_ok));
                        } else {
                            // On failure the row stays, so the user can tap remove again.
                            showToast(getString(R.string.channel_manager_set_fail));
                        }
                    }
                });
    }
}
