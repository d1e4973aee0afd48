/*
 * Renders chat rows for rooms of type 0 inside ChatAdapter, and posts a welcome line after the
 * user joins a channel. bindView resets the recycled row and flattens rich text, then picks one
 * binder by message type. Each binder builds a SpannableStringBuilder with nick spans and sets the
 * padding, background and grade badge it needs. The constructor registers with NotificationCenter
 * so that onRequestJoinChannel runs on join events; that method starts a 200 ms timer whose
 * callback, if the user is still in a channel, appends the welcome message and calls
 * enterBroadcast. release undoes the registration, drops the context and disposes the timer.
 */
package com.yy.peiwan.channel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.common.recyle.RecycleViewAdapterCompat;
import com.yy.core.channel.ChannelInfo;
import com.yy.core.consts.CoreError;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.room.ChannelMessage;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.room.RoomV2Core;
import com.yy.core.room.protocol.EnterBroadcastEntity;
import com.yy.core.room.protocol.IRoomService;
import com.yy.core.yyp.error.EntTimeoutError;
import com.yy.core.yyp.smart.SmartFlyper;
import com.yy.core.yyp.smart.SmartObserverResult;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.richtext.RichTextUtil;
import com.yy.mobile.richtext.wrap.RichTextWrapper;
import com.yy.mobile.sdkwrapper.login.LoginHelper;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.util.StringUtil;
import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.peiwan.baseui.widget.view.GradeView;
import com.yy.peiwan.util.NickClickableSpan;
import com.yymobile.core.CoreFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 聊天室实现类
 */
public class ChannelRoomChat implements IChatAdapterDelegate {

    /**
     * Source of the inflater, resources and dp conversions for every binder; release sets it to
     * null.
     */
    Context context;
    /**
     * Holds the welcome-message timer from the latest onRequestJoinChannel call, so release can
     * cancel it.
     */
    Disposable disposable;

    public ChannelRoomChat(Context context) {
        this.context = context;
        // Registers this object for the @CoreEvent-annotated onRequestJoinChannel; release removes
        // the registration.
        NotificationCenter.INSTANCE.addObserver(this);
    }

    // 富文本内容只保留解析后的纯文本
    private ChannelMessage resolveContent(ChannelMessage m) {
        // Overwrites the text field of the message passed in, which is the same object the adapter
        // list holds, so the parsed plain text stays on it.
        if (RichTextUtil.isRichText(m.text)) {
            m.text = RichTextUtil.parse(m.text).text;
        }
        return m;
    }

