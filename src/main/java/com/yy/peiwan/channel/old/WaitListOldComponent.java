/*
 * Bottom-anchored popup for the wait queue. Its view hosts a WaitOldFragment and a single text tab
 * that shows the count ahead. It listens for IChannelUIClient events, dismissing itself on
 * hideWaitList and rewriting the tab text on onUpdateWaitNum. onCreate sets a fullscreen style,
 * onCreateDialog shapes the window and onCreateView builds the content. singleTab is only assigned
 * in onCreateView, so an update needs the view to be built first.
 */
package com.yy.peiwan.channel.old;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yy.common.notification.annotation.CoreEvent;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.util.log.LogUtil;
import com.yy.peiwan.baseui.BasePopupComponent;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.util.ViewUtils;

public class WaitListOldComponent extends BasePopupComponent {
    RadioGroup tabGroup;
    TextView singleTab;
    View rootView;

    @SuppressWarnings("unused")
    @CoreEvent(clientClass = IChannelUIClient.class)
    public void hideWaitList() {
        // Dismisses in a way that tolerates state loss, so an event that arrives after the host
        // saved its state does not throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The transparent background, the missing title and the cleared dim leave only the
        // inflated layout visible, with nothing behind it darkened.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Full width and 330 dp tall, converted to pixels for the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 330f));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wait_list_layout,container,false);
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_tab);
        // The tab group is hidden and the single text tab is shown in its place.
        tabGroup.setVisibility(View.GONE);
        // Attaching through the child fragment manager ties WaitOldFragment to this popup's
        // lifecycle.
        ViewUtils.addFragment(getActivity(), R.id.layout_content, getChildFragmentManager(), null, WaitOldFragment.class, "wait");
        singleTab = (TextView) rootView.findViewById(R.id.single_tab);
        singleTab.setVisibility(View.VISIBLE);
        return rootView;
    }

    @SuppressWarnings("unused")
    @CoreEvent(clientClass = IChannelUIClient.class)
    public void onUpdateWaitNum(final int first, final int second) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("前面还有");
        int  cc = ssb.length();
        // first - 1 < 0 means first < 1, so values below 1 clamp to 0 and 1 or more show
        // unchanged. Example: 3 gives 前面还有3位等候.
        int wait = first - 1 < 0 ? 0 : first;
        ssb.append(String.valueOf(wait));
        int dd = ssb.length();
        ssb.append("位等候");
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#fac200"));
        // cc and dd bracket exactly the number's digits. The suffix is appended before setSpan, so
        // only the number is coloured.
        ssb.setSpan(yellowSpan, cc, dd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        singleTab.setText(ssb);
        LogUtil.debug("WaitListOldComponent", "ssb" + ssb);
    }

    public void onWaitListShown() {

    }

    public void onWaitListHidden() {

    }
}
