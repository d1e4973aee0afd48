/*
 * Shows a room's seats as a fixed row of ten seat views: seat 0 is the reception seat, seat 1 the
 * boss seat, and seats 2 to 9 are filled in order from the room's list of other users. Room detail
 * events, whether a direct reply or a broadcast, go through onGetRoomDetailInfo. It stores the
 * detail in the room core and then either rebinds every seat or clears them all. Each bound seat
 * keeps its user's uid as its view tag. Click handlers read that tag to open a user card, and
 * volume events read it to start or stop each seat's speaking animation.
 */
package com.yy.peiwan.channel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.media.channel.AudioVolume;
import com.yy.core.room.IRoomCore;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.room.RoomV2Core;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.util.StringUtil;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.peiwan.baseui.BaseMainFragment;
import com.yy.peiwan.baseui.widget.dialog.DialogManager;
import com.yy.peiwan.widget.BabyViewNew;
import com.yy.peiwan.widget.BabyViewNew.SeatType;
import com.yymobile.core.CoreFactory;

import java.util.ArrayList;
import java.util.List;

public class ChannelSeatComponent extends BaseMainFragment {

    View rootView;
    /**
     * Parallel to babyViewIds, and filled with the same indexes in initViews, so index 0 is the
     * reception seat and index 1 the boss seat.
     */
    BabyViewNew[] babyViews = new BabyViewNew[10];
    TextView introduceTv, presentNameTv;
    TextView bossNickTv;
    /**
     * Uid of the user on the boss seat, set by bindSeat and reset to 0 when that seat is emptied.
     */
    public long bossUid;
    int[] babyViewIds = new int[]{
            R.id.present_baby_view, R.id.boss_view, R.id.baby_view1, R.id.baby_view2, R.id.baby_view3, R.id.baby_view4,
            R.id.baby_view5, R.id.baby_view6, R.id.baby_view7, R.id.baby_view8
    };

    /**
     * Refilled in initViews each time the view is made; every later loop walks this list, so it
     * must match babyViewIds in length and order.
     */
    List<BabyViewNew> babyViewList = new ArrayList<>();

    public static ChannelSeatComponent newInstance() {
        return new ChannelSeatComponent();
    }

    // Seat 0 is the present seat, seat 1 the boss seat, the rest are filled from ppList
    private void updateSeats(RoomUserEntity compereDetail, RoomUserEntity bossDetail, List<RoomUserEntity> ppList) {
        // Example with ten views and a ppList of three: seats 2, 3 and 4 take entries 0, 1 and 2.
        // Seats 5 to 9 are emptied, as is any seat whose entry is null.
        for (int i = 0; i < babyViewList.size(); i++) {
            BabyViewNew babyViewNew = babyViewList.get(i);
            if (i == 0) {
                if (compereDetail == null) {
                    bindEmptySeat(babyViewNew, 0);
                } else {
                    bindSeat(babyViewNew, 0, compereDetail);
                }

            } else if (i == 1) {
                if (bossDetail == null) {
                    bindEmptySeat(babyViewNew, 1);
                } else {
                    bindSeat(babyViewNew, 1, bossDetail);
                }

            } else {
                int realIndex = i - 2;
                if (realIndex < ppList.size()) {
                    RoomUserEntity roomUserEntity = ppList.get(realIndex);
                    if (roomUserEntity != null) {
                        bindSeat(babyViewNew, i, ppList.get(realIndex));
                    } else {
                        bindEmptySeat(babyViewNew, i);
                    }

                } else {
                    bindEmptySeat(babyViewNew, i);
                }
            }
        }
    }

    /**
     * Resets a seat to its unoccupied look. Clearing the tag matters because click handlers and
     * updateAudioVolumeList treat a null tag as no user on the seat. For seat 1 the boss nick is
     * replaced with placeholder text and bossUid goes back to 0.
     */
    public void bindEmptySeat(BabyViewNew babyViewNew, int index) {
        if (index == 0) {
            babyViewNew.loadAvatar("", BabyViewNew.SeatType.TYPE_PRESENT);
        } else if (index == 1) {
            bossNickTv.setText("虚位以待");
            bossUid = 0;
            babyViewNew.loadAvatar("", BabyViewNew.SeatType.TYPE_BOSS);
        } else {
            babyViewNew.loadAvatar("", SeatType.TYPE_PEIPEI);
            babyViewNew.bottomContent.setVisibility(View.INVISIBLE);
        }
        babyViewNew.setName("");
        babyViewNew.setTag(null);
        babyViewNew.getNumTv().setVisibility(View.GONE);
    }

