/*
 * Checks that RewardListAdapter puts a second page of reward records below the first and reports
 * it as a single insert. The list is attached to a started activity so rows are laid out, and an
 * observer records every inserted range. The header shows the member count given to
 * setRewardMembers, and record rows follow in order.
 */
package com.yy.peiwan.channel.adapter;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.yy.core.reward.bean.RewardBossRecordBean;
import com.yy.mobile.plugin.channel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardListAdapterTest {

    /**
     * Uids run from firstUid onward, so page(200, 2) gives uids 200 and 201 with nicks boss200 and
     * boss201.
     */
    private static List<RewardBossRecordBean> page(long firstUid, int size) {
        List<RewardBossRecordBean> page = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            RewardBossRecordBean record = new RewardBossRecordBean();
            record.uid = firstUid + i;
            record.nick = "boss" + record.uid;
            record.rewardTimes = i + 1;
            page.add(record);
        }
        return page;
    }

    @Test
    public void secondPageIsAppendedBelowTheFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RewardListAdapter adapter = new RewardListAdapter(activity);
        list.setAdapter(adapter);
        // The list is set as content so that it lays out rows, which
        // findViewHolderForAdapterPosition needs below.
        activity.setContentView(list);
        final List<int[]> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(new int[]{positionStart, itemCount});
            }
        });

        adapter.setRewardMembers(4);
        adapter.setRewards(page(100, 2));
        // Idling the main looper lets the list process the change before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        // Ranges from the first page are cleared, so only the append is counted.
        inserted.clear();
        adapter.appendRewards(page(200, 2));
        shadowOf(Looper.getMainLooper()).idle();

        // 5 rows: the header, two rows from the first page and two from the second.
        assertEquals(5, adapter.getItemCount());
        assertEquals(1, inserted.size());
        // The first page holds positions 1 and 2 after the header at 0, so the append reports
        // start 3 and count 2.
        assertEquals(3, inserted.get(0)[0]);
        assertEquals(2, inserted.get(0)[1]);
        // Position 4 is the second record of the second page, uid 201.
        TextView name = (TextView) list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.reward_bossname);
        assertEquals("boss201", name.getText().toString());
        TextView header = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reward_top_txt);
        assertEquals("共4位大大打赏过", header.getText().toString());
    }
}
