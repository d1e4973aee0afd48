/*
 * Shows the seats of a boss room: one boss seat, one seat labelled 客服, and a changing set of
 * peipei seats placed in an EllipseLayout. Room detail events feed updateSeats, which binds or
 * clears the two fixed seats and builds fresh peipei views. updatePeipeiSeats then compares those
 * views with the ones already shown, matching them by the uid stored in each view's tag. Those
 * tags are the shared state: click handlers open a user info card for the tagged uid, and audio
 * volume events start or stop each seat's radar while its uid is speaking. Every handler reads the
 * view fields set by bindViews, so bindViews must run first.
 */
package com.yy.peiwan.channel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.media.channel.AudioVolume;
import com.yy.core.room.IRoomCore;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.core.room.protocol.BossCallServerInfo;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.util.log.LogUtil;
import com.yy.peiwan.baseui.BaseMainFragment;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.view.EllipseLayout;
import com.yy.peiwan.order.speedorder.view.widget.RadarLayout;
import com.yy.peiwan.widget.RoomBabyView;

import java.util.ArrayList;
import java.util.List;

/**
 * Boss房座位信息
 */

public class ChannelBossRoomSeatComponentNew extends BaseMainFragment {

    /**
     * Used as the log tag for the audio volume log line.
     */
    public static String TAG = ChannelBossRoomSeatComponentNew.class.getSimpleName();

    /**
     * The last bound boss and present users. updateSeats compares them with the incoming entities
     * to decide whether to fade a seat in or out, so they must be overwritten only after that
     * comparison.
     */
    RoomUserEntity bossUser;
    RoomUserEntity presentUser;
    RoomBabyView bossView;
    RoomBabyView presentView;
    EllipseLayout ellipseLayout;
    RadarLayout radarLayout;
    /**
     * After each update, seatViews holds the boss view, then the present view, then the peipei
     * views, and it is the list the audio volume handler walks. peipeiViews holds the peipei views
     * last handed to ellipseLayout.
     */
    List<RoomBabyView> seatViews = new ArrayList<>();
    List<RoomBabyView> peipeiViews = new ArrayList<>();