    /**
     * The index picks the seat type and which extra header views are updated. Only seat 0 writes
     * the introduction and reception name, and only seat 1 writes bossUid and the boss nick.
     */
    public void bindSeat(BabyViewNew babyViewNew, int i, RoomUserEntity entity) {
        SeatType seatType;
        String avatar = entity.imgUrl;
        long singleUid = entity.uid;
        String name = entity.nick;
        if (i == 0) {
            seatType = SeatType.TYPE_PRESENT;
            if (!StringUtil.isNullOrEmpty(entity.sign)) {
                introduceTv.setText(entity.sign);
            } else {
                // A user without a signature gets a fixed default introduction instead of keeping
                // the previous user's text.
                introduceTv.setText("这里有接待为您派单,欢迎点单~");
            }
            // An empty nick leaves the previous reception name shown.
            if (!StringUtil.isNullOrEmpty(name)) {
                presentNameTv.setText(name);
            }

        } else if (i == 1) {
            bossUid = singleUid;
            bossNickTv.setText(name);
            seatType = SeatType.TYPE_BOSS;
        } else {
            // Numbers the ordinary seats from 1, so view index 2 shows 1 and index 9 shows 8.
            babyViewNew.setNum(i - 1);
            babyViewNew.getNumTv().setVisibility(View.VISIBLE);
            babyViewNew.bottomContent.setVisibility(View.VISIBLE);
            seatType = SeatType.TYPE_PEIPEI;
        }
        // The uid is stored boxed as a Long. The casts in the click handlers and the contains
        // check in updateAudioVolumeList depend on that type.
        babyViewNew.setTag(singleUid);
        babyViewNew.bindSeatInfo(seatType, avatar, name, singleUid);
        babyViewNew.setBottomValue(entity);
    }

    public boolean isRoomClosed(RoomDetailRspInfo roomDetailRspInfo) {
        // True only for a successful reply (result 0) whose detail marks the room closed with
        // isClose equal to 1. A null reply or a null detail counts as not closed.
        return roomDetailRspInfo != null && roomDetailRspInfo.channelDetail != null && roomDetailRspInfo.result == 0 && roomDetailRspInfo.channelDetail.isClose == 1;
    }

