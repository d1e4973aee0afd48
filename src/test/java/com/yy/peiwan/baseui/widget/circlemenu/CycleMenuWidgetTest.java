/*
 * Tests two pieces of the circle menu. The first test gives CycleMenuWidget two users, clicks its
 * button once while loading and once after, and checks that the menu opens a single time, that a
 * tapped seat reports its own RoomUserEntity, and that the badges number the users downward from
 * the list size. The second feeds synthetic MotionEvents to
 * TouchedRecyclerView.onInterceptTouchEvent with interception switched off, to check that a drag
 * is measured from its ACTION_DOWN position and that a new down starts the measure again.
 */
package com.yy.peiwan.baseui.widget.circlemenu;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.mobile.plugin.channel.R;
import com.yy.peiwan.widget.BabyViewReward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CycleMenuWidgetTest {

    /**
     * A user whose nick is "u" followed by the uid, e.g. 11 gives "u11".
     */
    private static RoomUserEntity user(long uid) {
        RoomUserEntity user = new RoomUserEntity();
        user.uid = uid;
        user.nick = "u" + uid;
        return user;
    }

    @Test
    public void openedMenuReportsTheTappedUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CycleMenuWidget menu = new CycleMenuWidget(activity);
        activity.setContentView(menu);
        final List<RoomUserEntity> tapped = new ArrayList<>();
        final List<String> states = new ArrayList<>();
        menu.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(View view, RoomUserEntity item) {
                tapped.add(item);
            }

            @Override
            public void onItemLongClick(View view, RoomUserEntity item) {
            }
        });
        menu.setStateChangeListener(new OnStateChangedListener() {
            @Override
            public void onStateChanged(CycleMenuWidget.STATE state) {
                states.add(state.name());
            }

            @Override
            public void onMenuOpened() {
            }

            @Override
            public void onMenuClosed() {
            }
        });
        menu.setCurrentTemplate(1);
        RoomUserEntity first = user(11);
        menu.setUsers(Arrays.asList(first, user(12)), false);

        // Closed while loading; the button opens it afterwards.
        View button = menu.getChildAt(1);
        // With loading set, the click must change nothing, which the single OPENED entry in states
        // confirms later.
        menu.loading = true;
        button.performClick();
        menu.loading = false;
        button.performClick();
        // Runs whatever the open click queued on the main looper before the list is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) menu.getChildAt(0);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Exactly one state change: the click made while loading recorded none.
        assertEquals(Arrays.asList("OPENED"), states);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.baby_view).getVisibility());
        row.findViewById(R.id.baby_view).performClick();

        assertEquals(1, tapped.size());
        assertSame(first, tapped.get(0));
        // the badges number the users 2 and 1
        assertEquals("2", ((BabyViewReward) row.findViewById(R.id.baby_view)).numView.getText().toString());
        BabyViewReward second = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.baby_view);
        assertEquals("1", second.numView.getText().toString());
    }

    /**
     * Only the action and x vary: y, down time, event time and meta state are 0, so every move is
     * horizontal.
     */
    private static MotionEvent event(int action, float x) {
        return MotionEvent.obtain(0, 0, action, x, 0, 0);
    }

    @Test
    public void withInterceptionOffADragIsTakenPastTheSlopFromItsDownAndTheNextTapIsNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TouchedRecyclerView list = new TouchedRecyclerView(activity);
        list.setInterceptTouch(false);
        // The platform's touch slop for this context, in pixels; the moves below are fractions of
        // it.
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // a slow drag: each move stays under the slop, both together pass it
        assertFalse(list.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 0)));
        // 0.6 slop from the down at 0 stays under the slop, so the list leaves the event to its
        // child.
        assertFalse(list.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, slop * 0.6f)));
        // This move is only 0.6 slop past the previous one, but 1.2 slop from the down, so the
        // drag is taken: the distance is measured from the down.
        assertTrue(list.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, slop * 1.2f)));
        // the taken drag ends in onTouchEvent; a tap that follows stays with the item
        assertFalse(list.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 0)));
        assertFalse(list.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 1)));
    }
}
