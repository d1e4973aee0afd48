/*
 * Shows a full-width confirmation dialog for entering the boss room, sized to the window's visible
 * area below its top edge. Confirming can first record that the reminder should stop appearing,
 * then asks the navigation bridge to open TransferActivity with boss-room extras and dismisses the
 * dialog. Cancelling only dismisses. onCreate applies a fullscreen no-title theme, onCreateDialog
 * configures the window, and onCreateView wires both buttons to onClick.
 */
package com.yy.peiwan.channel.waitlist;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.util.pref.SharedPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.peiwan.baseui.BasePopupComponent;
import com.yy.peiwan.channel.TransferActivity;
import com.yy.peiwan.channel.type.BossRoomFromType;
import com.yy.peiwan.channel.type.BossRoomUsetType;
import com.yy.peiwan.channel.type.TransferType;

/**
 * 进入老板房的确认弹窗
 */
public class JoinBossRoomComponent extends BasePopupComponent implements View.OnClickListener {

    private Bundle arguments;

    private View rootView;

    private TextView comeBossRoomTv;
    private TextView cancelTv;

    private CheckBox remindCheckBox;

    public static final String logTag = JoinBossRoomComponent.class.getSimpleName();

    /**
     * Subtracts the top of the visible display frame from the screen height. For a 1920 px screen
     * whose visible frame starts at 72 px, the result is 1848. It needs an attached activity
     * because it reads that activity's window and resources.
     */
    public int getVisibleHeight() {
        // 获取窗口可见区域
        Rect r = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // 可见区域顶部
        int top = r.top;

        // 屏幕高度
        int screenH = getActivity().getResources().getDisplayMetrics().heightPixels;
        LogUtil.info(logTag, "screenH - top =" + (screenH - top) + "   screeh=" + screenH + "   top=" + top);
        // 返回弹窗占用的高度
        return screenH - top;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.come_boss_room_tv) {
            // Only a checked box writes the flag. An unchecked box leaves any earlier stored value
            // untouched.
            if (remindCheckBox.isChecked()) {
                SharedPrefs.getInstance().putBoolean("join_my_room_remind", false);
            }
            // The extras carry channel sid 0 together with the boss-room transfer type, the boss
            // user type and the IM origin for TransferActivity.
            Intent intent = new Intent(getContext(), TransferActivity.class);
            intent.putExtra("channel_sid", 0);
            intent.putExtra("extra_transfer_type", TransferType.BossRoomType.mtype);
            intent.putExtra("extra_user_type", BossRoomUsetType.Boss.mType);
            intent.putExtra("extra_boss_room_from", BossRoomFromType.Im.mType);
            // Navigation goes through the core API bridge instead of calling startActivity on the
            // context, and the dialog is dismissed right after.
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).startActivity(getContext(), intent);
            dismiss();
        } else if (v.getId() == R.id.cancel_tv) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside cancels the dialog. Dim is cleared below because the half-transparent
        // gray background already shades the screen.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.half_transparant_gray);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Height comes from getVisibleHeight, so the dialog covers the visible area under the
        // window's top inset, not the whole screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getVisibleHeight());

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            arguments = getArguments();
        }
        rootView = inflater.inflate(R.layout.fragment_join_boss_room, container, false);

        remindCheckBox = rootView.findViewById(R.id.remind_check_box);
        comeBossRoomTv = rootView.findViewById(R.id.come_boss_room_tv);
        cancelTv = rootView.findViewById(R.id.cancel_tv);

        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // id.
        comeBossRoomTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);

        return rootView;
    }
}
