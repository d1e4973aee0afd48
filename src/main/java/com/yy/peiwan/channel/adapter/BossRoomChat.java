/*
 * Renders the rows of a boss-room chat list and posts a local greeting when the room details
 * arrive. createItemView inflates one layout for every row, and bindView resets the recycled row
 * and then picks a private binder by welcome text or message type. Each binder builds spanned
 * text, sets the padding and background, and may show the grade badge. The constructor registers
 * the instance with NotificationCenter, and onGetBossRoomDetailInfo then starts a 500 ms
 * main-thread timer that appends either the welcome text or a type 117 message to the room core.
 * release undoes the registration, clears the context and cancels that timer.
 */
package com.yy.peiwan.channel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.common.recyle.RecycleViewAdapterCompat;
import com.yy.core.room.ChannelMessage;
import com.yy.core.room.IBossRoomCore;
import com.yy.core.room.IBossRoomCoreExt;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.richtext.RichTextUtil;
import com.yy.mobile.richtext.wrap.RichTextWrapper;
import com.yy.mobile.sdkwrapper.login.LoginHelper;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.util.StringUtil;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.peiwan.baseui.widget.view.GradeView;
import com.yy.peiwan.channel.ChannelActivity;
import com.yy.peiwan.util.NickClickableSpan;
import com.yymobile.core.CoreFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Holds its activity context from construction until release clears it, and uses it for dp
 * conversion, resources and inflation.
 */
public class BossRoomChat implements IChatAdapterDelegate {
    Context context;
    /**
     * Keeps the timer started by the latest room-detail event so that release can cancel it.
     */
    Disposable disposable;
    /**
     * Read once at construction. A value of 1 stops onGetBossRoomDetailInfo from posting the
     * welcome text.
     */
    private int roomType = 0;

    public BossRoomChat(Context cxt){
        context=cxt;
        // Registration lets the @CoreEvent method below receive room-detail events until release
        // removes it.
        NotificationCenter.INSTANCE.addObserver(this);
        // The cast throws ClassCastException unless the context passed in is a ChannelActivity.
        roomType = ((ChannelActivity) context).getRoomType();
    }

    /**
     * Replaces rich-text markup in message.text with its parsed text and returns the same object,
     * so the change is visible to anyone else who holds the message.
     */
    private ChannelMessage resolveContent(ChannelMessage message)
    {
        if (RichTextUtil.isRichText(message.text)){
            message.text=RichTextUtil.parse(message.text).text;
        }
        return message;
    }

