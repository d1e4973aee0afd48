/*
 * Checks the reward list popup that a host page opens through RewardApi. Twelve reward records to
 * OTHER in channel 600, each from a different sender, sit on the back-end. The popup is a
 * DialogFragment found by RewardListComponent.TAG; its first load shows a header plus 10 entries,
 * and scrolling to the end loads the other 2.
 */
package com.yy.peiwan.channel;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.server.EntServer;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.RewardApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RewardListTest extends PluginTestBase {

    @Test
    public void hostOpensTheRewardListAndScrollingLoadsTheNextPage() {
        // The senders are 7001 to 7012, giving 12 distinct records.
        for (long boss = 1; boss <= 12; boss++) {
            EntServer.Record record = new EntServer.Record();
            record.fromUid = 7000 + boss;
            record.toUid = OTHER;
            record.channelId = 600;
            server.records.add(record);
        }
        // The host's own page, not one of the plugin's.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        OPENED.add(controller);
        AppCompatActivity host = controller.get();

        // The popup is added to the host activity's own fragment manager, which is where it is
        // looked up below.
        CoreApiManager.getInstance().getApi(RewardApi.class).showRewardList(host, host.getSupportFragmentManager(), 600, OTHER);
        idle();

        DialogFragment popup = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(RewardListComponent.TAG);
        RecyclerView list = popup.getView().findViewById(R.id.reward_list_view);
        assertEquals(View.GONE, popup.getView().findViewById(R.id.reward_list_loading).getVisibility());
        assertEquals(1 + 10, list.getAdapter().getItemCount());
        // An exact 480×300 size creates the view holders and gives the list a bounded height, so
        // scrollBy can reach its end and ask for the next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        TextView header = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reward_top_txt);
        // The header counts all 12 senders, not only the 10 loaded so far.
        assertEquals("共12位大大打赏过", header.getText().toString());

        list.scrollBy(0, 100000);
        idle();
        // 1 header plus 12 entries once the second page has arrived.
        assertEquals(1 + 12, list.getAdapter().getItemCount());
    }
}
