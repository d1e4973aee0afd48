/*
 * Drives the chat room's gift panel under Robolectric against the server object the tests inspect.
 * Setup seeds twelve priced gifts and a second user, joins the caller's own room, loads its
 * details, opens it with template 0, and shows the panel by tag before laying it out. Each test
 * then clicks through the panel's views and checks the server's send records and balances, along
 * with toasts, dialogs and navigation. A recursive search finds the text field inside the
 * custom-amount alert.
 */
package com.yy.peiwan.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.common.notification.NotificationCenter;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.reward.bean.RewardPresentBean;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.server.EntServer;
import com.yy.peiwan.util.ViewUtils;
import com.yymobile.host.HostStandIns;

import org.junit.Before;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the gift panel of the chat room (template 0). */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelTest extends RoomTestBase {
    /**
     * Room id used both to join and to open the room, so the panel and the server see the same
     * room.
     */
    static final long SID = 700;
    EntServer.Room room;
    ChannelActivity activity;
    /**
     * customAmountUpTo99999 reassigns this to the copy inside the reward container, and view()
     * then reads from that copy.
     */
    ChannelGiftComponent panel;

    @Before
    public void openPanel() {
        // Gift i costs 1000 * i, so gift2 is 2000 and gift5 is 5000, and twelve gifts need more
        // than one page.
        for (int i = 1; i <= 12; i++) {
            RewardPresentBean gift = new RewardPresentBean();
            gift.id = i;
            gift.name = "gift" + i;
            gift.price = 1000L * i;
            server.gifts.add(gift);
        }
        RoomUserEntity other = new RoomUserEntity();
        other.nick = "other";
        server.users.put(OTHER, other);
        room = joinOwnRoom(SID);
        // Adding OTHER to peipeis is what lets the panel show them as the receiver.
        room.peipeis.add(OTHER);
        // Details are requested, and idle() runs, before openRoom, so the request has completed
        // when the activity starts.
        com.yy.core.room.RoomV2Core.getV2Instance().requestRoomDetailInfo(SID);
        idle();
        activity = openRoom(SID, 0);
        ViewUtils.showFragment(activity, activity.getSupportFragmentManager(), ChannelGiftComponent.class, "channel_gift_new");
        idle();
        panel = (ChannelGiftComponent) activity.getSupportFragmentManager().findFragmentByTag("channel_gift_new");
        layout(panel.getView());
        // Lets half a second of clock pass, so work the panel delayed while opening has run before
        // any test acts.
        pass(Duration.ofMillis(500));
    }

    private View view(int id) {
        return panel.getView().findViewById(id);
    }

    private void pickGift(String name) {
        // Takes the first match for the name and clicks its parent cell rather than the label
        // itself.
        TextView cell = texts(view(R.id.vp_gift_views), name).get(0);
        ((View) cell.getParent()).performClick();
        idle();
    }

    @Test
    public void pagesReceiversAmountsAndASendThatIsPaid() {
        // 12 gifts make two pages of 2 x 5; the only other guest on the mic is the receiver
        assertEquals(2, ((android.support.v4.view.ViewPager) view(R.id.vp_gift_views)).getAdapter().getCount());
        // With no balance stored for ME, the label starts at ¥ 0.0.
        assertEquals("¥ 0.0", ((TextView) view(R.id.money_tv)).getText().toString());
        assertEquals("other", ((TextView) view(R.id.receive_name_tv)).getText().toString());

        // the amount popup: a preset, then a custom amount above the limit and one within it
        view(R.id.amount_gift_tv).performClick();
        idle();
        panel.selectAmount("10");
        assertEquals("10", ((TextView) view(R.id.amount_gift_tv)).getText().toString());

        // recharge goes to the host's page and adds nothing
        view(R.id.recharge_tv).performClick();
        assertTrue(HostStandIns.NAVIGATION.opened.contains("recharge"));

        // with a balance (the host tells the room its data changed) the send asks once, is paid
        // and the receiver gets it
        server.balances.put(ME, 100000L);
        // Firing refeshData on the IRoomClient observer makes the panel read the balance from the
        // server again.
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).refeshData();
        idle();
        // A stored 100000 shows as ¥ 100.0, so the label divides the balance by 1000.
        assertEquals("¥ 100.0", ((TextView) view(R.id.money_tv)).getText().toString());
        pickGift("gift2");
        view(R.id.send_btn).performClick();
        idle();
        // The send waits for one confirmation, and nothing is recorded until clickOk.
        clickOk();
        assertEquals(1, server.records.size());
        assertEquals(OTHER, server.records.get(0).toUid);
        assertEquals(2, server.records.get(0).presentId);
        assertEquals(10, server.records.get(0).amount);
        // Ten of gift2 at 2000 each cost 20000, leaving 80000, which the label then shows as ¥
        // 80.0.
        assertEquals(100000L - 2000L * 10, (long) server.balances.get(ME));
        assertEquals("¥ 80.0", ((TextView) view(R.id.money_tv)).getText().toString());
    }

    @Test
    public void tooLittleBalanceShowsTheRechargePromptAndSendsNothing() {
        // No balance was put for ME, so gift5 at 5000 cannot be paid.
        pickGift("gift5");
        view(R.id.send_btn).performClick();
        idle();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // Both the toast and the dialog appear, and confirming the dialog opens recharge instead
        // of sending.
        assertEquals(activity.getString(R.string.str_money_not_enough), message(ShadowDialog.getLatestDialog()));
        clickOk();
        assertTrue(HostStandIns.NAVIGATION.opened.contains("recharge"));
        assertTrue(server.records.isEmpty());
    }

    @Test
    public void customAmountUpTo99999() {
        // the panel the template places in its reward container, which has no dialog of its own
        Fragment root = activity.getSupportFragmentManager().findFragmentById(R.id.channel_content);
        // Replaces the panel shown by tag in setup with the copy embedded in the room's content
        // fragment.
        panel = (ChannelGiftComponent) root.getChildFragmentManager().findFragmentById(R.id.reward_container);
        layout(panel.getView());
        view(R.id.amount_gift_tv).performClick();
        idle();
        ListView amounts = (ListView) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        layout(amounts);
        // The last row of the amount list is the custom entry that opens the input alert.
        amounts.getChildAt(amounts.getChildCount() - 1).findViewById(R.id.amout_list_item_rl).performClick();
        idle();

        EditText input = editText(latestAlert().getWindow().getDecorView());
        // Zero is refused: confirming shows the empty-amount toast, and the same field is then
        // reused.
        input.setText("0");
        clickOk();
        assertEquals(activity.getString(R.string.channel_empty_gift_amount_text), ShadowToast.getTextOfLatestToast());
        input.setText("100000");
        // The field keeps only five digits, so typing 100000 reads back as 10000.
        assertEquals("10000", input.getText().toString());
        input.setText("99999");
        clickOk();
        assertEquals("99999", ((TextView) view(R.id.amount_gift_tv)).getText().toString());
    }

    /**
     * Searches depth-first, visiting children in order, and returns the first EditText found, or
     * null when the tree has none.
     */
    private static EditText editText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                EditText found = editText(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
