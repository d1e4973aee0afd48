package com.yy.peiwan.channel.view;

import com.yy.peiwan.baseui.mvp.PresenterView;

/**
 * The wait list, with title, hint, refresh, scroll and removal by index.
 */
public interface IWaitListComponent extends PresenterView {

    void setWaitListTitle(CharSequence text);

    void setWaitListHint(String text);

    void refreshWaitList();

    void scrollWaitList(int index);

    void removeWaitListItem(int index);

    boolean isWaitListEmpty();
}
