package com.yy.peiwan.channel;

import com.yy.peiwan.baseui.BaseActivity;

/**
 * The new-room screen of an earlier version; the plugin opens none, and the navigation API only
 * answers whether an activity is one (isChannelNewActivity).
 */
public class ChannelNewActivity extends BaseActivity {
}