    /**
     * Type 111 row: the nickname followed by a fixed paid-notice suffix, with the nickname covered
     * by a NickClickableSpan keyed by the sender uid. A null nickname leaves bindView's defaults
     * untouched.
     */
    private void bindPaidMessage(RelativeLayout bg, RichTextWrapper textView, ChannelMessage message)
    {
        if(message.nickname != null)
        {

            SpannableStringBuilder builder = new SpannableStringBuilder();
            String nickname = message.nickname;
            // A nickname longer than 7 chars keeps its first 7 plus an ellipsis, so a 10-char nick
            // becomes 8 chars, and the span end uses this shortened length.
            if (message.nickname.length()>7){
                nickname = nickname.substring(0, 7);
                nickname+="…";
            }
            // An empty nickname leaves the builder empty, so the check below skips and the row
            // stays blank.
            if(!nickname.isEmpty())
            {
                  builder.append(nickname);
                  builder.append("已支付，快去跟小伙伴一起happy吧！");
                builder.setSpan(new NickClickableSpan(true, message.uid,"#fac200"), 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if(textView!=null  && builder.length()>0)
            {
                textView.setText(builder);
                textView.getTextView().setClickable(true);
                bg.setPadding(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(
                        context, 10), DensityUtil.dip2px(context, 3));
                bg.setBackgroundResource(R.drawable.chat_gray_bg);
            }

        }
    }

    /**
     * Fallback layout for any type that bindView does not list. It shows the nickname, two spaces
     * and the text, with no padding or background and a grade badge driven by badgeLevel.
     */
    private void bindGradeMessage(RelativeLayout bg, RichTextWrapper textView, GradeView gradeView, ChannelMessage message)
    {
        SpannableStringBuilder  builder=new SpannableStringBuilder();
        if (message != null && message.nickname!=null && message.text!=null)
        {


            if(!message.nickname.isEmpty() && !message.text.isEmpty())
            {
                String nickname = message.nickname;
                // For example, nick "Ann" and text "hi" give "Ann  hi", and the span covers
                // indexes 0 to 3.
                builder.append(nickname+"  "+message.text);
                builder.setSpan(new NickClickableSpan(true, message.uid,"#73ededed"), 0, message.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // If the nickname or text is empty, the empty builder still clears the text, and the
            // background is still dropped below.
            if(textView!=null)
            {
                textView.setText(builder);
            }
            if(bg!=null)
            {
                // Grade-style rows drop the padding and background that bindView set as
                // defaults.
                bg.setPadding(0, 0, 0,0);
                bg.setBackgroundResource(R.color.transparent);
            }

            // Zero or negative levels hide the badge. No upper bound is checked here.
            if(message.badgeLevel>0){
                gradeView.setVisibility(View.VISIBLE);
                gradeView.setLevel(message.badgeLevel);
            }
            else
            {
                gradeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the text unchanged on the gray padded background. Null or empty text returns at once
     * and keeps the defaults.
     */
    private  void bindPlainText(RelativeLayout bg, RichTextWrapper textView, String  text)// 灰色
    {

        if (text==null || text.length()==0){
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        if (textView != null && builder.length() > 0) {
            textView.setText(builder);
            bg.setPadding(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(
                    context, 10), DensityUtil.dip2px(context, 3));
            bg.setBackgroundResource(R.drawable.chat_gray_bg);
        }
    }
    /**
     * Shows content with only the first occurrence of text coloured yellow. If either string is
     * missing or text does not occur in content, the row stays blank.
     */
    private  void bindHighlightText(RelativeLayout bg, RichTextWrapper textView,String text,String content){

        if (text==null || content==null || text.isEmpty()||content.isEmpty()){
            return;
        }

        // indexOf returns the first match only: text "Bo" in "Bo met Bo" colours indexes 0 to 2.
        int start=content.indexOf(text);

        if (start==-1){
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content);


        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.channel_color_nickname_yellow)),
                start, start+text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if(textView!=null  && builder.length()>0)
        {
            textView.setText(builder);
            bg.setPadding(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(
                    context, 10), DensityUtil.dip2px(context, 3));
            bg.setBackgroundResource(R.drawable.chat_gray_bg);
        }


    }
     /**
      * Types 103 and 110: the nickname runs straight into the text with no separator, and only the
      * nickname span is clickable.
      */
     private void bindNickContentMessage(RelativeLayout bg, RichTextWrapper textView, ChannelMessage message){
        if(!(message.nickname!=null && message.text!=null))
        {
            return;
        }

         SpannableStringBuilder builder=new SpannableStringBuilder();

         String nickname = message.nickname;
         if (message.nickname.length()>7){
             nickname = nickname.substring(0, 7);
             nickname+="…";
         }
        // An empty nickname or empty text leaves the builder empty, so nothing is shown and the
        // defaults remain.
        if(!nickname.isEmpty() && !StringUtil.isNullOrEmpty(message.text))
        {
               // For example, nick "ABCDEFGHIJ" and text "xyz" give "ABCDEFG…xyz", and the span
               // covers indexes 0 to 8 including the ellipsis.
               builder.append(nickname+message.text);
            builder.setSpan(new NickClickableSpan(true, message.uid,"#fac200"), 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if(textView!=null  && builder.length()>0)
        {
            textView.setText(builder);
            bg.setPadding(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(
                    context, 10), DensityUtil.dip2px(context, 3));
            bg.setBackgroundResource(R.drawable.chat_gray_bg);
        }

    }

    /**
     * Type 117 row: the nickname followed by a fixed arrival suffix. The background is tinted by
     * grade when badgeLevel is positive.
     */
    private void bindEnterMessage(RelativeLayout bg, RichTextWrapper textView,GradeView gradeView, ChannelMessage message) {
        // Without a nickname, the grade view keeps the hidden default set in bindView.
        if (message.nickname == null) {
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String nickname = message.nickname;
        if(!nickname.isEmpty())
        {
            builder.append(nickname);
            builder.append(" 来了");
            builder.setSpan(new NickClickableSpan(true, message.uid,"#fac200"), 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        // Visibility is set even when the nickname is empty, so a levelled badge can show next to
        // a blank text.
        if(message.badgeLevel>0){
            gradeView.setVisibility(View.VISIBLE);
            gradeView.setLevel(message.badgeLevel);
        }
        else
        {
            gradeView.setVisibility(View.GONE);
        }



        // With an empty builder the background stays at the gray default from bindView.
        if (textView != null && builder.length() > 0) {
            textView.setText(builder);
            textView.getTextView().setClickable(true);
            bg.setPadding(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(
                    context, 10), DensityUtil.dip2px(context, 3));
            if (message.badgeLevel>0){
                // rounded background tinted by the user's grade
                String[] colors= context.getResources().getStringArray(R.array.channel_grade_chat_bg_color);
                int conerRadius= DensityUtil.dip2px(context,12);
                // Level N picks colors[N-1], so the level must stay within 1 to the length of
                // channel_grade_chat_bg_color. A larger level throws, and the catch in
                // bindView swallows and logs it.
                int rgb=Color.parseColor(colors[message.badgeLevel-1]);
                // The drawable replaces the gray default for this row only, because the next bind
                // resets the background.
                GradientDrawable gradientDrawable=  new GradientDrawable();
                gradientDrawable.setColor(rgb);
                gradientDrawable.setCornerRadius(conerRadius);
                bg.setBackgroundDrawable(gradientDrawable);
            }else {
                bg.setBackgroundResource(R.drawable.chat_gray_bg);
            }
        }


    }

    /**
     * Type 112 row: "sender 送给 receiver 一个 gift", with both names coloured yellow. A null or empty
     * receiver nickname or gift text keeps the defaults.
     */
    private void bindGiftMessage(RelativeLayout bg, RichTextWrapper textView, GradeView gradeView, ChannelMessage message)
    {

        if(message!=null && !StringUtil.isNullOrEmpty(message.nickname) && !StringUtil.isNullOrEmpty(message.text))
        {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            // A missing sender nick counts as empty, as bossNick is appended and measured directly.
            if (message.bossNick == null) {
                // The empty string is written back into the message object, so later binds of the
                // same message see it too.
                message.bossNick = "";
            }
            // The first span runs from 0 to bossNick's length, so an empty sender gives a
            // zero-length span.
            builder.append(message.bossNick);
            builder.append("送给");
            builder.append(message.nickname);
            builder.append("一个"+message.text);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.channel_color_nickname_yellow)),
                    0, 0+message.bossNick.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);



           // The second span starts after bossNick plus the two characters of "送给". For
           // example, with a 3-char sender and a 4-char receiver, the span covers indexes 5 to 9.
           // Changing the joining text means changing the 2 here.
           builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.channel_color_nickname_yellow)),
                    2+message.bossNick.length(), 2+message.bossNick.length()+message.nickname.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
           // Gift rows hide the grade badge whatever badgeLevel holds.
           gradeView.setVisibility(View.GONE);


            if (textView != null && builder.length() > 0) {
                textView.setText(builder);
                bg.setPadding(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(
                        context, 10), DensityUtil.dip2px(context, 3));
                bg.setBackgroundResource(R.drawable.chat_gray_bg);


            }

        }

    }


    /**
     * Every message uses the same view type and layout, and all visual differences are applied in
     * bindView.
     */
    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }

    /**
     * Any Throwable raised by a binder, such as an out-of-range grade index or a bad colour
     * string, is logged. The row then keeps whatever was set before the failure.
     */
    @Override
    public void bindView(RecycleViewAdapterCompat.ViewHolder holder, ChannelMessage message)
    {
        try
        {

            // Rich-text content is reduced to its plain content before any branch reads
            // message.text. The message object is changed in place.
            message=resolveContent(message);


            // The type is read after resolveContent, but only message.text is rewritten there.
            int type=message.type;
            RelativeLayout bg=(RelativeLayout)holder.getView(R.id.item_chat_bg_rl);
            TextView text=(TextView)holder.getView(R.id.tv_chat_content);
            // A fresh wrapper is made on each bind around the recycled TextView.
            RichTextWrapper textView=new RichTextWrapper(text);
            GradeView gradeView=holder.getView(R.id.grade_view);

            // Padding, gray background, a hidden grade view and empty text are reset on every
            // bind, because views are recycled. A binder that returns early leaves these defaults.
            bg.setPadding(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(
                    context, 10), DensityUtil.dip2px(context, 3));
            bg.setBackgroundResource(R.drawable.chat_gray_bg);

            gradeView.setVisibility(View.GONE);
            text.setText("");

            // The welcome text is checked before the type, so it wins over every type branch. It
            // is drawn only for the message whose uid is the login uid it was posted with. For any other
            // uid, the row keeps the default gray background and no text.
            if (!StringUtil.isNullOrEmpty(message.text) && message.text.equals("这里是你的专属聊天室，召唤小伙伴一起玩耍吧~(●′ω`●)")){
                // The uid is compared with the current user id at bind time.
                if (message.uid == CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId()){
                    bindPlainText(bg,textView,"这里是你的专属聊天室，召唤小伙伴一起玩耍吧~(●′ω`●)");
                }
            }

            else if(type==111)
            {
                bindPaidMessage(bg,textView,message);
            }
            else if(type==109){

                // The nickname is highlighted only where it appears verbatim inside message.text.
                bindHighlightText(bg,textView,message.nickname,message.text);


            }
            else if(type==117){
                bindEnterMessage(bg,textView,gradeView,message);
            }
            else if(type==110)
            {
                bindNickContentMessage(bg,textView,message);

            }
            else if(type==112){
                bindGiftMessage(bg,textView,gradeView,message);
            }
            else if (type==103){
                // Types 103 and 110 share the nickname-plus-text layout.
                bindNickContentMessage(bg,textView,message);

            }
            else if(type==113 ||
                    type==116  ||
                    type==115 ||
                    type==114){
                // Types 113 to 116 show the text alone, with no nickname span.
                bindPlainText(bg,textView,message.text);

            }
            else {
                bindGradeMessage(bg,textView,gradeView,message);
            }


        }
        catch (Throwable  e){
            // Logging here keeps one bad message from breaking the list.
            LogUtil.error(this, e);
        }
    }

    /**
     * The response argument is not read, so the event only triggers the delayed post.
     */
    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onGetBossRoomDetailInfo(RoomDetailRspInfo roomDetailRspInfo) {
        // shortly after the room details arrive, post a local welcome or entered-room message
        disposable = io.reactivex.Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Long aLong) {
                        // The welcome text needs all three conditions: in a channel, in a boss
                        // room, and roomType not 1. Otherwise the type 117 message is appended
                        // only while isEnterNotified is false.
                        if (CoreFactory.getCore(IRoomV2Core.class).isInChannel() && ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isInBossRoom() && roomType != 1 ) {
                            ChannelMessage channelMessage = new ChannelMessage();
                            // This text must match the string that bindView compares against
                            // exactly. If it changes here, the message falls through to another
                            // branch and renders differently.
                            channelMessage.text = "这里是你的专属聊天室，召唤小伙伴一起玩耍吧~(●′ω`●)";
                            // Setting the current user's uid makes bindView's uid check pass, so
                            // only this user's row shows the text.
                            channelMessage.uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
                            CoreFactory.getCore(IRoomV2Core.class).appendChannelMessage(channelMessage);
                        } else if (!CoreFactory.getCore(IRoomV2Core.class).isEnterNotified()) {
                            ChannelMessage message = new ChannelMessage();
                            // Type 117 routes to bindEnterMessage in bindView.
                            message.type = 117;
                            message.uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
                            // The empty text is never shown, because bindEnterMessage reads only
                            // the nickname, uid and badgeLevel.
                            message.text = "";
                            CoreFactory.getCore(IRoomV2Core.class).appendChannelMessage(message);
                        }
                    }
                });
    }
    /**
     * viewType is ignored, and the row is inflated without attaching so the RecyclerView can add
     * it.
     */
    @Override
    public View createItemView(ViewGroup parent, int viewType)
    {
        return LayoutInflater.from(context).inflate(R.layout.chat_item, parent, false);
    }

    /**
     * Call when the list is discarded. It stops event delivery, drops the activity reference, and
     * cancels a pending timer so no message is appended afterwards.
     */
    @Override
    public void release()
    {
        NotificationCenter.INSTANCE.removeObserver(this);
        context=null;
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

}
