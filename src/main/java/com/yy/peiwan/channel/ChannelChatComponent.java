/*
 * Shows a room's chat as a ListView inside a fragment and keeps it in step with room events. The
 * room core and ChannelMessageCore supply a chat cache and a pending list. setChannelMessages
 * joins the two, and the adapter replaces its rows, re-sorts them and redraws. Core events add
 * single messages or room broadcasts, or deliver whole refreshed lists. The scroll listener tracks
 * whether the user has moved away from the newest row, so bulk updates only jump to the bottom
 * when the user is not reading older lines.
 */
package com.yy.peiwan.channel;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.channel.ChannelInfo;
import com.yy.core.channel.ChannelState;
import com.yy.core.channel.MobileChannelInfo;
import com.yy.core.channel.client.IChannelMessageClient;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.room.ChannelMessage;
import com.yy.core.room.ChannelMessageCore;
import com.yy.core.room.IRoomCore;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.RoomBroadcastInfo;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.RichTextUtil;
import com.yy.mobile.richtext.media.MediaFilter;
import com.yy.mobile.richtext.media.MediaUtil;
import com.yy.mobile.richtext.wrap.RichTextWrapper;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.peiwan.baseui.BaseMainFragment;
import com.yy.peiwan.util.NickClickableSpan;
import com.yymobile.core.CoreFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChannelChatComponent extends BaseMainFragment {

    /**
     * Receives the message of a tapped row through callbackClickListener; it stays null unless a
     * caller sets it, and while null such taps do nothing.
     */
    ICallback callback;
    /**
     * Fetched in onCreate, so getChannelMode, onResume and updateMobileChannelInfo must not run
     * before it.
     */
    private IRoomCore roomCore;

    private ListView listView;
    private GameVoiceChannelChatFragmentAdapter adapter;
    private int templateType;

    private boolean hasPendingFlag = false;
    private Map<String, Boolean> flagCache = new HashMap<>();

    /**
     * True while the user is away from the last row, and setMessages then leaves the position
     * alone. It is cleared on settling at the bottom or by resumeAutoScroll.
     */
    private boolean isUserScrolling = false;

    public interface ICallback {
        void onMessageSelected(ChannelMessage message);
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    //滚到底部
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        // Settled on the last row means the user is back at the newest message, so
                        // auto-scroll is on again and any queued timed resume is cancelled.
                        isUserScrolling = false;
                        getHandler().removeCallbacks(resumeAutoScroll);
                    } else {
                        // Settled elsewhere: auto-scroll stays off and a resume is queued 10
                        // seconds (10000 ms) out. Removing it first means each new stop restarts
                        // the wait instead of stacking runnables.
                        isUserScrolling = true;
                        getHandler().removeCallbacks(resumeAutoScroll);
                        getHandler().postDelayed(resumeAutoScroll, 10000);
                    }
                    break;
                case OnScrollListener.SCROLL_STATE_FLING:
                    // Dragging or flinging only marks the user as scrolling; the timer is set once
                    // the list goes idle.
                    isUserScrolling = true;
                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    isUserScrolling = true;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Handed to the adapter as its content click listener. A row tagged with a ChannelMessage is
     * resent through resendImageMessage, and the returned message is added later on the handler;
     * addMessage ignores a null result.
     */
    private View.OnClickListener messageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (checkActivityValid()) {
                Object tag = view.getTag();
                if (tag != null && tag instanceof ChannelMessage) {
                    final ChannelMessage message = (ChannelMessage) tag;
                    final ChannelMessage resendMessage = ChannelMessageCore.getInstance().resendImageMessage(message);
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            addMessage(resendMessage);
                        }
                    });
                }
            }
        }
    };

    /**
     * Handed to the adapter; it forwards the row's tagged message to callback when the activity is
     * still valid and a callback is set.
     */
    private View.OnClickListener callbackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (checkActivityValid()) {
                Object tag = view.getTag();
                if (tag != null && tag instanceof ChannelMessage) {
                    final ChannelMessage message = (ChannelMessage) tag;
                    if (null != callback) {
                        callback.onMessageSelected(message);
                    }
                }
            }
        }
    };

    /**
     * Drops the query string from URLs under the fixed image host prefix and returns any other URL
     * unchanged; for example, prefix plus a.jpg?w=100 becomes prefix plus a.jpg. The url must be
     * non-null.
     */
    private String trimImageUrl(String url) {

        LogUtil.info(this, "before IMP Service with image, url:%s", url);

        // 裁剪地址
        int queryIndex = url.indexOf("?");
        if(url.startsWith("http://image.chat-host.example/") && queryIndex >= 0){
            url = url.substring(0, queryIndex);
        }

        LogUtil.info(this, "after IMP Service with image, url:%s", url);
        return url;
    }

    /**
     * Opens the trimmed URL through NavigationUtilApi.showImage; mediaInfo is only logged.
     * MediaClickListener calls this for taps on uploaded media.
     */
    void viewFullImage(String paths, MediaFilter.MediaInfo mediaInfo) {
        LogUtil.info(this, "dev -- viewFullImage paths  " + paths + " mediaInfo " + mediaInfo);
        paths = trimImageUrl(paths);
        LogUtil.debug("viewFullImage", "paths = %s", paths);
        if (checkActivityValid()) {
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).showImage(getContext(), paths);
        }
    }

    /**
     * Only clears the flag and does not scroll; the next setMessages call is what brings the list
     * back to the bottom.
     */
    private Runnable resumeAutoScroll = new Runnable() {
        @Override
        public void run() {
            isUserScrolling = false;
        }
    };

    /**
     * Does nothing until onCreateView has built the adapter. It replaces every row and jumps to
     * the newest one unless the user is scrolled away.
     */
    private void setMessages(List<ChannelMessage> messages) {
        if (adapter != null) {
            adapter.setMessages(messages);
            if(!isUserScrolling) {
                scrollToBottom();
            }
        }
    }

    /**
     * Builds a new list of cached messages followed by pending ones, skipping a null part; for
     * example, 3 cached and 2 pending give 5 rows. The final order comes from the adapter, which
     * sorts on every change.
     */
    private void setChannelMessages(List<ChannelMessage> chatCache, List<ChannelMessage> pending) {
        List<ChannelMessage> chats = new ArrayList<ChannelMessage>();
        if(chatCache != null) {
            chats.addAll(chatCache);
            LogUtil.info(this, "setChannelMessages chatCache:%d", chatCache.size());
        }
        if(pending != null) {
            chats.addAll(pending);
            LogUtil.info(this, "setChannelMessages pending:%d", pending.size());
        }

        setMessages(chats);

    }

    private void checkFreeMode() {
        if (getChannelMode() != ChannelInfo.ChannelMode.Free_Mode) {
        }
    }

    /**
     * Falls back to MicQueue_Mode when the room has no channel info or the info has no mode;
     * otherwise it returns the room core's mode.
     */
    private ChannelInfo.ChannelMode getChannelMode() {
        ChannelInfo.ChannelMode channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
        if (roomCore.getChannelInfo() == null || roomCore.getChannelInfo().channelMode == null) {
            LogUtil.info(this, "getChannelModel : default = " + channelMode, new Object[0]);
        } else {
            LogUtil.info(this, "getChannelModel = " + roomCore.getChannelInfo().channelMode, new Object[0]);
            channelMode = roomCore.getChannelInfo().channelMode;
        }
        return channelMode;
    }

    /**
     * 列表滚动条滚到底部最后一条
     */
    public void scrollToBottom() {
        // Needs the adapter, so it only works after onCreateView. With 5 rows it selects index 4,
        // and with none it does nothing.
        if (adapter.getCount() > 0) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * 增加一条聊天信息
     */
    public void addMessage(ChannelMessage channelMessage) {
        // Adds or merges one message and moves the selection to the end regardless of
        // isUserScrolling; a null adapter or message is ignored.
        if (adapter != null && channelMessage != null) {
            adapter.addMessage(channelMessage);
            listView.setSelection(adapter.getCount());
        }
    }

    /**
     * 房间广播消息加入聊天列表
     */
    @CoreEvent(clientClass = IRoomV2Client.class)
    public void getRoomBroadcastInfo(RoomBroadcastInfo bcinfo) {
        // Wraps a room broadcast as a type 109 message, with colorMsg stored as nickname, which
        // getView then highlights inside msg. It goes straight to the adapter, so the list
        // position is not moved, and it assumes the view has been created.
        ChannelMessage channelMessage = new ChannelMessage();
        channelMessage.type = 109;
        channelMessage.nickname = bcinfo.colorMsg;
        channelMessage.text = bcinfo.msg;
        channelMessage.badgeLevel = bcinfo.badgeLevel;
        adapter.addMessage(channelMessage);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomCore = (IRoomCore) CoreFactory.getCore(IRoomV2Core.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_channel_chat, container, false);

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            templateType = bundle.getInt("templateTypeKey", 0);
        }
        listView = (ListView) view.findViewById(R.id.chat_listView);
        // A new adapter is built on each view creation, and both click listeners are attached
        // before it is set on the list.
        adapter = new GameVoiceChannelChatFragmentAdapter(getActivity());
        adapter.onContentClickListener = messageClickListener;
        adapter.onCallbackClickListener = callbackClickListener;

        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        scrollToBottom();

        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Releases the CHANNELAIRTICKET and IMAGE features of RichTextManager whenever the
        // fragment pauses.
        RichTextManager.getInstance().releaseFeature(RichTextManager.Feature.CHANNELAIRTICKET);
        RichTextManager.getInstance().releaseFeature(RichTextManager.Feature.IMAGE);
    }

    /**
     * 暂存消息更新
     */
    @CoreEvent(clientClass = IChannelMessageClient.class)
    public void onPendingMessageUpdate(List<ChannelMessage> messages) {
        // Pairs the new pending list with the chat cache read fresh from the room core, then
        // rebuilds every row.
        setChannelMessages(((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).getChatCacheList(), messages);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list from the room's chat cache and the current pending messages each time
        // the fragment resumes.
        setChannelMessages(roomCore.getChatCacheList(), ChannelMessageCore.getInstance().getPendingMessages());
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void updateChannelMessage(ChannelMessage channelMessage, LinkedList<ChannelMessage> messageList) {
        if (!isPageActive()) {
            return;
        }
        LogUtil.info(this, "upateChannelMessage channelMessage: " + channelMessage + " messageList: " + messageList);
        if (channelMessage != null) {
            if (CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined() &&
                    channelMessage.uid == CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId()) {
            }
        }


        if (channelMessage != null && channelMessage != null
                && !EmptyCheckUtil.isEmpty(channelMessage.text) && MediaUtil.containsMedia(channelMessage.text)) {
            // Text that carries media is rewritten to media content built from the URL that
            // getCachedBs2Url returns, when one exists; the message object itself is changed.
            String bs2url = ChannelMessageCore.getInstance().getCachedBs2Url(channelMessage.text);
            if (!TextUtils.isEmpty(bs2url)) {
                channelMessage.text = MediaUtil.buildMediaContent(bs2url, 101);
            }
        }

        if (messageList != null) {
            // Only a portrait, visible and resumed fragment takes the new list. That list stands
            // in for the chat cache and is joined with the current pending messages.
            if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation
                    && getUserVisibleHint() && isResumed()) {
                setChannelMessages(messageList, ChannelMessageCore.getInstance().getPendingMessages());
            }
        }
    }

    /**
     * 频道信息更新回调
     */
    @CoreEvent(clientClass = IRoomClient.class)
    public void updateMobileChannelInfo(MobileChannelInfo info) {
        // Acts only while the room reports In_Channel; info is used only for logging.
        if (roomCore.getChannelState() == ChannelState.In_Channel) {
            LogUtil.info(this, "updateChannelInfo info: " + (info == null ? "" : info.toString()));
            checkFreeMode();
        }
    }

    /**
     * 聊天适配器的holder
     */
    class ViewHolder {
        /**
         * The row's TextView and the RichTextWrapper bound to it, created once per inflated row
         * and kept in the row view's tag.
         */
        public TextView contentView;
        public RichTextWrapper textWrapper;
    }

    /**
     * 聊天消息适配器
     */
    class GameVoiceChannelChatFragmentAdapter extends BaseAdapter {

        // 数据列表
        private List<ChannelMessage> messages = new LinkedList<ChannelMessage>();

        private List<RichTextManager.Feature> features = new ArrayList<>();

        private Context viewContext;

        protected View.OnClickListener onContentClickListener;

        protected View.OnClickListener onCallbackClickListener;


        public GameVoiceChannelChatFragmentAdapter(Context context) {
            viewContext = context;
            features.add(RichTextManager.Feature.CHANNELAIRTICKET);
            features.add(RichTextManager.Feature.EMOTICON);
            features.add(RichTextManager.Feature.GROUPTICKET);
            features.add(RichTextManager.Feature.IMAGE);
        }

        /**
         * Writes the nickname, two spaces and the text, puts a clickable span over the nickname,
         * and sets 10/3 dp padding and the gray chat background. A null nickname or text leaves
         * the row as it was.
         */
        private void bindNickAndText(TextView textView, ChannelMessage message, String text) {
            if (message.nickname == null || text == null) {
                return;
            }
            SpannableStringBuilder str = new SpannableStringBuilder();
            String message_nickname = message.nickname;
            // Nicknames longer than 7 characters keep their first 6 plus an ellipsis: "abcdefgh"
            // becomes "abcdef…", while a 7-character name stays whole.
            if (message.nickname.length() > 7)
                message_nickname = message_nickname.substring(0, 6) + "…";
            // An empty nickname or text leaves the builder empty, and then the row is not updated.
            if (!message_nickname.isEmpty() && !text.isEmpty()) {
                str.append(message_nickname + "  " + text);
                str.setSpan(new NickClickableSpan(true, message.uid, "#fac200"), 0, message_nickname.length(), 33);
            }
            if (textView != null && str.length() > 0) {
                textView.setText(str);
                textView.setPadding(DensityUtil.dip2px(getContext(), 10),
                        DensityUtil.dip2px(getContext(), 3),
                        DensityUtil.dip2px(getContext(), 10),
                        DensityUtil.dip2px(getContext(), 3));
                textView.setBackgroundResource(R.drawable.chat_gray_bg);
            }
        }

        /**
         * Colors the first occurrence of subStr inside text; when subStr is absent the text shows
         * uncolored.
         */
        private void bindHighlightedText(TextView textView, String subStr, String text) {
            if (text == null || subStr == null || text.isEmpty() || subStr.isEmpty()) {
                return;
            }
            // Example: text "Tom joined" with subStr "Tom" gives index 0 and a span over 0 to 3.
            int index = text.indexOf(subStr);
            SpannableStringBuilder styledText = new SpannableStringBuilder(text);
            if (index != -1) {
                styledText.setSpan(new ForegroundColorSpan(getResources().
                            getColor(R.color.channel_color_nickname_yellow)),
                        index, index + subStr.length(), 33);
            }
            if (textView != null && styledText.length() > 0) {
                textView.setText(styledText);
                textView.setPadding(DensityUtil.dip2px(getContext(), 10),
                        DensityUtil.dip2px(getContext(), 3),
                        DensityUtil.dip2px(getContext(), 10),
                        DensityUtil.dip2px(getContext(), 3));
                textView.setBackgroundResource(R.drawable.chat_gray_bg);
            }
        }

        /**
         * Used for every type other than 104, 109, 101 and 106. An empty nickname or text gives an
         * empty builder, which blanks the row.
         */
        private SpannableStringBuilder buildSystemText(ChannelMessage message) {
            SpannableStringBuilder str = new SpannableStringBuilder();
            if (message.nickname.isEmpty() || message.text.isEmpty()) {
                return str;
            }
            str.append(message.nickname + "  " + message.text);
            str.setSpan(new NickClickableSpan(true, message.uid, "#73ededed"), 0, message.nickname.length(), 33);
            return str;
        }

        /**
         * Replaces rich-text markup in the stored message's text with its parsed plain text, so
         * the list item itself changes and later binds see the parsed form.
         */
        private ChannelMessage unwrapMessageText(ChannelMessage message) {
            if (RichTextUtil.containsRichText(message.text)) {
                message.text = RichTextUtil.parseRichText(message.text).text;
            }
            return message;
        }

        /**
         * Returns null only for an empty list; otherwise the index goes straight to the list.
         */
        public ChannelMessage getMessage(int index) {
            if (messages != null && messages.size() > 0) {
                return messages.get(index);
            }
            return null;
        }

        /**
         * 新加入消息*
         */
        public void addMessage(ChannelMessage message) {
            LogUtil.info(this, "addChatMsg: %s", message);
            if (message != null) {
                // Duplicates are found by equals. A message already present is merged into the
                // stored one with updateFrom, so the row count stays the same.
                if (!messages.contains(message)) {
                    messages.add(message);
                } else {
                    int index = messages.indexOf(message);
                    ChannelMessage oldMsg = messages.get(index);
                    if (oldMsg != null) {
                        oldMsg.updateFrom(message);
                    }
                }
                notifyDataSetChanged();
            }
        }

        /**
         * A null list keeps the current rows. Otherwise the rows are replaced by msgList's
         * elements, and an exception while copying is logged and the list is still redrawn.
         */
        public void setMessages(List<ChannelMessage> msgList) {
            if (msgList != null) {
                messages.clear();
                try {
                    LogUtil.info(this, "setChatData: ", msgList);
                    messages.addAll(msgList);
                } catch (Throwable e) {
                    LogUtil.error(this, e);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            if (messages != null && messages.size() > 0) {
                return messages.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return getMessage(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows inflate chat_item without a parent and cache a ViewHolder in the tag, and
            // recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(viewContext).inflate(R.layout.chat_item, null);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_chat_content);
                holder.textWrapper = new RichTextWrapper(holder.contentView, true);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // The bounds check skips a position beyond the current list. Any exception while
                // binding is logged and the row view is returned as it is.
                if (messages != null && messages.size() > 0 && position < messages.size()) {
                    //根据消息类型做不同的处理,
                    ChannelMessage message = unwrapMessageText(getMessage(position));
                    // The type picks the row's text: 104, 101 and 106 append a fixed phrase to the
                    // nickname, 109 highlights the nickname inside the text, and the rest use
                    // buildSystemText.
                    if (message.type == 104) {
                        bindNickAndText(holder.contentView, message, "来了");
                    } else if (message.type == 109) {
                        bindHighlightedText(holder.contentView, message.nickname, message.text);
                    } else if (message.type == 106
                            || message.type == 101) {
                        bindNickAndText(holder.contentView, message,
                                "已收到老板巨款，小伙伴宝宝开始服务");
                    } else {
                        holder.contentView.setText(buildSystemText(message));
                    }
                }
            } catch (Throwable e) {
                LogUtil.error(this, e);
            }

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            try {
                // Every change re-sorts the list by ChannelMessage's natural order, so insertion
                // order is not kept. A NullPointerException from the comparison is logged and the
                // redraw still happens.
                if (!EmptyCheckUtil.isEmpty(messages)) {
                    Collections.sort(messages);
                }
            } catch (NullPointerException e) {
                LogUtil.warn(this, "chatAdapter notifyDataSetChange", e);
            }

            super.notifyDataSetChanged();
        }

    }
}
