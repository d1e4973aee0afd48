/*
 * A full-screen dialog anchored at the bottom for sending a one-key order. The user picks one
 * category from a three-column grid and writes a remark after a fixed prefix; the order then goes
 * out through IBossRoomCoreExt.sendPushPeiwan. Categories come from JSON cached in SharedPrefs,
 * loaded in onCreate into navItems, which the adapter reads directly. A TextWatcher keeps the
 * prefix in place, limits the remark to two lines and enables the order button only when text
 * follows the prefix. The result arrives in onPushRoomPeipei, which on success starts the cooldown
 * that the order button checks and closes the dialog.
 */
package com.yy.peiwan.channel.order;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.common.recyle.GridSpacingItemDecoration;
import com.yy.common.recyle.RecycleViewAdapterCompat;
import com.yy.core.room.IBossRoomCore;
import com.yy.core.room.IBossRoomCoreExt;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.basicchanneltemplate.TemplateManager;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.util.ScreenUtil;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.util.pref.SharedPrefs;
import com.yy.peiwan.baseui.BasePopupComponent;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.home.module.HomeNavItem;
import com.yy.peiwan.widget.recycle.SelectorRecycleViewAdapter;
import com.yymobile.core.CoreFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OneKeyOrderComponent extends BasePopupComponent {

    EditText remarkEdit;
    Button orderButton;
    RecyclerView recyclerView;
    ItemAdapter adapter;

    private View rootView;
    private TextView hintView;

    /**
     * The only backing list for ItemAdapter. Each wrapper adds the selection flag the adapter
     * toggles.
     */
    List<HomeNavItemWrap> navItems = new ArrayList<>();

    /**
     * Appends to navItems instead of replacing it. A missing or empty pref value, a parse failure
     * (logged, leaving the local list null) or an empty result all leave the grid with no
     * categories.
     */
    private void loadNavItems() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<HomeNavItem>>() {}.getType();

        String infos = SharedPrefs.getInstance().getString("home_all_tab_infos");
        if (!EmptyCheckUtil.isEmpty(infos)) {
            List<HomeNavItem> navItems = null;
            try {
                navItems = gson.fromJson(infos, type);
            } catch (Throwable err) {
                LogUtil.error("OneKeyOrderComponent", "request tab parse json error=" + err);
            }

            if (!EmptyCheckUtil.isEmpty(navItems)) {
                for (HomeNavItem item : navItems) {
                    this.navItems.add(new HomeNavItemWrap(item));
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, android.R.style.Theme_Black_NoTitleBar);
        // Loaded here, before onCreateView builds the adapter that reads navItems.
        loadNavItems();
    }


    /**
     * The window fills the screen with a transparent background and no dimming, anchored at the
     * bottom. The keyboard starts hidden and the window resizes when it opens; a touch outside
     * cancels.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_one_order, container, false);

        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus moves to the remark field first. The keyboard is then hidden using the
                // back view's window token before the dialog is dismissed, and
                // dismissAllowingStateLoss lets this run even after state has been saved.
                remarkEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                dismissAllowingStateLoss();
            }
        });
        remarkEdit = (EditText) rootView.findViewById(R.id.edit_mark);
        hintView = (TextView) rootView.findViewById(R.id.tv_hint);

        // Seeds the field with the fixed 6-character prefix. The watcher and the order handler
        // both measure the remark against this prefix's length, so every copy of the literal must
        // stay identical.
        remarkEdit.append("订单备注: ");

        orderButton = (Button) rootView.findViewById(R.id.btn_one_key_order);

        remarkEdit.addTextChangedListener(new TextWatcher() {

            // Last accepted text, restored when an edit pushes the field past two lines; it starts
            // empty.
            String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // keep the cursor out of the fixed remark prefix
                if (remarkEdit.getSelectionStart() <= 5) {
                    remarkEdit.setSelection(remarkEdit.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s != null) {
                    // An edit that wraps onto a third line is undone by restoring lastText and
                    // moving the cursor to its end. That setText call re-enters this watcher with
                    // the restored text.
                    if (remarkEdit.getLineCount() > 2) {
                        showToast("超过限制了");
                        remarkEdit.setText(lastText);
                        remarkEdit.setSelection(lastText.length());
                    } else {
                        lastText = s.toString();
                    }

                    // Three cases by length against the 6-character prefix. Longer text enables
                    // ordering and hides the hint. Shorter text, as when a deletion cuts into the
                    // prefix, restores the bare prefix; this re-enters the watcher and lands in
                    // the equal case. Equal text leaves the button disabled and the hint shown.
                    if (s.toString().length() > "订单备注: ".length()) {
                        orderButton.setEnabled(true);
                        hintView.setVisibility(View.GONE);
                    } else {
                        if (s.toString().length() < "订单备注: ".length()) {
                            remarkEdit.setText("订单备注: ");
                        }
                        orderButton.setEnabled(false);
                        hintView.setVisibility(View.VISIBLE);
                    }
                } else {
                    orderButton.setEnabled(false);
                    hintView.setVisibility(View.VISIBLE);
                }
            }
        });

        orderButton.setOnClickListener(new View.OnClickListener() {
            // Checks run in order and each stops at its first failure with a toast: cooldown, a
            // selected category, a non-empty remark, and a present boss in template type 1.
            @Override
            public void onClick(View v) {

                // isCooldownOver returning false is treated as a rate limit, and nothing is sent.
                if (!((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isCooldownOver()) {
                    showToast("操作频繁,请稍后再试");
                    return;
                }

                if (adapter != null && adapter.getSelectedItems().size() == 0) {
                    showToast("请选择品类");
                    return;
                }

                String remark = remarkEdit.getText().toString();

                if (remark.length() == "订单备注: ".length()) {
                    showToast("不能为空！");
                    return;
                }
                if (TemplateManager.getInstance().getTemplateType() == 1) {

                    if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).getBossUid() <= 0) {
                        showToast("老板不在,不能派单");
                        return;
                    }
                }
                // The sent remark leaves out the prefix, so a field holding the prefix followed by
                // abc sends abc.
                if (remark.length() > "订单备注: ".length()) {
                    remark = remark.substring("订单备注: ".length());
                    // In single choice mode the handler reads only the first selected item. A
                    // wrapper with a null category sends skill id 0.
                    int skillId = ((HomeNavItemWrap) adapter.getSelectedItems().get(0)).item != null ? ((HomeNavItemWrap) adapter.getSelectedItems().get(0)).item.id : 0;
                    // By default the order targets the room owner with type 0; template type 1
                    // targets the boss uid with type 1 instead.
                    long ownerUid = CoreFactory.getCore(IRoomV2Core.class).getOwnerUid();
                    int orderType = 0;
                    if (TemplateManager.getInstance().getTemplateType() == 1) {
                        ownerUid = ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).getBossUid();
                        orderType = 1;
                    }

                    if (ownerUid <= 0) {

                        showToast("老板不在不能派单!");
                        return;
                    }


                    ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).sendPushPeiwan(remark, ownerUid, skillId, orderType);

                }
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);

        // The grid has three columns. The side margin splits the screen width left after 40dp and
        // three 92dp items; for example, a 360px-wide screen at density 1 gives (360 - 40 - 276) /
        // 2 = 22px. It is passed to the decoration with a 17dp spacing.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        int itemSpace = DensityUtil.dip2px(getActivity(), 17);
        int itemWidth = DensityUtil.dip2px(getActivity(), 92);
        int screenWidth = ScreenUtil.getScreenWidth(getActivity());
        int itemMargin = (screenWidth - DensityUtil.dip2px(getActivity(), 40) - 3 * itemWidth) / 2;

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(itemSpace, itemMargin, false));

        adapter = new ItemAdapter();
        // Single choice mode; the order handler relies on reading only get(0) of the selection.
        adapter.setChoiceMode(SelectorRecycleViewAdapter.ChoiceMode.single);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Result of sendPushPeiwan; errCode 0 is success and carries the new orderId. On success the
     * keyboard is hidden, the cooldown checked by isCooldownOver starts, orderId goes to
     * onShowCancelOrder, and the dialog closes.
     */
    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onPushRoomPeipei(int errCode, long orderId) {
        if (errCode == 0) {
            Toast.makeText(getContext(), "一键派单成功", Toast.LENGTH_SHORT).show();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).startCooldown();
            NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onShowCancelOrder(orderId);
            dismissAllowingStateLoss();

        } else {
            String message = "派单失败，请稍后重试";
            // Codes 2 to 5 get specific messages; any other non-zero code keeps the generic retry
            // message.
            switch (errCode) {
                case 2:
                    message = "派单太频繁了";
                    break;
                case 3:
                    message = "技能错误";
                    break;
                case 4:
                    message = "找不到该技能的小伙伴";
                    break;
                case 5:
                    message = "老板们不在";
                    break;
            }
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Wraps a HomeNavItem so that it carries the selected flag inherited from Selector, which
     * onBindItem reads.
     */
    class HomeNavItemWrap extends SelectorRecycleViewAdapter.Selector {

        HomeNavItem item;

        public HomeNavItemWrap(HomeNavItem item) {
            this.item = item;
        }
    }

    /**
     * Holds no items of its own: getItemCount and getItem both read the outer navItems, so that
     * list and this adapter must stay in step.
     */
    private class ItemAdapter extends SelectorRecycleViewAdapter<HomeNavItemWrap> {

        /**
         * Id of the view given to the base adapter as the clickable one, which is the item's text
         * view.
         */
        @Override
        public int getClickableId() {
            return R.id.tv_item;
        }

        public HomeNavItemWrap itemAt(int position) {
            return navItems.get(position);
        }

        @Override
        public void onBindItem(RecycleViewAdapterCompat.ViewHolder holder, int position, HomeNavItemWrap item) {
            TextView textView = (TextView) holder.getView(R.id.tv_item);
            // The background comes from the wrapper's selected flag, so the drawn selection always
            // follows the Selector state, not the view's own state.
            if (item.selected) {
                textView.setBackgroundResource(R.drawable.shape_category_item_selected);
            } else {
                textView.setBackgroundResource(R.drawable.shape_category_item_normal);
            }
            HomeNavItemWrap temItem = itemAt(position);

            if (temItem != null && temItem.item != null) {
                textView.setText(temItem.item.categoryName);
            }

        }

        @Override
        public int getItemCount() {
            return navItems.size();
        }

        @Override
        public View createViewForType(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.layout_category_item, parent, false);
        }

        @Override
        public HomeNavItemWrap getItem(int position) {
            return itemAt(position);
        }

    }
}
