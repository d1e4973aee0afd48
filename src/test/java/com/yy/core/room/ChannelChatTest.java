/*
 * Robolectric tests for the room chat cache, covering how sent text, server pushes, orders, system
 * notices and uploads become cached lines. updateChannelMessage is the only listener. It records
 * each update's own line in updated and rebuilds log from the whole cache, one "type nickname
 * text" line per message, so after every update log mirrors the current cache.
 */
package com.yy.core.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.centerorder.ICenterOrderClient;
import com.yy.core.centerorder.OrderChannelBCContent;
import com.yy.core.centerorder.OrderChannelBCEntity;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.ent.peiwan.protocols.SysNotificationBroadCast;
import com.yy.core.reward.bean.RewardChannelBCBean;
import com.yy.core.room.protocol.RoomBroadcastInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class ChannelChatTest extends CoreTestBase {

    /**
     * Holds the text of the message each update carries, in arrival order.
     */
    private final List<String> updated = new ArrayList<>();

    /** The listeners get the whole cache with each update; the lines are read from it. */
    @CoreEvent(clientClass = IRoomClient.class)
    public void updateChannelMessage(ChannelMessage message, LinkedList<ChannelMessage> messages) {
        updated.add(message.text);
        log.clear();
        for (ChannelMessage m : messages) {
            log(m.type, m.nickname, m.text);
        }
    }

    @Test
    public void sentTextComesBackAndBroadcastsBecomeChatLines() throws Exception {
        joinNewChannel(200);
        room.sendChannelMessage(" hello /{wx ");
        idle();
        // The spaces around the text are trimmed, and the line comes back as type 0 with the
        // user's nickname.
        assertTrue(log.toString(), log.contains("0 me hello /{wx"));

        server.push(324, broadcast(1, "welcome"));
        server.push(147, broadcast(5, "is waiting"));
        RewardChannelBCBean gift = new RewardChannelBCBean();
        gift.presentName = "rose（当前版本过低，请及时更新）";
        gift.peipeinick = "pp";
        server.push(197, gift);
        OrderChannelBCEntity order = new OrderChannelBCEntity();
        order.content = Collections.singletonList(new OrderChannelBCContent());
        order.content.get(0).status = 102;
        order.content.get(0).ppNick = "pp";
        NotificationCenter.INSTANCE.getObserver(ICenterOrderClient.class).onOrderChannelBC(order);
        SysNotificationBroadCast.SysNotificationBroadCastData sys = new SysNotificationBroadCast.SysNotificationBroadCastData();
        sys.messages = new SysNotificationBroadCast.SysNotificationBroadCastItem[]{new SysNotificationBroadCast.SysNotificationBroadCastItem()};
        sys.messages[0].msg_type = 1;
        sys.messages[0].content = "notice";
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onSysNotificationBroadCast(sys);
        // The sent line plus the five notices make six cache lines; the wait lets all the pushes
        // be handled first.
        waitFor(() -> log.size() == 6);
        assertTrue(log.toString(), log.contains("109 other welcome"));
        assertTrue(log.toString(), log.contains("118 other is waiting"));
        // Push 197 turns into type 112, and the bracketed suffix after the gift name is dropped,
        // leaving "rose".
        assertTrue(log.toString(), log.contains("112 pp rose"));
        assertTrue(log.toString(), log.contains("111 pp pp"));
        // A system notice has type 102 and no nickname, which prints as null.
        assertTrue(log.toString(), log.contains("102 null notice"));
    }

    @Test
    public void uploadedImageIsCachedByItsLocalContent() {
        joinNewChannel(230);
        String local = "[dyimg progress=50]/sdcard/a.jpg[/dyimg]";
        ChannelMessageCore.getInstance().onUploadFinish("ChannelMessage-7", "http://img/a.jpg", local, null);
        idle();
        // The upload is cached under its whole local content, tag and progress included, while the
        // reverse lookup gives back just the file path inside the tag.
        assertEquals("http://img/a.jpg", ChannelMessageCore.getInstance().getCachedBs2Url(local));
        assertEquals("/sdcard/a.jpg", ChannelMessageCore.getInstance().getContentByBs2Url("http://img/a.jpg"));
    }

    @Test
    public void cacheDropsTheOldestQuarterWhenFull() {
        joinNewChannel(210);
        room.getChatCacheList().clear();
        for (int i = 0; i < 1001; i++) {
            ChannelMessage m = new ChannelMessage();
            m.uid = OTHER;
            m.text = "line " + i;
            room.appendChannelMessage(m);
        }
        idle();
        assertEquals(751, room.getChatCacheList().size());
        assertEquals("line 250", room.getChatCacheList().getFirst().text);
    }

    @Test
    public void eachUpdateCarriesItsOwnLineWhenTwoComeTogether() {
        joinNewChannel(220);
        updated.clear();
        for (String text : new String[]{"first", "second"}) {
            ChannelMessage m = new ChannelMessage();
            m.uid = OTHER;
            m.text = text;
            room.appendChannelMessage(m);
        }
        idle();
        // Two appends before the queue runs still yield two updates, each naming its own line
        // rather than the latest.
        assertEquals(Arrays.asList("first", "second"), updated);
    }

    private static RoomBroadcastInfo broadcast(int type, String msg) {
        RoomBroadcastInfo info = new RoomBroadcastInfo();
        info.type = type;
        info.msg = msg;
        info.uid = OTHER;
        // colorMsg is set to the name that the expected lines show for these notices.
        info.colorMsg = "other";
        return info;
    }
}
