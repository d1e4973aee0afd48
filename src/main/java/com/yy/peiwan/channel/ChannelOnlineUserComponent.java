/*
 * A popup dialog that lists the users online in the current channel and pages through them using
 * the room core. A queryOnlineList event clears the cached list, resets offset and asks for the
 * first 100 users. Results arrive in showOnlineList, which fills the adapter and advances offset
 * by the number of users received. Scrolling to the end asks for the next pageSize users from that
 * offset. removeOnlineUser drops one user by uid. onlineUsers, offset, pageSize and channelInfo
 * are package-visible, and OnlineUserRefreshHandler also resets and reads them.
 */
package com.yy.peiwan.channel;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.common.recyle.EndlessRecycleViewOnScrollListener;
import com.yy.core.channel.ChannelInfo;
import com.yy.core.profile.bean.PeiwanInfo;
import com.yy.core.room.IRoomV2Core;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.basicchanneltemplate.TemplateManager;
import com.yy.mobile.util.log.LogUtil;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.mvp.BaseMvpPopupFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.view.PeiClassicFrameLayout;
import com.yy.peiwan.channel.adapter.OnlineUserReclyeAdapter;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.presenter.ChannelOnlineUserPresenter;
import com.yy.peiwan.channel.view.IChannelOnlineView;
import com.yymobile.core.CoreFactory;

import java.util.ArrayList;
import java.util.List;

public class ChannelOnlineUserComponent extends BaseMvpPopupFragment<ChannelOnlineUserPresenter, IChannelOnlineView> implements IChannelOnlineView {

    private View rootView;
    private PeiClassicFrameLayout ptrFrameLayout;
    private RecyclerView onlineMembersView;
    private OnlineUserReclyeAdapter adapter;
    private EndlessRecycleViewOnScrollListener scrollListener;

    /**
     * Supplies the sub and top channel ids sent with every online-user query; it is read from the
     * room core in onCreateView.
     */
    ChannelInfo channelInfo;
    /**
     * Matched against the tag carried by queryOnlineList events; when the arguments give none,
     * onCreate sets it to "channel_online_layout".
     */
    private String tag;
    /**
     * Users received so far; showOnlineList checks whether it is empty to choose between replacing
     * and appending adapter data.
     */
    List<PeiwanInfo> onlineUsers = new ArrayList();
    /**
     * Index of the next user to request. It grows by each page's size and is reset to 0 on a new
     * query or a refresh. For example, a first page of 100 and then 10 more gives 110.
     */
    int offset = 0;
    int pageSize = 10;

