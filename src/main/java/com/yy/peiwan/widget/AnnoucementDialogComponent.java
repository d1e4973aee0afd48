/*
 * Dialog fragment that shows a title string as rich text in a dimmed, non-cancelable window that
 * the user closes with an icon. newInstance stores the title in the arguments, onCreate reads it
 * back, and onCreateView renders it with emoticon parsing. When the title contains a ticket, a
 * CHANNELAIRTICKET click listener is registered under TAG that dismisses the dialog before
 * delegating to ChannelTicketCore's callback. onDestroy drops that listener and registers
 * ChannelTicketCore's own callback under the same TAG.
 */
package com.yy.peiwan.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.common.notification.NotificationCenter;
import com.yy.core.room.filters.ChannelNewTicketFilter;
import com.yy.core.room.filters.ChannelTicketCore;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.RichTextEvents;
import com.yy.mobile.richtext.wrap.RichTextViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AnnoucementDialogComponent extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "AnnoucementDialogComponent";

    /**
     * The title goes into the arguments Bundle under "extra_title", so it survives fragment
     * recreation, where fields set through a constructor would be lost.
     */
    public static AnnoucementDialogComponent newInstance(String title) {
        AnnoucementDialogComponent fragment = new AnnoucementDialogComponent();
        Bundle args = new Bundle();
        args.putString("extra_title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 弹窗标题
     */
    private String title;

    /**
     * 包裹布局
     */
    private View rootView;

    /**
     * 关闭
     */
    private ImageView closeIv;

    /**
     * 辅助点击，文本的消失回调
     */
    private RichTextEvents.ClickCallback dismissListener = new RichTextEvents.ClickCallback() {
        @Override
        public void onSpanClick(View view, Object param) {
            dismissAllowingStateLoss();
        }
    };


    /**
     * 支持的语法功能
     */
    protected List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>() {{
        add(RichTextManager.Feature.EMOTICON);
    }};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeObserver in onDestroy, so the observer lives exactly as long as the
        // fragment.
        NotificationCenter.INSTANCE.addObserver(this);
        if (getArguments() != null) {
            title = getArguments().getString("extra_title");
        }
        // setStyle only takes effect before the dialog is built, which is why it is called here
        // and not in onCreateDialog.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The dim flag is cleared first, then dimAmount is set to 0.4, then the flag is re-added,
        // so the window behind ends up darkened by 40 percent.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // With both cancel paths off, neither back nor an outside touch closes the dialog; only
        // the close icon or a ticket click does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.4f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_annoucement_commponet, container, false);

        //关闭按钮
        closeIv = rootView.findViewById(R.id.close_iv);
        closeIv.setOnClickListener(this);

        TextView contentTv = rootView.findViewById(R.id.msg_tv);
        RichTextViewHolder viewHolder = new RichTextViewHolder(contentTv);
        // A null or empty title skips both the text update and the listener registration, leaving
        // the view as inflated.
        if (!TextUtils.isEmpty(title)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(title);
            if (ssb.length() > 0) {
                RichTextManager.getInstance().parseFeatures(getActivity(), ssb, features);
                viewHolder.getTextView().setText(ssb);
            }

            // The dismiss-and-delegate listener is installed only when the title holds a ticket;
            // otherwise the existing CHANNELAIRTICKET registration is left untouched.
            if (ChannelNewTicketFilter.containsTicket(title)) {
                RichTextManager.getInstance().registerClickListener(RichTextManager.Feature.CHANNELAIRTICKET, new RichTextEvents.ClickCallback() {
                    @Override
                    public void onSpanClick(View view, Object param) {
                        // The dialog dismisses first, so any screen the ticket callback opens is
                        // not covered by this dialog.
                        dismissAllowingStateLoss();
                        ChannelTicketCore.getInstance().getClickCallback().onSpanClick(view, param);
                    }
                }, TAG);
            }

        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is routed here, so other views ignore this listener.
        if (v == closeIv) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.INSTANCE.removeObserver(this);
        // This runs even when onCreateView registered nothing; afterwards ChannelTicketCore's
        // callback is left registered under this TAG.
        RichTextManager.getInstance().unregisterClickListener(RichTextManager.Feature.CHANNELAIRTICKET, TAG);
        RichTextManager.getInstance().registerClickListener(RichTextManager.Feature.CHANNELAIRTICKET, ChannelTicketCore.getInstance().getClickCallback(), TAG);
    }
}
