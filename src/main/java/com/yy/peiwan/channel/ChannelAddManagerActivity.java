/*
 * Lists the current channel's online users who are neither managers nor the owner, lets the user
 * tick some, then sends them as new managers. onCreate asks the room core for the channel's online
 * uids and, on success, asks ProfileApi for their profiles. The profiles come back through the
 * IProfileClient event onBatchPeiInfoRes on the UI thread and are filtered into the adapter. Ticks
 * and unticks go to the selected list, which the confirm button turns into one
 * SetChannelManagerReq; a successful reply closes the page.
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
import com.yy.peiwan.IChannelOnlinePromiseInterface;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.channel.adapter.OnlineUserAddManagerReclyeAdapter;
import com.yymobile.core.CoreFactory;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The channel's online users who are not managers yet; the picked ones become managers through
 * the room service, then the page closes.
 */
public class ChannelAddManagerActivity extends BaseActivity implements OnlineUserAddManagerReclyeAdapter.OnSelectListener {

    private static final String TAG = "ChannelAddManagerActivity";

    private OnlineUserAddManagerReclyeAdapter adapter;
    /**
     * Picked users in tap order; the whole list is passed to the adapter after each change.
     */
    private final List<PeiwanInfo> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_add_manager);
        LogUtil.info(TAG, "from %d", getIntent().getIntExtra("extra_channel_from", 0));
        adapter = new OnlineUserAddManagerReclyeAdapter(this);
        adapter.setOnSelectListener(this);
        RecyclerView list = findViewById(R.id.online_user_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.add_manager_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addManagers();
            }
        });
        IRoomV2Core room = CoreFactory.getCore(IRoomV2Core.class);
        room.requestChannelOnlineUsers((int) room.getTopSid(), (int) room.getSubSid(), "", "", new IChannelOnlinePromiseInterface() {
            @Override
            public void onSuccess(ArrayList uids) {
                // Only the uids are known here; the profiles arrive later in onBatchPeiInfoRes.
                CoreApiManager.getInstance().getApi(ProfileApi.class).requestBatchPeiwanInfo(uids);
            }

            // A failed query loads nothing and the list stays empty; nothing is retried.
            @Override
            public void onFailure() {
            }
        });
    }

    @CoreEvent(clientClass = IProfileClient.class, threadMode = ThreadMode.UI)
    public void onBatchPeiInfoRes(BatchPeiwanInfo info) {
        List<PeiwanInfo> users = new ArrayList<>();
        IRoomV2Core room = CoreFactory.getCore(IRoomV2Core.class);
        for (PeiwanInfo user : info.data.values()) {
            // Keeps users who are not managers or the owner and are not already in the adapter's
            // list (by equals), so a repeated profile reply adds no duplicates.
            if (!room.isManager(user.uid) && !room.isOwner(user.uid) && !adapter.users.contains(user)) {
                users.add(user);
            }
        }
        adapter.addUsers(users);
    }

    @Override
    public void onUserSelected(PeiwanInfo info) {
        selected.add(info);
        adapter.setSelectedUsers(selected);
    }

    @Override
    public void onUserDeselected(PeiwanInfo info) {
        selected.remove(info);
        adapter.setSelectedUsers(selected);
    }

    private void addManagers() {
        // With nothing picked the button sends no request and the page stays open.
        if (selected.isEmpty()) {
            return;
        }
        SetChannelManagerReq req = new SetChannelManagerReq();
        req.channelId = CoreFactory.getCore(IRoomV2Core.class).getTopSid();
        req.opType = 1;
        req.pf = 2;
        req.version = VersionHelper.getLocalVer(this).getVersionName();
        // One request carries every picked uid, in the order they were picked.
        req.uids = new ArrayList<>();
        for (PeiwanInfo info : selected) {
            req.uids.add(info.uid);
        }
        // The reply is observed on the main thread, where showToast and finish run, and
        // bindToLifecycle ties the call to this activity's lifecycle.
        SmartFlyper.getInstance().create(IRoomService.class).setChannelManager(JsonParser.toJson(req))
                .compose(this.<SetChannelManagerRsp>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SmartObserverResult<SetChannelManagerRsp>() {
                    @Override
                    public void handleResult(SetChannelManagerRsp rsp) {
                        // A null reply or any non-zero result counts as failure: only a toast is
                        // shown, and the selection and the page stay, so the user can try again.
                        if (rsp != null && rsp.result == 0) {
                            showToast(getString(R.string.channel_manager_set_ok));
                            finish();
                        } else {
                            showToast(getString(R.string.channel_manager_set_fail));
                        }
                    }
                });
    }
}
