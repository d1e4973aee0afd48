package com.yy.peiwan.baseui.widget.circlemenu;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.mobile.ui.utils.DensityUtil;

import java.util.List;

/**
 * Reward menu in a corner: a round button that opens and closes a row of users; tapping a user
 * reports it to the item click listener. Taps on the button are ignored while loading.
 */
public class CycleMenuWidget extends FrameLayout {

    public enum CORNER {
        RIGHT_BOTTOM
    }

    public enum STATE {
        OPENED, CLOSED
    }

    public enum SCROLL {
        BASIC, ENDLESS
    }

    /** More users than this make the row wrap around endlessly. */
    private static final int MAX_BASIC_USERS = 4;

    /**
     * While true, taps on the button neither open nor close the menu.
     */
    public boolean loading;

    private final TouchedRecyclerView recyclerView;
    private final View button;
    private final RecyclerMenuAdapter adapter = new RecyclerMenuAdapter();
    private final GradientDrawable circle = new GradientDrawable();
    private OnStateChangedListener stateListener;
    private STATE state = STATE.CLOSED;
    private CORNER corner = CORNER.RIGHT_BOTTOM;

    public CycleMenuWidget(Context context) {
        this(context, null);
    }

    public CycleMenuWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new TouchedRecyclerView(context);
        recyclerView.setAdapter(adapter);
        // Hidden at first to match the initial CLOSED state.
        recyclerView.setVisibility(GONE);
        // 56dp is both the button's side and the row's bottom margin, so the row sits just above
        // the button.
        int size = DensityUtil.dip2px(context, 56);
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listParams.bottomMargin = size;
        addView(recyclerView, listParams);
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xF0460F84);
        button = new View(context);
        button.setBackground(circle);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading) {
                    setState(state == STATE.OPENED ? STATE.CLOSED : STATE.OPENED);
                }
            }
        });
        addView(button, new LayoutParams(size, size));
        // Runs after both views are added, since it edits their layout params.
        setCorner(corner);
    }

    public void setCorner(CORNER corner) {
        this.corner = corner;
        ((LayoutParams) button.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.BOTTOM;
        ((LayoutParams) recyclerView.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // From the right corner the row grows leftwards, so the first user sits next to the button.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                corner == CORNER.RIGHT_BOTTOM));
        // Needed so the new gravity takes effect on views already added.
        requestLayout();
    }

    /** The template decides which reward cell each user gets. */
    public void setCurrentTemplate(int template) {
        adapter.setRewardType(template);
        // Rebinds every cell, since the template changes which cell each user gets.
        adapter.notifyDataSetChanged();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        adapter.setItemClickListener(listener);
    }

    public void setStateChangeListener(OnStateChangedListener listener) {
        this.stateListener = listener;
    }

    public void setCircleBackGround(int colorRes) {
        // colorRes is a color resource id, not a color value.
        circle.setColor(getResources().getColor(colorRes));
    }

    /**
     * Shows these users; an empty list closes the menu. With voice off the button is dimmed.
     */
    public void setUsers(List<RoomUserEntity> users, boolean voiceOff) {
        // For example, 5 users give ENDLESS and 4 give BASIC.
        adapter.setScrollMode(users.size() > MAX_BASIC_USERS ? SCROLL.ENDLESS : SCROLL.BASIC);
        // The reverse flag matches the layout manager's direction set in setCorner.
        adapter.setData(users, corner == CORNER.RIGHT_BOTTOM);
        adapter.notifyDataSetChanged();
        button.setAlpha(voiceOff ? 0.5f : 1f);
        // Checked on the real user count. Closing here also tells the state listener.
        if (adapter.getRealItemCount() == 0 && state == STATE.OPENED) {
            setState(STATE.CLOSED);
        }
    }

    private void setState(STATE newState) {
        state = newState;
        // State can be OPENED while the row stays hidden when there are no users. The listener
        // still hears OPENED.
        boolean open = newState == STATE.OPENED && adapter.getRealItemCount() > 0;
        recyclerView.setVisibility(open ? VISIBLE : GONE);
        // Touch handling follows visibility, so a hidden row takes no touches.
        recyclerView.setTouchable(open);
        if (stateListener != null) {
            // Listeners get onStateChanged first, then onMenuOpened or onMenuClosed. This happens
            // even when the state did not change.
            stateListener.onStateChanged(newState);
            if (newState == STATE.OPENED) {
                stateListener.onMenuOpened();
            } else {
                stateListener.onMenuClosed();
            }
        }
    }
}
