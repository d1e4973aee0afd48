/*
 * Shows the current room's sub-channels as a two-level expandable list and lets the user move
 * between them. Each group is a child of the room's root channel, and each group row lists that
 * channel's own children. onResume and the room core events read the cached root MobileChannelInfo
 * from IRoomV2Core, updateChannelList copies its children into the adapter, and online counts are
 * merged in separately as they arrive. Tapping a row calls enterSubChannel, which either finishes
 * the page, joins straight away, or stores pendingChannel and opens the password dialog;
 * onRequestJoinChannel then closes that dialog or flags a wrong password. The role field is shared
 * state: it is refreshed from the core in onCreate, onResume, enterSubChannel and member updates,
 * and the adapter reads it while binding rows.
 */
package com.yy.peiwan.channel.old;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.common.notification.annotation.CoreEvent;
import com.yy.common.ui.widget.ActionBar;
import com.yy.core.channel.ChannelInfo;
import com.yy.core.channel.MobileChannelInfo;
import com.yy.core.consts.CoreError;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.room.IRoomCore;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.room.MobileChannelRole;
import com.yy.core.utils.ChannelRoleUtil;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.util.StringUtil;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.UserApi;
import com.yy.peiwan.baseui.widget.view.PeiClassicFrameLayout;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yymobile.core.CoreFactory;
import com.yymobile.core.user.UserInfo;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only so the action bar can report title clicks; onClick finishes
 * the page when the left view is the one tapped.
 */
public class GameVoiceSubChannelListActivity extends BaseInnerChannelActivity implements View.OnClickListener {

    /**
     * 子频道列表
     */
    private PinnedHeaderExpandableListView channelListView;
    private ActionBar actionBar;
    private IRoomCore roomCore;
    private PeiClassicFrameLayout refreshLayout;
    /**
     * Starting role used until onCreate replaces it with the core's current login role. The
     * adapter reads this field on every bind to decide whether rows get a long-click handler.
     */
    private MobileChannelRole role = ChannelRoleUtil.toMobileChannelRole(100);
    /**
     * 点击的需要密码的频道
     */
    private MobileChannelInfo pendingChannel;
    /**
     * Handle to the dialog most recently opened by showChannelDialog. Each call replaces it, and
     * dismissDialog and onRequestJoinChannel act on whichever dialog it holds at that moment.
     */
    private Dialog dialog;
    private GameVoiceSubChannelAdapter adapter;
    /**
     * Top channel id from the intent extras. updateChannelList passes it to Long.valueOf, so it
     * must be a decimal number string.
     */
    private String topSid;
    private String subSid;
    /**
     * Mode values accepted by showChannelDialog: MODE_BUILD selects the create-sub-channel layout
     * and MODE_PASSWORD selects the password prompt.
     */
    private static int MODE_BUILD = 0;
    private static int MODE_PASSWORD = 1;
    /**
     * Written by trimWatcher after every edit; it holds the text with both ASCII and full-width
     * spaces removed from the ends.
     */
    private String subChannelName;
    private Boolean subChannelFlag = false;

    /**
     * The activity itself. It is handed to the adapter for inflating and resources, and
     * dismissDialog uses it to check whether the page is finishing.
     */
    Context context = this;


    /**
     * 频道界面的adapter
     */
    class GameVoiceSubChannelAdapter extends BaseExpandableListAdapter {
        private Context context;
        private List<MobileChannelInfo> channels = new ArrayList<MobileChannelInfo>();
        /**
         * Keyed by the channel's subSid parsed to a long, so the keys match what getOnlineCount
         * looks up.
         */
        private LongSparseArray<Integer> onlineCounts = new LongSparseArray<Integer>();// 子频道在线人数
        /**
         * Held weakly so the adapter does not keep the list view alive; each use takes it from
         * get() at bind or click time.
         */
        private WeakReference<ExpandableListView> listViewRef;
        /**
         * Starts true, so the group holding the user's current channel is expanded on every bind.
         * The toggle click handler sets it to false once the user collapses that group, and from
         * then on binds stop forcing it open.
         */
        private boolean autoExpand = true;


