/*
 * Lets a presenter scroll the chat list to one item.
 */
package com.yy.peiwan.channel.view;

import com.yy.peiwan.baseui.mvp.PresenterView;

public interface IChannelChatRecycleView extends PresenterView{
    void scrollToItem(int index);
}
