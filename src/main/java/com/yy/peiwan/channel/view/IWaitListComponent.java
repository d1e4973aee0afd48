package com.yy.peiwan.channel.view;

import com.yy.peiwan.baseui.mvp.PresenterView;

/**
 * The wait list popup: its title, the counts on its two tabs, toasts and dismissal.
 */
public interface IWaitListComponent extends PresenterView {

    void setWaitListTitle(CharSequence text);

    void setWaitListHint(String text);

    void dismissWaitList();

    void setWaitUserCount(int count);

    void setWaitPeiwanCount(int count);

    boolean isTabGroupShown();
}