    public static ChannelBossRoomSeatComponentNew newInstance() {
        return new ChannelBossRoomSeatComponentNew();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_channel_boss_room_seat_new, container, false);
        // Every other method reads the fields set here, so the views must be bound before the
        // fragment returns its root.
        bindViews(view);
        return view;
    }

    private void updateSeats(RoomUserEntity presentUserEntity, RoomUserEntity bossUserEntity, List<RoomUserEntity> babyList) {
        //boss userEntity为空，说明这个坑位没有人，要把这个坑位的狀況都隐藏
        if (bossUserEntity == null) {
            // An empty avatar URL plus a null tag marks the seat as empty: with a null tag the
            // click listener ignores taps and the audio handler stops this seat's radar.
            bossView.loadAvatar("", RoomBabyView.SeatType.TYPE_BOSS);
            bossView.setTag(null);
        } else {
            bossView.bindSeatUser(bossUserEntity, RoomBabyView.SeatType.TYPE_BOSS, "");
            // The uid is boxed into the tag, and both the click handlers and updateAudioVolumeList
            // cast it back with (long).
            bossView.setTag(bossUserEntity.uid);
        }

        //bossUser 前后状态不一致时加个动画
        if (bossUser == null && bossUserEntity != null) {
            animateView(bossView, 0.0f, 1.0f, 500, null);
        }
        if (bossUser != null && bossUserEntity == null) {
            animateView(bossView, 1.0f, 0.0f, 500, null);
        }


        //处理新的保存
        bossUser = bossUserEntity;

        if (presentUserEntity == null) {
            presentView.setName("");
            presentView.loadAvatar("", RoomBabyView.SeatType.TYPE_PRESENT);
            presentView.setTag(null);
        } else {
            presentView.setName(presentUserEntity.nick);
            // The number label is set to 客服 here, the same label bindViews gives this seat.
            presentView.bindSeatUser(presentUserEntity, RoomBabyView.SeatType.TYPE_PRESENT, "客服");
            presentView.setTag(presentUserEntity.uid);
        }
        if (presentUser == null && presentUserEntity != null) {
            animateView(presentView, 0.0f, 1.0f, 500, null);
        }
        if (presentUser != null && presentUserEntity == null) {
            animateView(presentView, 1.0f, 0.0f, 500, null);
        }
        //处理新的保存
        presentUser = presentUserEntity;

        int index;
        //每次加入
        List<RoomBabyView> newTemp = new ArrayList<>();
        // A fresh RoomBabyView is built for every non-null entry on every update. Entries that are
        // already seated are later dropped in favour of the view already on screen.
        if (babyList != null && babyList.size() > 0) {
            for (index = 0; index < babyList.size(); index++) {
                RoomUserEntity data = babyList.get(index);
                if (data != null) {
                    RoomBabyView peipeiView = new RoomBabyView(this.getActivity());
                    // The seat number is the list position plus one, counted before null entries
                    // are skipped, so for [A, null, B] the labels are 1 and 3.
                    peipeiView.bindSeatUser(data, RoomBabyView.SeatType.TYPE_PEIPEI, String.valueOf(index + 1));
                    peipeiView.setTag(data.uid);
                    peipeiView.setAvatarStyle(DensityUtil.dip2px(this.getActivity(), 2), getResources().getColor(R.color.channel_pei_round_color), R.drawable.my_room_pei_bg);

                    // The uid is read from the tag when the click happens, not when the listener
                    // is created.
                    peipeiView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getTag() != null) {
                                UserInfoCard userInfoCard = UserInfoCard.newInstance((long) view.getTag(), IRoomCore.VersionType.Version_Boss_Wait.mType);
                                userInfoCard.show(getChildFragmentManager(), "UserInfoCard");
                            }
                        }
                    });
                    newTemp.add(peipeiView);
                }
            }
        }


        //小陪陪,判断是否已经有这个坑已经有人坐,如果有,则删除原先这个坑位
        //涉及动画展示问题
        List<RoomBabyView> shownViews = updatePeipeiSeats(peipeiViews, newTemp);

        // The views on screen from now on: the kept ones stay, the new ones are added.
        peipeiViews.clear();
        // When removals are animated, the layout still shows the old views for about 500 ms, but
        // peipeiViews already holds the final list.
        peipeiViews.addAll(shownViews);


        // The boss and present views are listed even when their seats are empty; their null tags
        // keep their radar off.
        seatViews.clear();
        seatViews.add(bossView);
        seatViews.add(presentView);
        seatViews.addAll(peipeiViews);
    }

    /**
     * Compares the old and new peipei seat views by the uid held in each tag. It fades out the
     * views whose uid is gone, then tells ellipseLayout which indexes to remove and which new
     * views to add. Both lists are read only; it returns the views the layout shows afterwards,
     * which the caller keeps as peipeiViews.
     */
    private List<RoomBabyView> updatePeipeiSeats(List<RoomBabyView> oldPeipeiViews, List<RoomBabyView> newPeipeiViews) {
        // Case 1: nothing is shown yet, so every new view is added at once and becomes the shown
        // list.
        if (oldPeipeiViews.size() == 0) { //如果原先的没有人就肯定是我们的 baby View是从无人 到有陪陪,
            if (newPeipeiViews.size() > 0) {
                ellipseLayout.addBabyViews(newPeipeiViews);
            }
            return newPeipeiViews;

        } else if (newPeipeiViews.size() == 0) { //如果原先的不是空,但是新的是空.则需要移除调用老的数据排除调就可以
            // Case 2: removal indexes are collected from last to first, so three old views give
            // the list [2, 1, 0].
            List<Integer> removeList = new ArrayList<>();
            for (int i = 0; i < oldPeipeiViews.size(); i++) {
                removeList.add(oldPeipeiViews.size() - 1 - i);
                // One animator is started per old view; only the last one's end removes the views,
                // so removeBabyViews runs once.
                animateView(oldPeipeiViews.get(i), 1.0f, 0.0f, 500, i < oldPeipeiViews.size() - 1 ? null : new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        ellipseLayout.removeBabyViews(removeList);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
            // The empty list is returned at once, even though the layout keeps the fading views
            // until the last animation ends.
            return new ArrayList<>();
        } else { //如果新旧数据都不是空.则需要逐个比较那些移除.
            //获取旧数据的tag
            List<Integer> removeList = new ArrayList<>();
            List<RoomBabyView> removeViewList = new ArrayList<>();
            List<RoomBabyView> addList = new ArrayList<>();
            List<RoomBabyView> newKeepList = new ArrayList<>();

            // Case 3: each old view is kept if some new view carries the same uid. Otherwise its
            // index, in ascending order here, and the view itself are queued for removal.
            boolean isContain = false;
            for (int i = 0; i < oldPeipeiViews.size(); i++) {
                RoomBabyView tempView = oldPeipeiViews.get(i);
                isContain = false;
                for (int j = 0; j < newPeipeiViews.size(); j++) {
                    // Views without a tag never match, so an old view with no tag is always
                    // removed.
                    if (tempView.getTag() != null && newPeipeiViews.get(j).getTag() != null) {
                        long babyOneId = (long) tempView.getTag();
                        long babyTwoId = (long) newPeipeiViews.get(j).getTag();
                        if (babyOneId == babyTwoId) {
                            isContain = true;
                            break;
                        }
                    }
                }
                if (isContain) {
                    // The old view is kept and the new one is not, so a kept seat keeps the
                    // binding and number label from the update that created it.
                    newKeepList.add(tempView);
                } else {
                    removeList.add(i);
                    removeViewList.add(tempView);
                }
            }


            // New views whose uid already has a kept view are dropped, and the rest are queued to
            // add. For example, old uids [A, B, C] and new uids [B, D] give removeList [0, 2],
            // kept [old B], addList [new D] and the result [old B, new D].
            for (int i = 0; i < newPeipeiViews.size(); i++) {
                RoomBabyView tempView = newPeipeiViews.get(i);
                isContain = false;
                for (int j = 0; j < newKeepList.size(); j++) {
                    long newKeepId = (long) tempView.getTag();
                    long keepId = (long) newKeepList.get(j).getTag();
                    if (newKeepId == keepId) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    addList.add(tempView);
                }
            }

            //如果有要删除的 就动画展示删除,再根据下标删除
            if (removeList.size() > 0) {
                // When something is removed, the additions also wait for the last fade-out, so new
                // seats reach ellipseLayout only after the old ones have left it.
                for (RoomBabyView tempView : removeViewList) {
                    // Only the last removed view's animation end changes the layout, once.
                    animateView(tempView, 1.0f, 0.0f, 500, tempView != removeViewList.get(removeViewList.size() - 1) ? null : new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            ellipseLayout.removeBabyViews(removeList);
                            ellipseLayout.addBabyViews(addList);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                }
            } else {
                // With nothing to remove, the additions go to the layout immediately.
                ellipseLayout.addBabyViews(addList);
            }
            // Kept views come first, followed by the added ones in the order of the new list.
            newKeepList.addAll(addList);
            return newKeepList;
        }
    }


    public void bindViews(View view) {
        // These casts assume the ids name views of these types in the inflated layout.
        bossView = (RoomBabyView) view.findViewById(R.id.boss_view);
        presentView = (RoomBabyView) view.findViewById(R.id.present_baby_view);
        ellipseLayout = (EllipseLayout) view.findViewById(R.id.ellipse_layout);
        radarLayout = (RadarLayout) view.findViewById(R.id.call_radar_layout);

        bossView.layoutViews();
        bossView.nameView.setVisibility(View.GONE);
        bossView.numView.setVisibility(View.GONE);
        bossView.setAvatarStyle(DensityUtil.dip2px(getActivity(), 2),
                getResources().getColor(R.color.channel_boss_round_color), R.drawable.my_room_boss_bg);
        // Both fixed seats start invisible, and the first fade-in in animateView makes them
        // visible.
        bossView.setVisibility(View.INVISIBLE);

        presentView.setVisibility(View.INVISIBLE);
        // The present seat shows a fixed 客服 label, centred in its number view by the layout params
        // set below.
        presentView.setNum("客服");
        presentView.nameView.setVisibility(View.VISIBLE);
        presentView.setAvatarStyle(DensityUtil.dip2px(getActivity(), 2),
                getResources().getColor(R.color.channel_pei_round_color), R.drawable.my_room_pei_bg);

        RelativeLayout.LayoutParams numLayoutParams = (RelativeLayout.LayoutParams) presentView.numView.getLayoutParams();
        numLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        numLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        numLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        presentView.numView.setLayoutParams(numLayoutParams);


        // Clicks on the fixed seats open a user info card for the uid in the tag, using the
        // boss-wait version type. An empty seat has a null tag, so its clicks do nothing.
        bossView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    UserInfoCard userInfoCard = UserInfoCard.newInstance((long) view.getTag(), IRoomCore.VersionType.Version_Boss_Wait.mType);
                    userInfoCard.show(getChildFragmentManager(), "UserInfoCard");
                }
            }
        });
        presentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    UserInfoCard userInfoCard = UserInfoCard.newInstance((long) view.getTag(), IRoomCore.VersionType.Version_Boss_Wait.mType);
                    userInfoCard.show(getChildFragmentManager(), "UserInfoCard");
                }
            }
        });
    }

    public void animateView(View view, float alphaPro, float scaleXPro, long duration, Animator.AnimatorListener animatorListener) {
        // The view is made visible first so that a fade-in from alpha 0 can be seen. A fade-out
        // leaves the view visible at alpha 0 and scale 0.
        view.setVisibility(View.VISIBLE);
        // The two float parameters are plain from and to values shared by all three properties:
        // alpha, scaleX and scaleY each go from alphaPro to scaleXPro.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", alphaPro, scaleXPro);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "scaleX", alphaPro, scaleXPro);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(view, "scaleY", alphaPro, scaleXPro);

        AnimatorSet animatorSet = new AnimatorSet();
        // These two play/with calls link all three animators, so they run together for the same
        // duration.
        animatorSet.play(objectAnimator).with(objectAnimator2);
        animatorSet.play(objectAnimator2).with(objectAnimator3);
        animatorSet.setDuration(duration);
        animatorSet.start();
        // The listener is attached after start; the callers in this class use only its
        // onAnimationEnd.
        if (animatorListener != null) {
            animatorSet.addListener(animatorListener);
        }
    }


    public void clearSeat(final RoomBabyView roomBabyView, RoomBabyView.SeatType peipei) {
        // Each branch passes the matching seat type to loadAvatar with an empty URL. Any type
        // other than boss or present is treated as peipei.
        if (peipei == RoomBabyView.SeatType.TYPE_BOSS) {
            roomBabyView.loadAvatar("", RoomBabyView.SeatType.TYPE_BOSS);
        } else if (peipei == RoomBabyView.SeatType.TYPE_PRESENT) {
            roomBabyView.loadAvatar("", RoomBabyView.SeatType.TYPE_PRESENT);
        } else {
            roomBabyView.loadAvatar("", RoomBabyView.SeatType.TYPE_PEIPEI);
        }
        roomBabyView.setName("");
        // Clearing the tag makes clicks on this seat do nothing and makes updateAudioVolumeList
        // stop its radar.
        roomBabyView.setTag(null);

    }

    public void clearAllSeats() {
        clearSeat(bossView, RoomBabyView.SeatType.TYPE_BOSS);
        clearSeat(presentView, RoomBabyView.SeatType.TYPE_PRESENT);
        // Only the list is emptied here. Peipei views already in ellipseLayout are removed only
        // through updatePeipeiSeats or onDestroy.
        peipeiViews.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens before the views were bound.
        if (ellipseLayout != null) {
            ellipseLayout.removeAllBabyViews();
        }
        if (bossView != null) {
            bossView.stopRadar();
        }
        if (presentView != null) {
            presentView.stopRadar();
        }
    }

    /**
     * Calling the present seat swaps the boss seat's own radar for the page-level radarLayout.
     * callPresentStop and onTimerFinish swap them back.
     */
    @CoreEvent(clientClass = IChannelUIClient.class)
    public void callPresentStart() {
        LogUtil.info(this, "callPresentStart");
        radarLayout.setVisibility(View.VISIBLE);
        radarLayout.start();
        bossView.radarLayout.setVisibility(View.INVISIBLE);
    }

    @CoreEvent(clientClass = IChannelUIClient.class)
    public void callPresentStop() {
        LogUtil.info(this, "callPresentStop");
        radarLayout.stop();
        radarLayout.setVisibility(View.GONE);
        bossView.radarLayout.setVisibility(View.VISIBLE);
    }


    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onBossRoomDetailInfoBroadcast(RoomDetailRspInfo roomDetailRspInfo) {
        // Broadcasts take the same path as a direct detail response.
        onGetBossRoomDetailInfo(roomDetailRspInfo);
    }


    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onGetBossRoomDetailInfo(RoomDetailRspInfo roomDetailRspInfo) {
        // A failed or empty response clears every seat: the shown peipei seats are removed from
        // ellipseLayout before peipeiViews is emptied.
        if (roomDetailRspInfo == null || roomDetailRspInfo.result != 0 || roomDetailRspInfo.channelDetail == null) {
            // The last users are reset without a fade-out, so the next non-empty update fades both
            // fixed seats in again.
            bossUser = null;
            presentUser = null;
            List<RoomBabyView> newTemp = new ArrayList<>();
            // With an empty new list, this call fades out and removes every shown peipei seat. Its
            // return value is not needed because peipeiViews is cleared next.
            updatePeipeiSeats(peipeiViews, newTemp);

            peipeiViews.clear();
            seatViews.clear();
            clearAllSeats();
            return;
        }


        // A result of 0 with a channel detail is treated as success. Its boss, service and peipei
        // entries drive the seats, and a null entry empties its seat.
        RoomDetailRspInfo.RoomDetailRsp info = roomDetailRspInfo.channelDetail;
        RoomUserEntity presentUserEntity = info.serviceDetail;   //客服信息
        RoomUserEntity bossUserEntity = info.bossDetail;     //老板信息
        List<RoomUserEntity> babyList = info.ppList;     //陪陪信息
        seatViews.clear();
        updateSeats(presentUserEntity, bossUserEntity, babyList);
    }



    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onBossCallServer(BossCallServerInfo boolCallServerInfo) {
        // Only logged; this event does not change the seats.
        LogUtil.info(this, "onBossCallServer");
    }


    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onTimerFinish() {
        LogUtil.info(this, "onTimerFinish");

        // The end of the timer undoes callPresentStart in the same way callPresentStop does.
        radarLayout.stop();
        radarLayout.setVisibility(View.GONE);
        bossView.radarLayout.setVisibility(View.VISIBLE);
    }


    @CoreEvent(clientClass = IRoomClient.class)
    public void updateAudioVolumeList(List<AudioVolume> audioVolumeList) {
        LogUtil.info(TAG, "AudioVolume updateAudioVolumeList audioVolumeList.size()=" + (audioVolumeList == null ? 0 : audioVolumeList.size()), new Object[0]);
        //如果说话的列表不是空
        if (audioVolumeList != null && audioVolumeList.size() > 0) {
            // Speaker uids are gathered into a list, and each seat's tag is then looked up in it,
            // so a seat's radar runs only while its uid is among the speakers.
            List<Long> meList = new ArrayList<>();
            for (AudioVolume mSpeaker : audioVolumeList) {
                meList.add(mSpeaker.getUid());
            }
            // Only views in seatViews are checked, so before the first successful room detail the
            // list is empty and nothing changes.
            for (RoomBabyView babyView : seatViews) {
                if (babyView.getTag() != null) {
                    //判断tag是否由存在： 即是否坑位上有人。 如果有再进一步处理
                    if (meList.contains((long) babyView.getTag())) {
                        babyView.startRadar();
                    } else {
                        babyView.stopRadar();
                    }
                } else {
                    babyView.stopRadar();
                }
            }
        } else {
            // A null or empty list means nobody is speaking, so every seat's radar stops.
            for (RoomBabyView babyView : seatViews) {
                babyView.stopRadar();
            }
        }
    }


}
