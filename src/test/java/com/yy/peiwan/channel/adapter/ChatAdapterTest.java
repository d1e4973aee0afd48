/*
 * Checks that ChatAdapter picks its gift-line renderer by template. giftRow builds a bare
 * ChannelActivity, adds one gift message, then creates and binds the row for it and returns the
 * content text. Template 0 writes the amount 3 into the line, while template 1 writes a line that
 * does not use presentAmount.
 */
package com.yy.peiwan.channel.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.core.room.ChannelMessage;
import com.yy.mobile.plugin.channel.R;
import com.yy.peiwan.channel.ChannelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {

    /** The row the adapter makes for a gift line, as the chat list binds it. */
    private static String giftRow(long template) {
        // get() returns the activity without running any of its lifecycle; here it serves only as
        // the adapter's context.
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)).get();
        ChatAdapter adapter = new ChatAdapter(activity, template);
        ChannelMessage gift = new ChannelMessage();
        // The message is of type 112 and carries the boss, the receiver's nickname, the gift name
        // and an amount of 3.
        gift.type = 112;
        gift.bossNick = "老板";
        gift.nickname = "小陪";
        gift.text = gift.presentName = "玫瑰";
        gift.presentAmount = 3;
        adapter.addMessage(gift);
        // The holder is created with the view type of position 0 under a detached FrameLayout
        // parent, then bound by hand.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        // The adapter is released after binding; the text is read from the view the bind already
        // filled.
        adapter.release();
        return ((TextView) holder.itemView.findViewById(R.id.tv_chat_content)).getText().toString();
    }

    @Test
    public void templateChoosesTheRoomOrBossRoomRenderer() {
        assertEquals("老板送给小陪3个玫瑰", giftRow(0));
        assertEquals("老板送给小陪一个玫瑰", giftRow(1));
    }
}
