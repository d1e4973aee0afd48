package com.yy.peiwan.channel.view;

import com.yy.peiwan.baseui.mvp.PresenterView;
import com.yy.peiwan.channel.presenter.BaseChannelBottomPresenter;

/**
 * Contract for the channel bottom bar view that a presenter drives.
 */
public interface IChannelBottomComponent extends PresenterView {

    void showUnreadCount(int count);

    /**
     * The index selects which icon takes the given state.
     */
    void setIcon(int index, BaseChannelBottomPresenter.IconState iconState);

    void showTimer(long left);

    void setServerIcon(BaseChannelBottomPresenter.ServerIconState serverIcon);

    void setVoiceIcon(BaseChannelBottomPresenter.VoiceIconState voiceIcon);

    void setHint(String hint);

    void setButtonEnabled(boolean enabled);

    void setBadgeCount(int count);

    void setLoading(boolean show);

    void setMuted(boolean mute);

    boolean isMuted();

    void clearIcons();

    void resetState();

    void showTips();

    void hideTips();

    void refreshIcons();

    boolean isVoiceOn();
}