    /**
     * A null tag leaves the bundle without a "tag" key, so onCreate falls back to the default tag.
     */
    public static ChannelOnlineUserComponent newInstance(String tag) {
        ChannelOnlineUserComponent fragment = new ChannelOnlineUserComponent();
        Bundle bundle = new Bundle();
        if (tag != null) {
            bundle.putString("tag", tag);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    protected ChannelOnlineUserPresenter createOnlineUserPresenter() {
        // The host activity must be a BaseActivity, or the cast fails when the presenter is
        // created.
        return new ChannelOnlineUserPresenter((BaseActivity) getActivity(), getChildFragmentManager());
    }

    // Removes the given user from the list when it belongs to the current channel
    @Override
    public void removeOnlineUser(long channelId,long uid) {
        // Only acts when the event is for the channel the room core is in now and the list is
        // non-empty.
        if(channelId == CoreFactory.getCore(IRoomV2Core.class).getTopSid() && onlineUsers.size() > 0){
            // The break after the first match matters: removing from onlineUsers and then
            // continuing the for-each would throw ConcurrentModificationException.
            for(PeiwanInfo info:onlineUsers){
                if(info.uid == uid) {
                    // The adapter is changed only if the user was actually in onlineUsers, which
                    // keeps the two lists in step.
                    if(onlineUsers.remove(info))
                        adapter.removeData(info);
                    break;
                }
            }
        }
    }

    @Override
    public void showOnlineList(List<PeiwanInfo> users) {
        // The first page replaces the list; later pages are appended to it.
        if (onlineUsers.size() == 0) {
            onlineUsers.addAll(users);
            adapter.setData(users);
        } else {
            onlineUsers.addAll(users);
            adapter.appendData(users);
        }
        // offset counts users received rather than pages, so a short last page advances it by less
        // than pageSize.
        offset += users.size();
    }

    public void initRecyclerView() {
        adapter = new OnlineUserReclyeAdapter(getContext());
        // One adapter instance is shared by the presenter and the RecyclerView.
        presenter.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        onlineMembersView.setLayoutManager(manager);
        scrollListener = new EndlessRecycleViewOnScrollListener() {
            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                // With more than 9 items, a loading footer is shown and the presenter gets a
                // refresh timeout of 3000. Shorter lists skip the footer, but the next-page query
                // below still runs in both cases.
                if(adapter.getItemCount() > 9){
                    adapter.showLoadingFooter();
                    presenter.scheduleRefreshTimeout(3000);
                }
                    // Asks for pageSize users starting at offset, passing the sub and top channel
                    // ids as strings.
                    CoreFactory.getCore(IRoomV2Core.class).queryOnlineUsers(offset, pageSize, String.valueOf(channelInfo.subSid),String.valueOf(channelInfo.topSid));
            }
        };
        onlineMembersView.addOnScrollListener(scrollListener);
        onlineMembersView.setAdapter(adapter);
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // isFullScreen chooses between the full-screen and translucent dialog styles; both have no
        // title.
        if (isFullScreen())
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fullscreen_micgragment);
        else
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.translucent_micgragment);
        Bundle args = getArguments();
        if (args != null) {
            tag = args.getString("tag");
        }
        // Covers both missing arguments and a bundle without "tag", so queryOnlineList can always
        // call equals on this.tag.
        if(tag == null){
            tag = "channel_online_layout";
        }

        LogUtil.info("ChannelOnlineUserComponent", "mTag =" + tag);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside the dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setWindowAnimations(R.style.right_popup_menu_animation);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_channel_online_user, container, false);

        ptrFrameLayout = rootView.findViewById(R.id.ptr_frame_layout);
        // Pull-to-refresh is switched off here; further pages come from the scroll listener.
        ptrFrameLayout.setEnabled(false);

        onlineMembersView = rootView.findViewById(R.id.online_members);
        // Read before initRecyclerView, because the scroll listener's query uses channelInfo ids.
        channelInfo = CoreFactory.getCore(IRoomV2Core.class).getChannelInfo();
        presenter.showOnlineTitle();

        initRecyclerView();
        // Template type 1 and 0 each get their own background; any other type keeps the layout's
        // background.
        if (TemplateManager.getInstance().getTemplateType() == 1) {
            rootView.setBackgroundResource(R.drawable.my_room_bg);
        } else if (TemplateManager.getInstance().getTemplateType() == 0) {
            rootView.setBackgroundResource(R.drawable.room_background);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Removes this fragment from NotificationCenter before destruction, so @CoreEvent methods
        // such as queryOnlineList stop being delivered to it.
        NotificationCenter.INSTANCE.removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @CoreEvent(clientClass =IChannelUIClient.class)
    public void queryOnlineList(String tag) {
        // Accepts events for this tag, or a null tag, which matches every instance.
        if (this.tag.equals(tag) || tag == null) {
            LogUtil.info("ChannelOnlineUserComponent", "queryOnlineList  info =" + channelInfo +"\n mTag=" + this.tag);
            onlineUsers.clear();
            offset = 0;
            if (channelInfo != null) {
                // The first load asks for 100 users instead of pageSize, and offset then advances
                // by however many come back. Nothing is requested while channelInfo is null,
                // although the list and offset are still reset.
                CoreFactory.getCore(IRoomV2Core.class).queryOnlineUsers(offset, 100, String.valueOf(channelInfo.subSid),String.valueOf(channelInfo.topSid));
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return createOnlineUserPresenter();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }
}
