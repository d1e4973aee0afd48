/*
 * Checks how OnlineUserReclyeAdapter orders its rows: a header of type 1, user rows of type 2, and
 * at most one loading footer of type 3. rowTypes reads getItemViewType for every position, so each
 * assertion covers the whole list. The test walks through a footer on an empty adapter, a first
 * page, a repeated footer, an appended page, and a reset with setData.
 */
package com.yy.peiwan.channel.adapter;

import android.app.Activity;

import com.yy.core.profile.bean.PeiwanInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OnlineUserReclyeAdapterTest {

    private static List<PeiwanInfo> page(long... uids) {
        List<PeiwanInfo> users = new ArrayList<>();
        for (long uid : uids) {
            PeiwanInfo info = new PeiwanInfo();
            info.uid = uid;
            users.add(info);
        }
        return users;
    }

    private static List<Integer> rowTypes(OnlineUserReclyeAdapter adapter) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    /** Header (1) first, users (2), one loading footer (3) while the next page loads. */
    @Test
    public void pagesAppendAfterTheHeaderWithOneLoadingFooterBetween() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OnlineUserReclyeAdapter adapter = new OnlineUserReclyeAdapter(activity);

        // A footer requested before any data adds no row, so the count stays 0.
        adapter.showLoadingFooter();
        assertEquals(0, adapter.getItemCount());

        adapter.setData(page(1, 2));
        adapter.showLoadingFooter();
        // A second footer request adds nothing: two users give header, two user rows and one
        // footer.
        adapter.showLoadingFooter();
        assertEquals(Arrays.asList(1, 2, 2, 3), rowTypes(adapter));

        adapter.removeLoadingFooter();
        // Once the footer is removed, the appended user follows the first two, and getItem(3)
        // counts the header, so it returns uid 3.
        adapter.appendData(page(3));
        assertEquals(Arrays.asList(1, 2, 2, 2), rowTypes(adapter));
        assertEquals(3, adapter.getItem(3).uid);

        // setData replaces all earlier rows: one user gives header plus one row, and getItem(1)
        // returns uid 9.
        adapter.setData(page(9));
        assertEquals(Arrays.asList(1, 2), rowTypes(adapter));
        assertEquals(9, adapter.getItem(1).uid);
    }
}