    /**
     * Needs rootView to be inflated first. The list is cleared before refilling so that a
     * recreated view does not append a second set of seats.
     */
    public void initViews() {
        introduceTv = rootView.findViewById(R.id.present_introduce_tv);
        presentNameTv = rootView.findViewById(R.id.present_name_tv);
        bossNickTv = rootView.findViewById(R.id.boss_nick_name);
        introduceTv.setTextSize(9);
        babyViewList.clear();
        for (int i = 0; i < babyViewIds.length; i++) {
            babyViews[i] = rootView.findViewById(babyViewIds[i]);
            babyViews[i].setNum(String.valueOf(i - 2));
            babyViewList.add(babyViews[i]);
        }

        for (int i = 0; i < babyViewList.size(); i++) {
            // Every seat opens a user card when occupied. Only the reception seat also does
            // something when empty.
            if (i == 1) {
                babyViews[i].setAvatarStyle(7, getResources().getColor(R.color.channel_boss_round_color), R.drawable.chat_room_boss_wait_bg);
                babyViews[i].bottomContent.setVisibility(View.GONE);

                babyViews[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tag means a user is on the seat. For owners and managers, exitSeatIfOn
                        // fires its request before the card is shown.
                        if (v.getTag() != null) {
                            long uid = (Long) v.getTag();
                            exitSeatIfOn();
                            UserInfoCard userInfoCard = UserInfoCard.newInstance(uid, IRoomCore.VersionType.Version_New.mType);
                            userInfoCard.show(getChildFragmentManager(), "UserInfoCard");
                        }
                    }
                });
            } else if (i == 0) {
                babyViews[i].bottomContent.setVisibility(View.GONE);

                babyViews[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null) {
                            long uid = (Long) v.getTag();
                            exitSeatIfOn();
                            UserInfoCard userInfoCard = UserInfoCard.newInstance(uid, IRoomCore.VersionType.Version_New.mType);
                            userInfoCard.show(getChildFragmentManager(), "UserInfoCard");
                        } else {
                            long myUid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
                            if (!CoreFactory.getCore(IRoomV2Core.class).isReceiver(myUid)) {
                                if (CoreFactory.getCore(IRoomV2Core.class).isSelfOwner()) {
                                    CoreFactory.getCore(IRoomV2Core.class).receiverUpSeat();
                                } else if (CoreFactory.getCore(IRoomV2Core.class).isManager(myUid)) {
                                    CoreFactory.getCore(IRoomV2Core.class).managerUpSeat();
                                }
                            }
                        }
                    }
                });
            } else {
                babyViews[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null) {
                            long uid = (Long) v.getTag();
                            exitSeatIfOn();
                            UserInfoCard userInfoCard = UserInfoCard.newInstance(uid, IRoomCore.VersionType.Version_New.mType);
                            userInfoCard.show(getChildFragmentManager(), "UserInfoCard");
                        }
                    }
                });

            }
        }
    }

    /**
     * Sends a request only when the current user owns or manages the room, using the core's
     * current top and sub channel ids. Otherwise it does nothing.
     */
    public void exitSeatIfOn() {
        RoomV2Core roomCore = RoomV2Core.getV2Instance();
        if (roomCore.isSelfOwner() || roomCore.isManager(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId())) {
            roomCore.requestChannelDisableInfo(roomCore.getTopSid(), roomCore.getSubSid());
        }
    }

    /**
     * Seat indexes match list positions, so bindEmptySeat applies the reception and boss rules to
     * positions 0 and 1.
     */
    public void clearSeats() {
        for (int i = 0; i < babyViewList.size(); i++) {
            bindEmptySeat(babyViewList.get(i), i);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run right after inflation, because every later bind and event handler
        // uses the views and list it fills.
        rootView = inflater.inflate(R.layout.layout_channel_seat_new, container, false);
        initViews();
        return rootView;
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onGetRoomDetailInfo(RoomDetailRspInfo roomDetailRspInfo) {

        // The closed-room dialog does not stop the rest of the method. The detail is still stored
        // and the seats are still rebound underneath it. Pressing OK leaves the channel and then
        // asks observers to close the channel screen.
        if (isRoomClosed(roomDetailRspInfo)) {
            getDialogManager().showOkDialog("该房间已经关闭", "确定", false, new DialogManager.OkDialogListener() {
                @Override
                public void onOk() {
                    CoreFactory.getCore(IRoomV2Core.class).leaveChannel();
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onCloseChannelActivity();
                }
            });
        }

        CoreFactory.getCore(IRoomV2Core.class).setRoomDetailInfo(roomDetailRspInfo);

        // Any failed, null or detail-less reply empties every seat rather than keeping stale
        // occupants.
        if (roomDetailRspInfo != null && roomDetailRspInfo.result == 0 && roomDetailRspInfo.channelDetail != null) {
            RoomDetailRspInfo.RoomDetailRsp roomDetailRsp = roomDetailRspInfo.channelDetail;
            updateSeats(roomDetailRsp.receiveDetail, roomDetailRsp.bossDetail, roomDetailRsp.ppList);
        } else {
            clearSeats();
        }
    }

    /**
     * Broadcast updates are handled exactly like a direct detail reply.
     */
    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onRoomDetailInfoBroadcast(RoomDetailRspInfo roomDetailRspInfo) {
        onGetRoomDetailInfo(roomDetailRspInfo);
    }

    public static String TAG = ChannelSeatComponent.class.getSimpleName();

    @CoreEvent(clientClass = IRoomClient.class)
    public void updateAudioVolumeList(List<AudioVolume> audioVolumeList) {
        LogUtil.info(TAG, "AudioVolume updateAudioVolumeList audioVolumeList.size()=" + (audioVolumeList == null ? 0 : audioVolumeList.size()));
        // Collects the uids that currently have volume. Each occupied seat whose tagged uid is
        // among them gets its animation started, and every other seat, including empty ones, has
        // it stopped. A null or empty list stops all of them.
        if (audioVolumeList != null && audioVolumeList.size() > 0) {
            List<Long> audioIds = new ArrayList<>();
            for (AudioVolume audioVolume : audioVolumeList) {
                audioIds.add(audioVolume.getUid());
            }

            for (BabyViewNew babyViewNew : babyViewList) {
                if (babyViewNew.getTag() != null) {
                    if (audioIds.contains((Long) babyViewNew.getTag())) {
                        babyViewNew.startRadar();
                    } else {
                        babyViewNew.stopRadar();
                    }
                } else {
                    babyViewNew.stopRadar();
                }
            }

        } else {
            for (BabyViewNew bvn : babyViewList) {
                bvn.stopRadar();
            }
        }
    }

}