    /**
     * 昵称高亮的消息，按等级设置背景
     *
     * @param contentRl
     * @param content
     * @param expertRankLevelView
     * @param m
     */
    private void bindNormalMessage(RelativeLayout contentRl, TextView content, GradeView expertRankLevelView, ChannelMessage m) {

        // Both text and nickname are required; if either is missing, the row keeps the blank text
        // and gray background that bindView set.
        if (m.text == null || m.nickname == null || m.text.isEmpty() || m.nickname.isEmpty()) {
            return;
        }
        SpannableStringBuilder styledBuilder;

        // Only the first place the nickname appears gets the span: text "Bob joined Bob" with
        // nickname "Bob" gets a span over 0 to 3. If the nickname is not in the text, the text is
        // shown unstyled.
        int nickBegin = m.text.indexOf(m.nickname);
        styledBuilder = new SpannableStringBuilder(m.text);
        NickClickableSpan nickSpan = new NickClickableSpan(true, m.uid, "#fac200");
        if (nickBegin != -1) {
            styledBuilder.setSpan(nickSpan, nickBegin, nickBegin + m.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (content != null && styledBuilder.length() > 0) {
            // LinkMovementMethod lets the nick span receive taps; long-press is turned off on the
            // same view.
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setLongClickable(false);
            content.setText(styledBuilder);
        }

        // With a badge, the grade view is shown and horizontal padding is 5 dp; without one it is
        // hidden and padding is 10 dp. Vertical padding is 3 dp either way.
        if (m.badgeLevel > 0) {
            expertRankLevelView.setVisibility(View.VISIBLE);
            expertRankLevelView.setLevel(m.badgeLevel);
            contentRl.setPadding(DensityUtil.dip2px(context, 5f),
                    DensityUtil.dip2px(context, 3f), DensityUtil.dip2px(context, 5f),
                    DensityUtil.dip2px(context, 3f));
        } else {
            expertRankLevelView.setVisibility(View.GONE);
            contentRl.setPadding(DensityUtil.dip2px(context, 10f),
                    DensityUtil.dip2px(context, 3f), DensityUtil.dip2px(context, 10f),
                    DensityUtil.dip2px(context, 3f));
        }

        if (m.badgeLevel > 0) {
            String[] colors = context.getResources().getStringArray(R.array.channel_grade_chat_bg_color);
            int roundPx = DensityUtil.dip2px(context, 12f);
            // badgeLevel is a 1-based index into the color array: level 1 uses entry 0. A level
            // past the array end throws, which bindView catches and logs.
            int backgroudColor = Color.parseColor(colors[m.badgeLevel - 1]);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(backgroudColor);
            gradientDrawable.setCornerRadius(roundPx);
            contentRl.setBackgroundDrawable(gradientDrawable);
        } else {
            contentRl.setBackgroundResource(R.drawable.chat_gray_bg);
        }
    }

    /**
     * 订单支付消息
     *
     * @param contentRl
     */
    private void bindPaidOrder(RelativeLayout contentRl, RichTextWrapper wrapper, ChannelMessage c) {
        // Null nicknames become empty strings so the length checks and appends below cannot fail
        // on null.
        if (c.ppNick == null) {
            c.ppNick = "";
        }
        if (c.bossNick == null) {
            c.bossNick = "";
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String nick = c.bossNick;
        long uid = c.uid;
        //如果是特大号，名字显示用省略号代替
        if (c.bossNick.length() > 7) {
            // Keeps 7 chars and adds an ellipsis: "ABCDEFGHIJ" becomes "ABCDEFG…", 8 chars, and
            // the span then covers all 8.
            nick = nick.substring(0, 7) + "\u2026";
        }
        builder.append(nick);
        builder.append("已支付了");
        NickClickableSpan span = new NickClickableSpan(true, uid, "#fac200");
        // The payer's span starts at 0 because the builder was empty before the nick was appended.
        builder.setSpan(span, 0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // isBatchPay 1 names every payer from ppUidList. Any other type names the single target
        // instead.
        if (c.isBatchPay == 1 && c.ppUidList != null && c.ppUidList.length > 0) {
            long[] paids = c.ppUidList;
            //去重
            List<Long> newpaids = new ArrayList<>();
            // Keeps the first-seen order: {5, 7, 5} becomes [5, 7].
            for (int i = 0; i < paids.length; i++) {
                if (!newpaids.contains(paids[i])) {
                    newpaids.add(paids[i]);
                }
            }
            for (int i = 0; i < newpaids.size() && i >= 0; i++) {
                long ban_uid = newpaids.get(i);
                // Payee names come from RoomV2Core's lookup, not from the message, and are not
                // truncated to 7 chars. A uid with no known nick is skipped, so fewer names can be
                // shown than there are uids.
                String ban_nick = RoomV2Core.getInstance().getNickByUid(ban_uid);
                if (TextUtils.isEmpty(ban_nick)) {
                    continue;
                }
                // The offset is read before each append, so each span covers just that one name.
                int length = builder.length();
                builder.append(ban_nick);
                NickClickableSpan banSpan = new NickClickableSpan(true, ban_uid, "#fac200");
                builder.setSpan(banSpan, length, length + ban_nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Commas go between list positions: [5, 7] with nicks A and B gives "A,B".
                if (i != newpaids.size() - 1) {
                    builder.append(",");
                }
            }
            builder.append("的订单!");
        } else {
            // In the single-target branch, the payee's nick is truncated like the payer's, and its
            // span starts right after "已支付了".
            int length = builder.length();
            nick = c.ppNick;
            uid = c.ppUid;
            //如果是特大号，名字显示用省略号代替
            if (nick.length() > 7) {
                nick = nick.substring(0, 7) + "\u2026";
            }
            builder.append(nick);
            builder.append("的订单!");
            span = new NickClickableSpan(true, uid, "#fac200");
            builder.setSpan(span, length, length + nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // wrapper wraps tv_content in bindView, so this text replaces the blank that bindView set.
        if (wrapper != null && builder.length() > 0) {
            wrapper.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
            wrapper.getTextView().setText(builder);
            wrapper.getTextView().setClickable(true);
            wrapper.getTextView().setLongClickable(false);
        }

        contentRl.setBackgroundResource(R.drawable.chat_gray_bg);
    }

    /**
     * 处理普通聊天信息
     */
    private void bindPlainMessage(RelativeLayout contentRl, RichTextWrapper wrapper, GradeView expertRankLevelView, ChannelMessage m) {

        SpannableStringBuilder styledBuilder = new SpannableStringBuilder();

        // Hides the whole row when the nick or text is empty; bindView makes it visible again
        // before the next bind, so a recycled row can show again.
        if (m == null || EmptyCheckUtil.isEmpty(m.nickname) || EmptyCheckUtil.isEmpty(m.text)) {
            contentRl.setPadding(0, 0, 0, 0);
            contentRl.setBackgroundResource(R.color.transparent);
            //如果昵称或者内容为空，隐藏view
            contentRl.setVisibility(View.GONE);
            return;
        }

        if (!m.nickname.isEmpty() && !m.text.isEmpty()) {
            String nick = m.nickname;
            // Two spaces separate nick and text, and the span covers only the nick: "Amy  hi" gets
            // a span over 0 to 3.
            String content = nick + "  " + m.text;
            long nick_uid = m.uid;

            styledBuilder.append(content);

            // This nick color differs from the #fac200 used by the other binders.
            NickClickableSpan span = new NickClickableSpan(true, nick_uid, "#73ededed");
            styledBuilder.setSpan(span, 0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (wrapper != null) {
            wrapper.getTextView().setText(styledBuilder);
            wrapper.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
            wrapper.getTextView().setLongClickable(false);
        }

        // Plain messages drop the padded gray bubble that bindView set and show on a transparent
        // background.
        if (contentRl != null) {
            contentRl.setPadding(0, 0, 0, 0);
            contentRl.setBackgroundResource(R.color.transparent);
        }

        // The badge is shown here without changing padding or background, unlike
        // bindNormalMessage.
        if (m.badgeLevel > 0) {
            expertRankLevelView.setVisibility(View.VISIBLE);
            expertRankLevelView.setLevel(m.badgeLevel);
        } else {
            expertRankLevelView.setVisibility(View.GONE);
        }

    }

    /**
     * Builds "<sender>送给<receiver><count>个<gift>" and colors both names yellow. It uses plain
     * color spans, so the names here are not clickable, and it writes to the TextView directly.
     */
    private void bindGiftMessage(TextView tv, ChannelMessage m) {
        if (m == null || StringUtil.isNullOrEmpty(m.nickname) || StringUtil.isNullOrEmpty(m.text)) {
            return;
        }
        // A missing sender nick counts as empty, as it is appended and measured below.
        if (m.bossNick == null) {
            m.bossNick = "";
        }
        SpannableStringBuilder styledBuilder = new SpannableStringBuilder();
        styledBuilder.append(m.bossNick);
        styledBuilder.append("送给");
        styledBuilder.append(m.nickname);
        // A zero or negative amount is shown as 1.
        int count = m.presentAmount <= 0 ? 1 : m.presentAmount;
        styledBuilder.append(count + "个" + m.presentName);

        styledBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.channel_color_nickname_yellow)),
                0, m.bossNick.length() + 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The receiver span starts after the sender plus the two chars of "送给": sender "Amy" and
        // receiver "Bob" give spans 0 to 3 and 5 to 8.
        styledBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.channel_color_nickname_yellow)),
                m.bossNick.length() + 2, m.bossNick.length() + 2 + m.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (tv != null && styledBuilder.length() > 0) {
            tv.setText(styledBuilder);
        }
    }

    /**
     * 昵称加内容的消息
     *
     * @param wrapper
     * @param m
     */
    private void bindNameMessage(RichTextWrapper wrapper, ChannelMessage m) {
        // Only null is rejected here; an empty nick or text is caught after truncation.
        if (m.nickname == null || m.text == null) {
            return;
        }
        SpannableStringBuilder styledBuilder = new SpannableStringBuilder();
        String nick = m.nickname;
        //如果是特大号，名字显示用省略号代替
        if (m.nickname.length() > 7) {
            nick = nick.substring(0, 7) + "\u2026";
        }
        if (nick.isEmpty() || StringUtil.isNullOrEmpty(m.text)) {
            return;
        } else {
            // Nick and text are joined with no separator: "Amy" and "进入房间" give "Amy进入房间", with
            // the span over 0 to 3.
            styledBuilder.append(nick + m.text);
        }

        NickClickableSpan span = new NickClickableSpan(true, m.uid, "#fac200");
        styledBuilder.setSpan(span, 0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (wrapper != null && styledBuilder.length() > 0) {
            wrapper.getTextView().setText(styledBuilder);
        }
    }

    /**
     * 纯文本消息
     *
     * @param wrapper
     * @param content
     */
    private void bindTextMessage(RichTextWrapper wrapper, String content) {
        // Type 116 shows the text as it is, with no spans; empty text leaves the blank that
        // bindView set.
        if (content == null || content.length() == 0) {
            return;
        }
        SpannableStringBuilder styledBuilder = new SpannableStringBuilder(content);
        if (wrapper != null && styledBuilder.length() > 0) {
            wrapper.getTextView().setText(styledBuilder);
        }
    }

    /**
     * 发送入场广播
     */
    private void sendWelcomeMessage() {

        // The welcome line is added to the local list first, then enterBroadcast reports the entry
        // to the server. type 109 renders through bindHighlightName. With no nick set, it shows
        // as plain text.
        ChannelMessage channelMessage = new ChannelMessage();
        channelMessage.text = "欢迎来到小伙伴聊天室，寻找你的专属陪伴";
        // The message uid comes from the anonymous-uid getter, while enterBroadcast below sends
        // AuthCoreApi's user id.
        channelMessage.uid = LoginHelper.Holder.getInstance().getAnoymousUid();
        channelMessage.type = 109;
        channelMessage.badgeLevel = -1;
        CoreFactory.getCore(IRoomV2Core.class).appendChannelMessage(channelMessage);
        SmartFlyper.getInstance().create(IRoomService.class)
                .enterBroadcast(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(),
                        CoreFactory.getCore(IRoomV2Core.class).getTopSid(), VersionHelper.getLocalVer(context).getVersionName())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SmartObserverResult<EnterBroadcastEntity>() {
                    @Override
                    public void onNext(@Nullable EnterBroadcastEntity entity) {
                        // A result of 1 is logged as a failure; other results and a null entity
                        // are ignored.
                        if (entity != null && entity.result == 1) {
                            LogUtil.warn(this, "enterBroadcast error = " + entity.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only timeouts are logged; other errors are dropped.
                        if (e instanceof EntTimeoutError) {
                            LogUtil.warn(this, "enterBroadcast timeout e =" + e.toString());
                        }
                    }
                });

    }

    // 内容中的昵称高亮，按等级设置背景
    private void bindHighlightMessage(RelativeLayout contentRl, RichTextWrapper wrapper, GradeView expertRankLevelView, ChannelMessage m) {
        // Uses the same layout rules as bindNormalMessage, but writes through the RichTextWrapper
        // rather than the bare TextView.
        if (m.text == null || m.nickname == null || m.text.isEmpty() || m.nickname.isEmpty()) {
            return;
        }
        SpannableStringBuilder styledBuilder;
        int nickBegin = m.text.indexOf(m.nickname);
        styledBuilder = new SpannableStringBuilder(m.text);
        NickClickableSpan nickSpan = new NickClickableSpan(true, m.uid, "#fac200");
        if (nickBegin != -1) {
            styledBuilder.setSpan(nickSpan, nickBegin, nickBegin + m.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (wrapper != null && styledBuilder.length() > 0) {
            wrapper.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
            wrapper.getTextView().setLongClickable(false);
            wrapper.getTextView().setText(styledBuilder);
        }

        if (m.badgeLevel > 0) {
            expertRankLevelView.setVisibility(View.VISIBLE);
            expertRankLevelView.setLevel(m.badgeLevel);
            contentRl.setPadding(DensityUtil.dip2px(context, 5f),
                    DensityUtil.dip2px(context, 3f), DensityUtil.dip2px(context, 5f),
                    DensityUtil.dip2px(context, 3f));
        } else {
            expertRankLevelView.setVisibility(View.GONE);
            contentRl.setPadding(DensityUtil.dip2px(context, 10f),
                    DensityUtil.dip2px(context, 3f), DensityUtil.dip2px(context, 10f),
                    DensityUtil.dip2px(context, 3f));
        }

        if (m.badgeLevel > 0) {
            String[] colors = context.getResources().getStringArray(R.array.channel_grade_chat_bg_color);
            int roundPx = DensityUtil.dip2px(context, 12f);
            // Same 1-based lookup as in bindNormalMessage: level 3 reads colors[2].
            int backgroudColor = Color.parseColor(colors[m.badgeLevel - 1]);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(backgroudColor);
            gradientDrawable.setCornerRadius(roundPx);
            contentRl.setBackgroundDrawable(gradientDrawable);
        } else {
            contentRl.setBackgroundResource(R.drawable.chat_gray_bg);
        }
    }

    /**
     * Only text is required; the nick span is added when a nickname is set and found in the text.
     * Padding, background and badge are left as bindView reset them.
     */
    private void bindHighlightName(RichTextWrapper wrapper, ChannelMessage m) {
        if (m.text == null || m.text.isEmpty()) {
            return;
        }
        SpannableStringBuilder styledBuilder;
        String rawMessage = m.text;
        styledBuilder = new SpannableStringBuilder(rawMessage);

        if (!EmptyCheckUtil.isEmpty(m.nickname)) {
            int nickBegin = rawMessage.indexOf(m.nickname);
            NickClickableSpan nickSpan = new NickClickableSpan(true, m.uid, "#fac200");
            if (nickBegin != -1) {
                styledBuilder.setSpan(nickSpan, nickBegin, nickBegin + m.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (wrapper != null && styledBuilder.length() > 0) {
            wrapper.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
            wrapper.getTextView().setText(styledBuilder);
            wrapper.getTextView().setLongClickable(false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the single layout type 0, so createItemView ignores viewType.
        return 0;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return LayoutInflater.from(context).inflate(R.layout.chat_item, parent, false);
    }

    @Override
    public void release() {
        NotificationCenter.INSTANCE.removeObserver(this);
        context = null;
        // Disposing stops a pending timer from sending the welcome message after release.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void bindView(RecycleViewAdapterCompat.ViewHolder holder, ChannelMessage m) {
        try {
            // Rich text is flattened before any binder reads m.text.
            m = resolveContent(m);
            RelativeLayout contentRl = (RelativeLayout) holder.getView(R.id.item_chat_bg_rl);
            final TextView tv_content = (TextView) holder.getView(R.id.tv_chat_content);
            GradeView expertRankLevelView = (GradeView) holder.getView(R.id.grade_view);
            // A new wrapper is made on each bind around the recycled TextView; binders that take
            // wrapper write through it.
            RichTextWrapper wrapper = new RichTextWrapper(tv_content);

            // Resets padding, background, visibility, badge and text because holders are recycled.
            // Each binder changes only what it needs, so without this a row would keep the previous
            // message's look.
            contentRl.setPadding(DensityUtil.dip2px(context, 10f),
                    DensityUtil.dip2px(context, 3f), DensityUtil.dip2px(context, 10f),
                    DensityUtil.dip2px(context, 3f));
            contentRl.setBackgroundResource(R.drawable.chat_gray_bg);
            contentRl.setVisibility(View.VISIBLE);
            expertRankLevelView.setVisibility(View.GONE);
            tv_content.setText("");

            LogUtil.info("ChannelRoomChat", "message---->" + m.toString());

            // Dispatches on type. Any type not listed falls through to bindPlainMessage.
            if (m.type == 111) {
                bindPaidOrder(contentRl, wrapper, m);
            } else if (m.type == 112) {
                bindGiftMessage(tv_content, m);
            } else if (m.type == 109) {
                bindHighlightName(wrapper, m);
            } else if (m.type == 118) {
                bindHighlightMessage(contentRl, wrapper, expertRankLevelView, m);
            } else if (m.type == 110) {
                bindNameMessage(wrapper, m);
            } else if (m.type == 116) {
                bindTextMessage(wrapper, m.text);
            } else if (m.type == 119) {
                bindNormalMessage(contentRl, tv_content, expertRankLevelView, m);
            } else {
                bindPlainMessage(contentRl, wrapper, expertRankLevelView, m);
            }
        } catch (Throwable e) {
            // Any failure, such as a badge level past the color array, is only logged, and the row
            // keeps whatever was set before the throw.
            LogUtil.error(this, e);
        }

    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onRequestJoinChannel(ChannelInfo info, CoreError error) {
        // The 200 ms delay runs before the isInChannel check, so if the user has left by then, no
        // welcome is sent.
        disposable = Observable.timer(200L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(@NonNull Long aLong) {
                if (CoreFactory.getCore(IRoomV2Core.class).isInChannel()) {
                    sendWelcomeMessage();
                }
            }
        });
    }

}
