/*
 * Exercises RewardCore against the gift catalogue and the per-user balances held in EntServer,
 * logging RewardClient events as text lines. The first test runs the gift list and its cache, an
 * unpaid and a paid send, an order, the reward list and gift info, then looks for the reward line
 * in the room chat cache. The second test drops all requests and checks the order timeout.
 */
package com.yy.core.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.yy.common.notification.annotation.CoreEvent;
import com.yy.common.util.pref.CommonPref;
import com.yy.core.reward.RewardClient;
import com.yy.core.reward.bean.RewardGetInfoBean;
import com.yy.core.reward.bean.RewardGiftRspBean;
import com.yy.core.reward.bean.RewardListBean;
import com.yy.core.reward.bean.RewardOrderBean;
import com.yy.core.reward.bean.RewardPresentBean;
import com.yy.core.reward.bean.RewardSendGiftBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RewardTest extends CoreTestBase {

    @CoreEvent(clientClass = RewardClient.class)
    public void notifyGiftListRsp(RewardGiftRspBean bean) {
        // Logs the number of gifts in the reply, so the single gift set up on the server gives
        // "gifts 1".
        log("gifts", bean.data.size());
    }

    @CoreEvent(clientClass = RewardClient.class)
    public void notifySendGiftRsp(RewardSendGiftBean bean) {
        // A status of 1 is what the test expects without balance, and 0 once the send is paid.
        log("sent", bean.status);
    }

    @CoreEvent(clientClass = RewardClient.class)
    public void notifyRewardOrder(RewardOrderBean bean) {
        log("order", bean.result);
    }

    @CoreEvent(clientClass = RewardClient.class)
    public void notifyRewardList(RewardListBean bean) {
        log("rewards", bean.rewardMembers);
    }

    @CoreEvent(clientClass = RewardClient.class)
    public void notifyRewardGetInfo(RewardGetInfoBean bean) {
        log("info", bean.present.size());
    }

    @CoreEvent(clientClass = RewardClient.class)
    public void rewardOrderTimeOut() {
        log("order timeout");
    }

    @Test
    public void giftListSendGiftOrderListAndInfo() {
        // Gift id 7 priced 10 is put on the server before joining room 500, so the gift list reply
        // contains it.
        RewardPresentBean rose = new RewardPresentBean();
        rose.id = 7;
        rose.name = "rose";
        rose.price = 10;
        server.gifts.add(rose);
        joinNewChannel(500);
        reward.requestGiftList();
        idle();
        assertTrue(log.toString(), log.contains("gifts 1"));
        // Besides the event, the list must be findable by id, stored in CommonPref, and loadable
        // back from that cache.
        assertEquals("rose", reward.findPresentById(7).name);
        assertNotNull(CommonPref.instance().getRewardGiftList());
        assertEquals(1, reward.loadGiftListFromCache().size());

        // Two roses to OTHER while ME has no balance are answered with status 1.
        reward.sendGift(Collections.singletonList(OTHER), 7, 2, 0, 0);
        idle();
        assertTrue("unpaid without balance", log.contains("sent 1"));
        // With a balance of 100, the paid send of two roses costs 2 × 10 and the order of one
        // costs 1 × 10, leaving 100 − 20 − 10 = 70.
        server.balances.put(ME, 100L);
        reward.sendGift(Collections.singletonList(OTHER), 7, 2, 0, 0);
        reward.requestOrder(OTHER, 7, 1, 0, 0);
        reward.requestRewardList(OTHER, 0, 0, 10);
        reward.requestGiftInfo();
        idle();
        assertTrue(log.toString(), log.contains("sent 0") && log.contains("order 0") && log.contains("rewards 1") && log.contains("info 1"));
        assertEquals(70L, (long) server.balances.get(ME));
        ChannelMessage line = null;
        // Scans the chat cache for type 112 messages, keeping the last one; its text must be the
        // gift name.
        for (ChannelMessage m : room.getChatCacheList()) {
            if (m.type == 112) {
                line = m;
            }
        }
        assertNotNull("the reward broadcast is a chat line", line);
        assertEquals("rose", line.text);
    }

    @Test
    public void rewardOrderTimesOut() {
        // Once requests go nowhere, 11 s of looper time must fire rewardOrderTimeOut.
        dropRequests();
        reward.requestOrder(OTHER, 7, 1, 0, 0);
        pass(Duration.ofSeconds(11));
        assertTrue(log.contains("order timeout"));
    }
}
