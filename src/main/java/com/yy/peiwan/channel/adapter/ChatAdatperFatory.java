/*
 * Maps room type to a chat delegate: 0 gives ChannelRoomChat, 1 gives BossRoomChat, and any other
 * value gives null.
 */
package com.yy.peiwan.channel.adapter;

import android.content.Context;

/**
 * 根据房间的roomtype 选择不同的视觉效果
 */
public class ChatAdatperFatory {
    public static IChatAdapterDelegate createDelegate(Context context,long roomType) {
        if(roomType==0){
            return new ChannelRoomChat(context);
        }else if(roomType==1){
            return new BossRoomChat(context);
        }
        return null;
    }
}
