/*
 * Relays menu-visibility requests from the channel rank screen to IChannelUIClient observers
 * through NotificationCenter. hideMenu hides the menu with MenuType.NONE. closeRankPage,
 * registered as a CoreEvent handler, hides the RIGHT menu. The constructor stores the activity and
 * fragment manager, but no method shown here reads them.
 */
package com.yy.peiwan.channel.presenter;

import android.support.v4.app.FragmentManager;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.MenuType;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.view.IChannelRankView;

public class ChannelRankPresenter extends BasePresenter<IChannelRankView> {

    private FragmentManager fragmentManager;

    private BaseActivity activity;
    public ChannelRankPresenter(BaseActivity activity, FragmentManager manager) {
        this.activity = activity;
        this.fragmentManager = manager;
    }

    /**
     * Hides the menu with MenuType.NONE.
     */
    public void hideMenu(){
        //隐藏menu
        NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).showMenu(false, MenuType.NONE);
    }

    //关闭排行榜界面
    @CoreEvent(clientClass = IChannelUIClient.class)
    public void closeRankPage(){
        // Closing the rank page is handled by hiding the right-side menu rather than finishing a
        // screen.
        NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).showMenu(false, MenuType.RIGHT);
    }
}