        /**
         * Parses subSid with safeParseLong and reads the merged count map, falling back to 0. For
         * example, a channel whose subSid "123" has no entry yet is shown as "0人".
         */
        private int getOnlineCount(MobileChannelInfo channel, boolean keepOld) {
            return onlineCounts.get(com.yy.mobile.util.StringUtil.safeParseLong(channel.subSid), 0);
        }

        /**
         * Inflates the same row layout the child rows use and stores its views in the holder. The
         * holder is set as the view's tag so getGroupView can take it back with getTag when the
         * row is recycled.
         */
        public View createGroupView(HeaderViewHolder holder) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.item_sub_channel_list, null);
            holder.divider = convertView.findViewById(R.id.divide_view);
            holder.toggleIcon = (ImageView) convertView
                    .findViewById(R.id.iv_toggle);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.channel_icon_iv);
            holder.title = (TextView) convertView
                    .findViewById(R.id.tv_channel_title);
            holder.onlineCount = (TextView) convertView
                    .findViewById(R.id.tv_online_count);
            convertView.setTag(holder);
            return convertView;
        }

        /**
         * Bounds-checked lookup that returns null instead of throwing. With three channels, index
         * 3 or -1 gives null, and getChildrenCount then reports 0 for that group.
         */
        public MobileChannelInfo getChannel(int index) {
            if (channels == null || index >= channels.size() || index < 0) return null;
            return channels.get(index);
        }

        /**
         * Returns null when the group is missing, the group has no children list, or the child
         * index falls outside that list.
         */
        public MobileChannelInfo getSubChannel(int channelIndex, int subChannelIndex) {
            MobileChannelInfo channel = getChannel(channelIndex);
            if (channel == null || channel.getChildren() == null
                    || channel.getChildren().size() <= subChannelIndex || subChannelIndex < 0)
                return null;
            return channel.getChildren().get(subChannelIndex);
        }

        /**
         * Merges the incoming counts into the adapter's own map instead of replacing it, so a
         * channel missing from the update keeps its previous count. Every entry is copied, but the
         * comparison stops after the first difference is found, and the list is redrawn only when
         * a difference was seen.
         */
        public void updateOnlineCounts(LongSparseArray<Integer> onlineCounts) {
            if (onlineCounts != null) {
                boolean update = false;
                for (int i = 0; i < onlineCounts.size(); i++) {
                    if (!update) {
                        update = this.onlineCounts.get(onlineCounts.keyAt(i)) != onlineCounts.valueAt(i);
                    }
                    this.onlineCounts.put(onlineCounts.keyAt(i), onlineCounts.valueAt(i));
                }
                if (update) notifyDataSetChanged();
            }
        }

        /**
         * A null argument keeps the current rows but still triggers a redraw. A non-null list
         * becomes the adapter's backing list as it is, without being copied.
         */
        public void setChannels(List<MobileChannelInfo> channels) {
            if (channels != null) {
                this.channels.clear();
                this.channels = channels;
            }
            notifyDataSetChanged();
        }

        /**
         * The list view is needed so bind code can select the current child and expand groups
         * directly.
         */
        public GameVoiceSubChannelAdapter(Context context, ExpandableListView listView) {
            this.context = context;
            this.listViewRef = new WeakReference<ExpandableListView>(listView);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getSubChannel(groupPosition, childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions; hasStableIds returns false, so the list view does not rely
            // on them across data changes.
            return childPosition;
        }

        /**
         * Child rows reuse the group row layout and keep their views in a ViewHolder stored as the
         * tag. Colours, icon and listeners are set again on every bind because recycled views keep
         * whatever the previous row left on them.
         */
        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                                 final View convertView, ViewGroup parent) {
            ViewHolder holder;
            View childView;
            if (convertView == null) {
                childView = LayoutInflater.from(context).inflate(R.layout.item_sub_channel_list, null);
                // INVISIBLE hides the toggle of a child row while keeping its space in the layout,
                // which GONE would not do.
                childView.findViewById(R.id.iv_toggle).setVisibility(View.INVISIBLE);
                holder = new ViewHolder();
                holder.title = (TextView) childView.findViewById(R.id.tv_channel_title);
                holder.onlineCount = (TextView) childView.findViewById(R.id.tv_online_count);
                holder.icon = (ImageView) childView.findViewById(R.id.channel_icon_iv);
                holder.divider = childView.findViewById(R.id.divide_view);
                childView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                childView = convertView;
            }
            final MobileChannelInfo sub = getSubChannel(groupPosition, childPosition);
            // The row for the channel the user is in gets selected in the list and is drawn in the
            // highlight colour; all other rows get the normal text colours.
            if (isCurrentChannel(sub)) {
                ExpandableListView listView = listViewRef.get();
                if (listView != null) {
                    listView.setSelectedChild(groupPosition, childPosition, true);
                }
                holder.onlineCount.setTextColor(context.getResources().getColor(R.color.channel_color_6b52eb));
                holder.title.setTextColor(context.getResources().getColor(R.color.channel_color_6b52eb));
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.color_3b3942));
                holder.onlineCount.setTextColor(context.getResources().getColor(R.color.channel_color_bababf));
            }
            childView.setBackgroundResource(R.drawable.subchannel2levelitem_selector);
            holder.title.setText(sub.channelName);
            holder.onlineCount.setText(String.valueOf(getOnlineCount(sub, true)) + "人");
            // The lock icon marks channels that need a password; enterSubChannel uses the same
            // hasPassword flag to decide whether to ask for one.
            if (sub.hasPassword) {
                holder.icon.setImageResource(R.drawable.p_sub_channel_list_lock);
            } else {
                holder.icon.setImageResource(R.drawable.p_sub_channel_list);
            }
            holder.divider.setVisibility(View.VISIBLE);
            // For a chair or admin, long presses on the row are consumed by returning true, so
            // they do nothing further.
            if (role == MobileChannelRole.Chair || role == MobileChannelRole.Admin) {
                childView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
            }
            // A new listener is created on each bind so that it captures this row's channel rather
            // than the channel a recycled view showed before.
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterSubChannel(sub);
                }
            });
            return childView;
        }


        @Override
        public int getChildrenCount(int groupPosition) {
            final MobileChannelInfo current = getChannel(groupPosition);
            if (current == null || current.getChildren() == null)
                return 0;
            return current.getChildren().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getChannel(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return channels.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = createGroupView(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            final MobileChannelInfo current = getChannel(groupPosition);

            // Toggle icon rule: an expanded group shows the open icon only if it is the current
            // channel or the current channel's parent. A collapsed group shows the open icon only
            // if it is the current channel; every other case shows the closed icon.
            if (getChildrenCount(groupPosition) > 0) {
                if (isExpanded) {
                    if (isCurrentChannel(current) || isCurrentParentChannel(current))
                        holder.toggleIcon.setImageResource(R.drawable.p_sub_channel_open);
                    else
                        holder.toggleIcon.setImageResource(R.drawable.p_sub_channel_close);
                } else {
                    if (isCurrentChannel(current))
                        holder.toggleIcon.setImageResource(R.drawable.p_sub_channel_open);
                    else
                        holder.toggleIcon.setImageResource(R.drawable.p_sub_channel_close);
                }

                // 当前所在频道的父频道默认展开，用户手动收起后不再自动展开
                final ExpandableListView listView = listViewRef.get();
                // While autoExpand is true, every bind of the current parent group expands it
                // again and forces the open icon.
                if (isCurrentParentChannel(current) && autoExpand && listView != null) {
                    listView.expandGroup(groupPosition);
                    holder.toggleIcon.setImageResource(R.drawable.p_sub_channel_open);
                }

                // Once the user has collapsed the current parent group, this puts the closed icon
                // back over the one chosen above.
                if (isCurrentParentChannel(current) && !listView.isGroupExpanded(groupPosition)) {
                    holder.toggleIcon.setImageResource(R.drawable.p_sub_channel_close);
                }

                holder.toggleIcon.setVisibility(View.VISIBLE);
                // Groups that have children hide their divider; childless groups leave it as the
                // layout or the previous bind set it.
                holder.divider.setVisibility(View.GONE);
                // Toggles the group's expansion. Collapsing the current parent clears autoExpand
                // so later binds leave that group collapsed; expanding a group never sets the flag
                // back.
                holder.toggleIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExpandableListView listView = listViewRef.get();
                        if (listView != null) {
                            if (listView.isGroupExpanded(groupPosition)) {
                                listView.collapseGroup(groupPosition);

                                if (isCurrentParentChannel(current)) {
                                    autoExpand = false;
                                }

                            } else {
                                listView.expandGroup(groupPosition);
                            }
                        }
                    }
                });
            } else {
                // Groups without children keep the toggle's space but do not show it.
                holder.toggleIcon.setVisibility(View.INVISIBLE);
            }
            if (isCurrentChannel(current)) {
                holder.title.setTextColor(this.context.getResources().getColor(R.color.channel_color_6b52eb));
                holder.onlineCount.setTextColor(this.context.getResources().getColor(R.color.channel_color_6b52eb));
            } else {
                holder.title.setTextColor(this.context.getResources().getColor(R.color.color_3b3942));
                holder.onlineCount.setTextColor(this.context.getResources().getColor(R.color.channel_color_bababf));
            }

            convertView.setBackgroundResource(R.drawable.gamevoice_bg_selector);
            holder.title.setText(current.channelName);

            holder.onlineCount.setText(String.valueOf(getOnlineCount(current, true)) + "人");
            // 有密码的频道显示密码图标，顶级频道除外
            if (!current.hasPassword) {
                holder.icon.setImageResource(R.drawable.p_sub_channel_list);
            } else {
                // Top-level channels, whose topSid equals their own subSid, never show the lock.
                // For example, topSid "100" with subSid "100" gets the plain icon, while subSid
                // "200" with a password gets the lock.
                if (StringUtil.isNullOrEmpty(current.topSid) || !current.topSid.equals(current.subSid)) {
                    holder.icon.setImageResource(R.drawable.p_sub_channel_list_lock);
                } else {
                    holder.icon.setImageResource(R.drawable.p_sub_channel_list);
                }
            }

            if (role == MobileChannelRole.Chair || role == MobileChannelRole.Admin) {
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
            }

            // Tapping a group row enters that channel itself, the same way a child row does;
            // expanding and collapsing happen only through the toggle icon.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterSubChannel(current);
                }
            });

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


    /**
     * A null or empty password takes the plain change request with its flag set to false. Any
     * other password takes the password request with the flag true. Both requests pass the old
     * version type, and the result comes back through onRequestJoinChannel.
     */
    private void joinSubChannel(long topSid, long subSid, String password) {
        LogUtil.info(this, "changeSubChannel topSid:%d subSid:%d", topSid, subSid);
        if (StringUtil.isNullOrEmpty(password))
            CoreFactory.getCore(IRoomV2Core.class).changeSubChannelFrom(topSid, subSid, false, IRoomCore.VersionType.Version_Old.mType);
        else
            CoreFactory.getCore(IRoomV2Core.class).changeSubChannelWithPwdFrom(topSid, subSid, true, password, IRoomCore.VersionType.Version_Old.mType);
    }

    /**
     * Does nothing when the user is not logged in. The role is read again from the core here so
     * that a role change since the last bind decides whether a password is needed.
     */
    private void enterSubChannel(MobileChannelInfo info) {
        if (isLoggedIn()) {
            // 已在当前频道则关闭页面
            if (isCurrentChannel(info)) {
                finish();
                return;
            }
            role = roomCore.getCurrentLoginUserRole();
            if (role == MobileChannelRole.Chair || role == MobileChannelRole.Admin) {
                //有直接进入的权限，不需要密码
                joinSubChannel(com.yy.mobile.util.StringUtil.safeParseLong(info.topSid),
                        com.yy.mobile.util.StringUtil.safeParseLong(info.subSid), null);
            } else {
                //不是房主或管理员，需要先判断房间是否加锁
                if (info.hasPassword) {
                    //需要输入密码进入
                    pendingChannel = info;
                    // The channel is stored before the dialog opens because the dialog's OK
                    // handler reads pendingChannel to know which channel to join.
                    showChannelDialog(MODE_PASSWORD);
                } else {
                    joinSubChannel(com.yy.mobile.util.StringUtil.safeParseLong(info.topSid),
                            com.yy.mobile.util.StringUtil.safeParseLong(info.subSid), null);
                }
            }
        }
    }

    /**
     * Also asks the core for fresh online counts of topSid; those arrive later through
     * onUpdateSubChannelOnlineUserNum. The root's children are copied into a new list that the
     * adapter then owns. An empty result returns early and leaves the rows already shown in place.
     */
    private void updateChannelList(MobileChannelInfo root) {
        if (root == null) {
            return;
        }
        CoreFactory.getCore(IRoomV2Core.class).requestChannelOnline(Long.valueOf(topSid));
        ArrayList<MobileChannelInfo> channels = new ArrayList<MobileChannelInfo>(root.getChildren());
        if (EmptyCheckUtil.isEmpty(channels)) {
            return;
        }
        adapter.setChannels(channels);

        // Merges whatever counts the core already holds so rows do not wait for the online request
        // to come back.
        adapter.updateOnlineCounts(CoreFactory.getCore(IRoomV2Core.class).getOnlineCountMap());
    }

    //自己创建的子频道创建成功后进入该子频道
    @CoreEvent(clientClass = IRoomClient.class)
    public void OnAddSubChannel(MobileChannelInfo info, long uid) {
        // The list is requested again first, so the new channel appears for every user. Only the
        // user whose id matches uid is moved into the new channel, and only if canJoinChannel
        // allows it.
        refresh();
        if (canJoinChannel()) {
            UserInfo userInfo = CoreApiManager.getInstance().getApi(UserApi.class).getCurrentUserInfo();
            if (null != userInfo && userInfo.userId == uid) {
                joinSubChannel(com.yy.mobile.util.StringUtil.safeParseLong(info.topSid), com.yy.mobile.util.StringUtil.safeParseLong(info.subSid), null);
            }
        }
    }


    @CoreEvent(clientClass = IRoomClient.class)
    public void OnReqDelSubChannel(long topSid, long subSid, long yyid) {
        // Rebuilds from the core's cached channel tree when there is one; otherwise asks for it
        // again and rebuilds when updateMobileChannelInfo fires.
        MobileChannelInfo channel = CoreFactory.getCore(IRoomV2Core.class).getMobileChannelInfo();
        if (channel != null) {
            updateChannelList(channel);
        } else {
            CoreFactory.getCore(IRoomV2Core.class).requestChannelInfo();
            LogUtil.debug(this, "currentChannelInfo is null", new Object[0]);
        }
    }

    /** Asks the core for the channel again; the list is rebuilt on updateMobileChannelInfo. */
    private void refresh() {
        // Requests are made only while logged in; otherwise the list is left as it is.
        if (isLoggedIn()) {
            CoreFactory.getCore(IRoomV2Core.class).requestChannelInfo();
        }
    }

    /** A join failed in another channel page: the list is asked for again. */
    @CoreEvent(clientClass = IChannelUIClient.class)
    public void changeDispatchItem(long topSid) {
        refresh();
    }

    /**
     * Calls refresh when run; finish removes it from the handler so it cannot run after the page
     * has closed.
     */
    private Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            refresh();
        }
    };

    /**
     * Holds the views of a group row; createGroupView fills it and stores it as the row's tag.
     */
    public static class HeaderViewHolder {
        public ImageView icon;
        public TextView title;
        public ImageView toggleIcon;
        public View divider;
        public TextView onlineCount;
    }

    /**
     * Holds the views of a child row; getChildView fills it and stores it as the row's tag.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView onlineCount;
        public View divider;
    }

    /**
     * 记录输入框中去掉首尾空格后的文本
     */
    private TextWatcher trimWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            subChannelName = s.toString().trim();
            try {
                while (subChannelName.startsWith("\u3000")) {//这里判断是不是全角空格
                    subChannelName = subChannelName.substring(1, subChannelName.length()).trim();
                }
                while (subChannelName.endsWith("\u3000")) {
                    subChannelName = subChannelName.substring(0, subChannelName.length() - 1).trim();
                }
            } catch (Exception e) {
                LogUtil.error("[sample-dev]", "数据越界异常: ", e, new Object[0]);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamevoice_subchannel_list);
        // Both ids arrive as strings in the intent extras; a missing extra leaves the field null.
        topSid = getIntent().getStringExtra("topSid");
        subSid = getIntent().getStringExtra("subSid");
        roomCore = (IRoomCore) CoreFactory.getCore(IRoomV2Core.class);
        isLoggedIn();

        channelListView = (PinnedHeaderExpandableListView) findViewById(R.id.list_subchannel);
        // The adapter is created with the list view so it can expand groups and select rows itself
        // during binds.
        adapter = new GameVoiceSubChannelAdapter(context, channelListView);
        // A null group indicator removes the built-in expand arrow; the row layout's own toggle
        // icon takes its place.
        channelListView.setGroupIndicator(null);
        channelListView.setAdapter(adapter);

        refreshLayout = (PeiClassicFrameLayout) findViewById(R.id.ptr_pull_to_refresh);

        // Pull-to-refresh asks the core for the channel info again. The rebuilt list arrives later
        // through updateMobileChannelInfo, which does not depend on the refresh indicator.
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 如果内容视图中还有视图能够向上滚动，则不进行下拉刷新
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (isLoggedIn()) {
                    CoreFactory.getCore(IRoomV2Core.class).requestChannelInfo();
                }
                // 1秒后结束下拉刷新状态
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                }, 1000);
            }
        });

        findViewById(R.id.rl_search_subchannel_Bar).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // Sets the initial role before the first bind so the long-click handlers match the user's
        // rights.
        role = roomCore.getCurrentLoginUserRole();
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setOnTitleClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the action bar's left view is handled; other title clicks are ignored.
        if (v == actionBar.getLeftView()) {
            finish();
        }
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onUpdateSubChannelOnlineUserNum() {
        // Merges the counts the core now holds; updateOnlineCounts redraws only when a value
        // changed.
        adapter.updateOnlineCounts(CoreFactory.getCore(IRoomV2Core.class).getOnlineCountMap());
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void updateMobileChannelInfo(MobileChannelInfo channel) {
        // The argument only signals whether channel info is available; the list is always built
        // from the core's cached root. A null argument triggers a new request instead.
        MobileChannelInfo root = CoreFactory.getCore(IRoomV2Core.class).getMobileChannelInfo();
        if (channel != null) {
            updateChannelList(root);
        } else {
            CoreFactory.getCore(IRoomV2Core.class).requestChannelInfo();
            LogUtil.debug(this, "currentChannelInfo is null", new Object[0]);
        }
    }

    /**
     * 是否是当前频道
     */
    public boolean isCurrentChannel(MobileChannelInfo channel) {
        // Compares topSid and subSid strings with the channel the user is in now. For example, a
        // row with "100"/"200" matches only while the user is in sub channel "200" of top channel
        // "100".
        MobileChannelInfo current = CoreFactory.getCore(IRoomV2Core.class).getMobileChannelInfo();
        if (channel == null || current == null)
            return false;
        return channel.topSid.equals(current.topSid)
                && (channel.subSid.equals(current.subSid) || channel.subSid.equals(current.subSid));
    }


    /**
     * 是否是当前的父频道
     */
    public boolean isCurrentParentChannel(MobileChannelInfo channel) {
        // Matches when the row's subSid equals the parentSid of the user's current channel. For
        // example, a user in a channel whose parentSid is "150" makes the group with subSid "150"
        // the current parent.
        MobileChannelInfo current = CoreFactory.getCore(IRoomV2Core.class).getMobileChannelInfo();
        if (channel == null || current == null)
            return false;
        return channel.subSid.equals(current.parentSid);
    }


    /**
     * 进入频道请求的回调
     */
    @Override
    @CoreEvent(clientClass = IRoomClient.class)
    public void onRequestJoinChannel(ChannelInfo dstChannel, CoreError error) {
        // A null error means the join worked: the dialog closes and this list shows the joined
        // channel once the core's channel info arrives.
        if (error == null) {
            dismissDialog();
        } else {
            // Code 401 keeps the password dialog open and shows the wrong password hint so the
            // user can try again; other errors, or a 401 with no dialog, close it and show a message.
            if (error.code == 401 && dialog != null) {
                dialog.getWindow().findViewById(R.id.error_password_text)
                        .setVisibility(View.VISIBLE);
            } else {
                dismissDialog();
                showToast(ChannelUtils.getErrorMessage(context, error.code));
            }
            // Every failure is logged, including the wrong-password case that keeps the dialog
            // open.
            LogUtil.error(this, "onRequestJoinChannel error:%s", error, new Object[0]);
        }
    }

    // 对话框
    public void showChannelDialog(final int mode) {
        // A fresh dialog is created on every call and replaces the field. The content view is set
        // after show, once the dialog's window is available.
        dialog = getDialogManager().createDialog();
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        // 创建频道
        if (mode == MODE_BUILD) {
            window.setContentView(R.layout.gamevoice_build_subchannel_dialog);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the window's edit fields work with the input
            // method, and SOFT_INPUT_STATE_VISIBLE asks for the keyboard to show when the dialog
            // gets focus.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            final EasyClearEditText nameEdit = (EasyClearEditText) window.findViewById(R.id.et_subchannel_name_text);
            nameEdit.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
            nameEdit.addTextChangedListener(trimWatcher);
            nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    return false;
                }
            });
            final EasyClearEditText passwordEdit = (EasyClearEditText) window.findViewById(R.id.et_subchannel_password_text);
            passwordEdit.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
            passwordEdit.addTextChangedListener(trimWatcher);
            passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    return false;
                }
            });
            View okView = window.findViewById(R.id.btn_ok);
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isLoggedIn()) {
                        dismissDialog();
                    }

                    String name = nameEdit.getText().toString();
                    String password = passwordEdit.getText().toString();
                    if (StringUtil.isBlank(name) || StringUtil.isNullOrEmpty(name)) {
                        showToast("子频道名不能为空");
                        dismissDialog();
                    } else {
                        dismissDialog();
                        return;
                    }
                }
            });

            View cancelView = window.findViewById(R.id.btn_cancel);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });

        } else if (mode == MODE_PASSWORD) {
            window.setContentView(R.layout.gamevoice_subchannel_input_password_dialog);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            TextView errorPasswordText = (TextView) window.findViewById(R.id.error_password_text);
            // The wrong-password hint starts hidden each time the dialog opens;
            // onRequestJoinChannel shows it when the server returns code 401.
            errorPasswordText.setVisibility(View.INVISIBLE);

            final EasyClearEditText passwordEdit = (EasyClearEditText) window.findViewById(R.id.et_subchannel_password_text);
            passwordEdit.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
            passwordEdit.addTextChangedListener(trimWatcher);
            passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    return false;
                }
            });
            View okView = window.findViewById(R.id.btn_ok);
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Joins pendingChannel with the password exactly as typed. The dialog stays
                    // open until onRequestJoinChannel reports the result, and nothing happens if
                    // no channel is pending.
                    String password = passwordEdit.getText().toString();
                    if (pendingChannel != null) {
                        joinSubChannel(com.yy.mobile.util.StringUtil.safeParseLong(pendingChannel.topSid),
                                com.yy.mobile.util.StringUtil.safeParseLong(pendingChannel.subSid), password);
                    }
                }
            });

            View cancelView = window.findViewById(R.id.btn_cancel);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
    }

    public void dismissDialog() {
        // Returns early when no dialog has been created or its window is gone.
        if (context == null || dialog == null ||
                dialog.getWindow() == null) {
            return;
        }
        if (context instanceof Activity) {
            // Dismissing is skipped while the activity is finishing.
            if (!((Activity) context).isFinishing()) {
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (isLoggedIn()) {
            // The role and the channel tree are read again on every resume, so changes made while
            // the page was in the background show up when it returns.
            role = roomCore.getCurrentLoginUserRole();

            // Asks the core for the channel list, then builds the rows from whatever channel info
            // is already cached.
            CoreFactory.getCore(IRoomV2Core.class).getChannelInfoListRequest();
            MobileChannelInfo channel = CoreFactory.getCore(IRoomV2Core.class).getMobileChannelInfo();
            if (channel != null) {
                updateChannelList(channel);
            } else {
                CoreFactory.getCore(IRoomV2Core.class).requestChannelInfo();
                LogUtil.debug(this, "currentChannelInfo is null", new Object[0]);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Removes any pending refreshTask after the page closes so refresh cannot run for a
        // finished page.
        handler.removeCallbacks(refreshTask);
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onUpdateChanelMember(UserInfo userInfo, boolean isRemove) {
        // A member change can change the user's own role. Redrawing rebinds every visible row, so
        // row highlighting is redone and chair or admin rows get their long-click handler.
        role = roomCore.getCurrentLoginUserRole();
        adapter.notifyDataSetChanged();
    }
}
