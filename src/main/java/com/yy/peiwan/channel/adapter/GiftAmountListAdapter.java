/*
 * Backs a list of gift amount choices: seven preset amounts with captions, plus a last -1 entry
 * drawn as an "other amount" cell. getView reuses rows through a holder kept in the convertView
 * tag, and stores each row's position in its item layout's tag. A tap passes that position, not
 * the amount, to the AmountSelectListener, which can map it back with getAmountAt.
 * setSelectedAmount records the choice, refreshes the list and saves the value in shared
 * preferences.
 */
package com.yy.peiwan.channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.util.pref.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class GiftAmountListAdapter extends BaseAdapter {

    /**
     * -1 is the marker getView checks to show the other-amount cell instead of a number and
     * caption.
     */
    private final List<AmountInfo> defaultAmounts = new ArrayList<AmountInfo>() {{
        add(new AmountInfo(1, "一心一意"));
        add(new AmountInfo(10, "十全十美"));
        add(new AmountInfo(66, "一切顺利"));
        add(new AmountInfo(99, "长长久久"));
        add(new AmountInfo(188, "要抱抱"));
        add(new AmountInfo(520, "我爱你"));
        add(new AmountInfo(1314, "一生一世"));
        add(new AmountInfo(-1, "其它数量")); //其它数量最后显示
    }};
    private int currentAmount;
    private Context context;
    private LayoutInflater inflater;
    // 注意保证顺序不变
    private ArrayList<AmountInfo> amounts = new ArrayList<>();
    private AmountSelectListener listener;

    public GiftAmountListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The presets are copied into amounts; defaultAmounts itself is only read here.
        amounts.addAll(defaultAmounts);
    }

    public Integer getAmountAt(int position) {
        AmountInfo info = (AmountInfo) getItem(position);
        // An out-of-range position gives 0 rather than throwing.
        return info != null ? info.amount : Integer.valueOf(0);
    }

    public void setAmountSelectListener(AmountSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedAmount(int amount) {
        currentAmount = amount;
        notifyDataSetChanged();
        // The value is saved under "gift_last_amount" on every call, whatever amount is passed.
        SharedPrefs.getInstance().putInt("gift_last_amount", amount);
        LogUtil.info("mCurrentAmount", "mCurrentAmount, %d", currentAmount);
    }

    @Override
    public int getCount() {
        return amounts.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null, which getView and getAmountAt both handle.
        if (position >= 0 && position < amounts.size())
            return amounts.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AmountItemViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gift_link_amount_list_item, parent, false);
            viewHolder = new AmountItemViewHolder();
            viewHolder.amountView = (TextView) convertView.findViewById(R.id.tv_amount);
            viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.tv_description);
            viewHolder.otherNumView = (TextView) convertView.findViewById(R.id.tv_other_num_bg);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.amout_list_item_rl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AmountItemViewHolder) convertView.getTag();
        }

        // The click listener is set again on every getView, for new and recycled rows alike, and
        // it reads the tag only at tap time.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (listener != null && tag != null) {
                    // The tag holds the row position set below, not the amount. Tapping the "520"
                    // row passes 5; use getAmountAt(5) to get 520.
                    int position = (Integer) tag;
                    listener.onAmountSelect(position);
                }
            }
        });

        Object item = getItem(position);
        if (item != null) {
            AmountInfo info = (AmountInfo) item;
            // The tag is set only when the item exists; a tap on a row with no tag does nothing.
            viewHolder.itemLayout.setTag(position);
            // The -1 cell hides the amount and caption and shows the other-number view, while
            // regular cells do the reverse. Both branches set all three views because a recycled
            // row can switch between the two kinds.
            if (info.amount == -1) {
                viewHolder.amountView.setVisibility(View.GONE);
                viewHolder.descriptionView.setVisibility(View.GONE);
                viewHolder.otherNumView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.amountView.setVisibility(View.VISIBLE);
                viewHolder.descriptionView.setVisibility(View.VISIBLE);
                viewHolder.otherNumView.setVisibility(View.GONE);
                viewHolder.descriptionView.setText(info.description);
                viewHolder.amountView.setText(String.valueOf(info.amount));
            }
        }

        return convertView;
    }

    public interface AmountSelectListener {
        void onAmountSelect(int position);
    }

    private class AmountInfo {
        int amount;
        String description;

        public AmountInfo(int amount, String description) {
            this.amount = amount;
            this.description = description;
        }

        @Override
        public String toString() {
            return "AmountInfo{" +
                    "amount=" + amount +
                    ", description='" + description + '\'' +
                    '}';
        }
    }

    private static class AmountItemViewHolder {
        RelativeLayout itemLayout;
        TextView amountView;
        TextView descriptionView;
        TextView otherNumView;
    }
}
