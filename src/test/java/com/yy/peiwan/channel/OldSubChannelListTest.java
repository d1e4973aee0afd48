/*
 * Exercises the old-version sub-channel list. Channel 800 is created in the voice SDK with one
 * open sub-channel and one that needs a password, and the list is opened through the navigation
 * API by version. Rows are read by asking the adapter for a fresh group view, then tapped. The
 * checks cover the room core's sub-sid and channel state, the password dialog, and whether the
 * list finishes or starts anything.
 */
package com.yy.peiwan.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.yy.core.channel.ChannelState;
import com.yy.core.room.IRoomCore;
import com.yy.core.room.RoomV2Core;
import com.yy.mobile.plugin.channel.R;
import com.yy.peiwan.channel.old.GameVoiceSubChannelListActivity;
import com.yy.peiwan.channel.type.ChannelVersionType;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OldSubChannelListTest extends PluginTestBase {

    /**
     * Channel_Old with sub-sid 0 opens the list for top channel 800. startedActivity also
     * registers the page so it is destroyed after the test.
     */
    private GameVoiceSubChannelListActivity openList() {
        navigation().startChannelByVersion(RuntimeEnvironment.getApplication(), ChannelVersionType.Channel_Old.mType, 800, 0);
        return startedActivity(GameVoiceSubChannelListActivity.class);
    }

    /**
     * A new group view is built from the adapter on every call, so a row reflects the state at
     * call time, such as the highlight on the current channel, without laying out the list.
     */
    private static View groupRow(GameVoiceSubChannelListActivity list, int position) {
        ExpandableListView view = list.findViewById(R.id.list_subchannel);
        return view.getExpandableListAdapter().getGroupView(position, false, null, view);
    }

    /**
     * Sub-channel 801 has no password (null), while 802 needs "pw".
     */
    private void addOldChannel() {
        sdk.createChannel(800, 1800, "top");
        sdk.addSubChannel(800, 800, 801, "sub one", null);
        sdk.addSubChannel(800, 800, 802, "locked", "pw");
    }

    @Test
    public void subChannelsShowWithCountsJoinAndAskForThePassword() {
        addOldChannel();
        GameVoiceSubChannelListActivity list = openList();
        ExpandableListAdapter adapter = ((ExpandableListView) list.findViewById(R.id.list_subchannel)).getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        View first = groupRow(list, 0);
        assertEquals("sub one", ((TextView) first.findViewById(R.id.tv_channel_title)).getText().toString());
        // The online count is shown as a number followed by a unit character.
        assertTrue(((TextView) first.findViewById(R.id.tv_online_count)).getText().toString().endsWith("人"));

        first.performClick();
        idle();
        // The join leaves this one list page, showing the joined sub-channel as the current one.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The row is fetched again because the earlier view was built before the join changed the
        // current channel.
        assertEquals(801, RoomV2Core.getV2Instance().getSubSid());
        assertEquals(list.getResources().getColor(R.color.channel_color_6b52eb),
                ((TextView) groupRow(list, 0).findViewById(R.id.tv_channel_title)).getCurrentTextColor());

        // Tapping the locked sub-channel opens the password dialog instead of joining at once.
        groupRow(list, 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.et_subchannel_password_text);
        password.setText("wrong");
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        // A wrong password shows the error text inside the dialog and leaves the user in the
        // channel they were already in.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_password_text).getVisibility());
        assertEquals(ChannelState.In_Channel, RoomV2Core.getV2Instance().getChannelState());
        password.setText("pw");
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        // The right password switches to 802, closes the dialog and starts no other page.
        assertEquals(802, RoomV2Core.getV2Instance().getSubSid());
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A tap on the locked channel the user is now in only closes the list: no password asked again.
        groupRow(list, 1).performClick();
        assertTrue(list.isFinishing());
        // assertSame proves that no second dialog was created.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void tapOnTheCurrentChannelOnlyClosesAndAStrayWrongPasswordOnlyToasts() {
        addOldChannel();
        GameVoiceSubChannelListActivity list = openList();
        // The first tap joins 801, so the second tap hits the current channel.
        groupRow(list, 0).performClick();
        idle();
        groupRow(list, 0).performClick();
        // This advances the main looper's clock by 1 s before checking that the list finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(list.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // On a fresh list, the room core itself is asked to switch with a bad password, without
        // any dialog open. The list must stay open and show only the generic error toast.
        GameVoiceSubChannelListActivity again = openList();
        RoomV2Core.getV2Instance().changeSubChannelWithPwdFrom(800, 802, false, "bad", IRoomCore.VersionType.Version_Old.mType);
        idle();
        assertFalse(again.isFinishing());
        assertEquals(again.getString(R.string.channel_str_other_error), ShadowToast.getTextOfLatestToast());
    }
}
