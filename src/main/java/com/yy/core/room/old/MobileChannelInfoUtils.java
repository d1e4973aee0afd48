/*
 * Converts a ChannelInfo, together with a list of its sub-channels, into a MobileChannelInfo for
 * display. Numeric ids become strings. Name and logo fields are overwritten only when the source
 * value is non-empty. The channel mode is mapped to a speak modal and its display name.
 * parseMobileChannelInfo fills the top entry and then builds two levels of child entries, and each
 * child is first given the top channel's name.
 */
package com.yy.core.room.old;

import com.yy.core.channel.ChannelInfo;
import com.yy.core.channel.MobileChannelInfo;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MobileChannelInfoUtils {

    private static final String TAG = "MobileChannelInfoUtils";

    /**
     * Free_Mode maps to Free and ADMIN_Mode maps to Chair; every other mode falls through to
     * MicQueue. A null mode throws NullPointerException.
     */
    public static MobileChannelInfo.SpeakModal toSpeakModal(ChannelInfo.ChannelMode channelMode) {

        if (null == channelMode) {
            throw new NullPointerException();
        }

        if (channelMode == ChannelInfo.ChannelMode.Free_Mode) {
            return MobileChannelInfo.SpeakModal.Free;
        }

        if (channelMode == ChannelInfo.ChannelMode.ADMIN_Mode) {
            return MobileChannelInfo.SpeakModal.Chair;
        }

        return MobileChannelInfo.SpeakModal.MicQueue;
    }

    /**
     * Returns a fixed display name for each modal; anything other than Free or Chair gets the
     * mic-queue name, and null throws.
     */
    public static String getSpeakModalName(MobileChannelInfo.SpeakModal modal) {

        if (null == modal) {
            throw new NullPointerException();
        }

        if (modal == MobileChannelInfo.SpeakModal.Free) {
            return "自由模式";
        }

        if (modal == MobileChannelInfo.SpeakModal.Chair) {
            return "主席模式";
        }

        return "麦序模式";
    }

    private static void fillChannelInfo(ChannelInfo channelInfo, MobileChannelInfo mobileChannelInfo) {

        if (null == mobileChannelInfo || null == channelInfo) {
            throw new NullPointerException();
        }

        mobileChannelInfo.topSid = String.valueOf(channelInfo.topSid);
        mobileChannelInfo.subSid = String.valueOf(channelInfo.subSid);
        mobileChannelInfo.parentSid = String.valueOf(channelInfo.parentSid);

        // An empty source value keeps the target's current value, so a child preset with the top
        // name keeps it when its own top name is empty.
        mobileChannelInfo.channelTopName = EmptyCheckUtil.isEmpty(channelInfo.channelTopName) ? mobileChannelInfo.channelTopName : channelInfo.channelTopName;
        mobileChannelInfo.channelName = EmptyCheckUtil.isEmpty(channelInfo.channelName) ? mobileChannelInfo.channelName : channelInfo.channelName;
        mobileChannelInfo.channelLogo = EmptyCheckUtil.isEmpty(channelInfo.channelLogo) ? mobileChannelInfo.channelLogo : channelInfo.channelLogo;

        mobileChannelInfo.speakModal = toSpeakModal(channelInfo.channelMode);
        mobileChannelInfo.speakModalName = getSpeakModalName(mobileChannelInfo.speakModal);

        mobileChannelInfo.guestWaitingTime = channelInfo.guestWaitingTime;
        mobileChannelInfo.guestMaxLength = channelInfo.guestMaxLength;
        mobileChannelInfo.hasPassword = channelInfo.hasPassWord;

        mobileChannelInfo.enterChannelTime = channelInfo.enterChannelTime;
        mobileChannelInfo.guestAccessLimit = channelInfo.guestAccessLimit;

        // Set only for a non-empty list; otherwise any earlier count on the target stays.
        if (!EmptyCheckUtil.isEmpty(channelInfo.subChannelList)) {
            mobileChannelInfo.subChannelCount = String.valueOf(channelInfo.subChannelList.size());
        }

    }

    public static void parseMobileChannelInfo(ChannelInfo channelInfo, List<ChannelInfo> channelList, MobileChannelInfo mobileChannelInfo) {

        // Logged before the null check, so null arguments are still logged before the exception.
        LogUtil.info(TAG, "parseMobileChannelInfo ChannelInfo:%s MobileChannelInfo:%s",
                channelInfo, mobileChannelInfo);

        if (null == mobileChannelInfo || null == channelInfo) {
            throw new NullPointerException();
        }

        fillChannelInfo(channelInfo, mobileChannelInfo);

        // With an empty list the existing subChannels are left as they were, not cleared.
        if (!EmptyCheckUtil.isEmpty(channelList)) {
            // Requires the target's subChannels list to exist already, unlike item.subChannels
            // below, which is created when null.
            mobileChannelInfo.subChannels.clear();
            for (ChannelInfo info : channelList) {
                MobileChannelInfo item = new MobileChannelInfo();
                // Preset so that fillChannelInfo keeps the top name when this entry's own top name
                // is empty.
                item.channelTopName = mobileChannelInfo.channelTopName;
                fillChannelInfo(info, item);

                if (!EmptyCheckUtil.isEmpty(info.subChannelList)) {
                    // A fresh MobileChannelInfo may have no list yet, so one is created; otherwise
                    // the list is emptied before refilling.
                    if (null == item.subChannels) {
                        item.subChannels = new ArrayList<MobileChannelInfo>();
                    }
                    else {
                        item.subChannels.clear();
                    }

                    // Expansion stops at this second level; deeper lists only feed each subItem's
                    // subChannelCount.
                    for (ChannelInfo subInfo: info.subChannelList) {
                        MobileChannelInfo subItem = new MobileChannelInfo();
                        subItem.channelTopName = mobileChannelInfo.channelTopName;
                        fillChannelInfo(subInfo, subItem);
                        item.subChannels.add(subItem);
                    }
                }

                mobileChannelInfo.subChannels.add(item);
            }
        }

    }


}
