/*
 * Pages gifts through a ViewPager, ten to a page, and keeps one selected gift across all pages.
 * instantiateItem records each page under its position in a map of weak references.
 * setCurrentPosition looks pages up there, and the delayed fill builds one item view per gift in
 * that page's slice, marking the item that equals the selected gift. decorateView and onClick both
 * use selectedGift and selectedView, so a tap can clear the tag on the item selected before it.
 * setRefreshPending lets the pager drop and rebuild its pages after the data changes.
 */
package com.yy.peiwan.channel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.core.reward.bean.RewardPresentBean;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.util.log.LogUtil;
import com.yy.peiwan.channel.view.BagLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows gifts as pages of a rows×columns grid. Pages are created empty and are filled only when
 * setCurrentPosition asks for them through the handler.
 */
public class GiftItemPagerAdapter extends PagerAdapter implements View.OnClickListener {
    public final String logTag = "GiftItemPagerAdapter";

    public final int defaultColumns = 5;

    public final int defaultRows = 2;
    /**
     * Pages are filled by posting here; until setHandler supplies a handler, updatePage schedules
     * nothing.
     */
    Handler handler;
    private int rows = defaultRows;

    private int columns = defaultColumns;

    /**
     * Computed once when the adapter is built, from rows 2 and columns 5, giving 10 gifts per
     * page; getCount, fillPage and positionToPage all divide or step by it.
     */
    private int pageSize = rows * columns;
    private List<RewardPresentBean> gifts = new ArrayList<>();
    private OnGiftSelectListener selectListener;

    private View selectedView;
    private RewardPresentBean selectedGift;
    private boolean paidEnabled;

    private Context context;
    private LayoutInflater inflater;

    private ViewGroup container;
    int spanCount = defaultColumns;

    /**
     * Pending refresh 待刷新数
     */
    private int refreshCount = 0;

    /**
     * Weak references, so this map alone does not keep a page view alive; destroyItem leaves the
     * entry in place, so a lookup can return a cleared reference, which setCurrentPosition checks.
     */
    private Map<Integer, WeakReference<View>> pages = new HashMap<>();
    /**
     * Positions whose fill has been scheduled at least once; entries are never removed, so a page
     * rebuilt at such a position is refilled through the empty-page branch of setCurrentPosition.
     */
    Map<Integer, Boolean> selectedPages = new HashMap<>();

    private int imageScale;
    private int gifImageScale;

    public GiftItemPagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        imageScale = this.context.getResources().getDimensionPixelSize(
                R.dimen.channel_gift_grid_image_scale);
        gifImageScale = this.context.getResources().getDimensionPixelSize(
                R.dimen.channel_gift_grid_gif_image_scale);
        spanCount = defaultColumns;
    }

    /**
     * Without a handler nothing is marked or filled, so a later setCurrentPosition tries again. The
     * fill is posted 1 ms later onto the handler's thread; page 2 starts at gift index 20.
     */
    private void updatePage(final int position, final View view) {
        LogUtil.info(logTag, "updatePage position=" + position);
        LogUtil.info(logTag, "updatePage mHandler =" + (handler == null ? "null" : "非null"));
        if (handler != null) {
            selectedPages.put(position, true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fillPage((BagLayout) view, position * pageSize, 1);
                }
            }, 1);
        }
    }

    private void showSelectedTag(View v) {
        GridItemViewHolder tag = (GridItemViewHolder) v.getTag();
        if (tag != null && !tag.selected) {
            tag.selectedTag.setVisibility(View.VISIBLE);
            tag.selected = true;
        }
    }

    @SuppressLint("NewApi")
    private void decorateView(View v, RewardPresentBean giftItem) {
        LogUtil.info(logTag, "decorateView giftItem =" + giftItem);
        if (giftItem != null) {
            GridItemViewHolder tag = (GridItemViewHolder) v.getTag();
            // Compared by reference: views fresh from createGridItem hold no gift, so every
            // fillPage call decorates them, while decorating a view again with the same object
            // does nothing.
            if (tag.gift != giftItem) {
                tag.nameView.setText(giftItem.name);
                // The price is divided by 1000 and shown with one decimal, so 1500 becomes 1.5
                // before the unit text; String.format uses the default locale, so the decimal mark
                // can differ.
                tag.moneyView.setText(String.format("%.1f", giftItem.price / 1000.0f) + "金贝");
                ImageLoader.loadImage(giftItem.logo, tag.iconView, ImageOptions.getDefault(), R.drawable.bangbangtang);
                tag.gift = giftItem;

                // Uses equals here, while getDefaultPosition matches by id. The view is remembered
                // so the next click can hide its selected tag.
                if (giftItem.equals(selectedGift)) {
                    tag.selectedTag.setVisibility(View.VISIBLE);
                    tag.selected = true;
                    selectedView = v;
                } else {
                    tag.selectedTag.setVisibility(View.GONE);
                    tag.selected = false;
                }
            }
        }
    }

    private void selectGift(RewardPresentBean giftItem) {
        selectedGift = giftItem;
        if (selectListener != null) {
            selectListener.onGiftSelected(giftItem);
        }
    }

    private void fillPage(BagLayout bagLayout, int startIndex, int count) {
        int endIndex = startIndex + pageSize;
        LogUtil.debug(this, "fillPage startIndex=%d,endIndex=%d", startIndex, endIndex);
        // Clearing first means a page filled twice, which setCurrentPosition can cause, still
        // holds only one set of items.
        bagLayout.removeAllViews();

        // Stops at the page end or the list end: with 23 gifts, page 2 covers indices 20 to 22 and
        // gets three items.
        for (int index = startIndex; index < endIndex && index < gifts.size(); index++) {
            final View view = createGridItem();
            bagLayout.addView(view);
            decorateView(view, gifts.get(index));
        }
    }

    private void hideSelectedTag(View v) {
        GridItemViewHolder tag = (GridItemViewHolder) v.getTag();
        if (tag != null && tag.selected) {
            tag.selectedTag.setVisibility(View.GONE);
            tag.selected = false;
        }
    }

    private View createGridItem() {
        View view = inflater.inflate(R.layout.gift_link_grid_item, null);
        GridItemViewHolder viewHolder = new GridItemViewHolder();
        viewHolder.nameView = view.findViewById(R.id.gift_name_tv);
        viewHolder.moneyView = view.findViewById(R.id.gift_money_tv);
        viewHolder.iconView = view.findViewById(R.id.gift_icon_iv);
        viewHolder.selectedTag = view.findViewById(R.id.selected_tag_iv);
        view.setTag(viewHolder);
        // This adapter is the click listener for every item; onClick finds the gift through the
        // holder tag.
        view.setOnClickListener(this);
        return view;
    }

    public RewardPresentBean getSelectedItem() {
        return selectedGift;
    }

    public void setCurrentPosition(int pos) {
        LogUtil.debug(this,
                "onPageSelected pos=" + pos
                        + ((selectedPages.get(pos) == null) ? "selectedPages.get(position) == null"
                        : "selectedPages.get(position) != null")
                        + ((pages.get(pos) != null) ? "mPages.get(position) != null" : "mPages.get(position) == null"));
        // First request for a page that still exists schedules a fill; if the weak reference was
        // cleared, nothing is marked, so a later call can try again.
        if (selectedPages.get(pos) == null && pages.get(pos) != null) {
            View v = pages.get(pos).get();
            if (v != null) {
                LogUtil.debug(this, "onPageSelected selectedPages==null");
                updatePage(pos, v);
            }
        } else if (pages.get(pos) != null) {
            View v = pages.get(pos).get();
            if (v != null && ((ViewGroup) v).getChildCount() == 0) {
                LogUtil.debug(this, "onPageSelected selectedPages childCount==0");
                updatePage(pos, v);
            }
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Paid gifts can be chosen only once enabled. */
    public void setPaidEnabled(boolean enabled) {
        paidEnabled = enabled;
    }

    public static interface OnGiftSelectListener {
        void onGiftSelected(RewardPresentBean giftItem);
    }

    public static interface OnGiftDragSendListener {
    }


    public void setOnGiftSelectListener(OnGiftSelectListener listener) {
        selectListener = listener;
    }

    public void setPaidGiftItems(List<RewardPresentBean> gifts) {
        if (gifts != null) {
            this.gifts = gifts;

            // A default is picked only when nothing is selected, so an earlier choice survives a
            // new list, even one that no longer contains it; the listener is also told about the
            // default.
            if (this.gifts.size() >= 1 && selectedGift == null) {
                selectGift(this.gifts.get(0));
            }
        }
    }

    /**
     * Makes getItemPosition report POSITION_NONE for every current page, so the pages get recreated.
     */
    public void setRefreshPending(boolean isPending) {
        if (isPending) {
            // Takes the page count of the list held at this moment; getItemPosition then answers
            // POSITION_NONE that many times, for example 3 times for 23 gifts.
            refreshCount = getCount();
        } else {
            refreshCount = 0;
        }
    }

    public int positionToPage(int position) {
        // Integer division, so gift index 13 is on page 1.
        return position / pageSize;
    }

    public Integer getDefaultPosition() {
        Integer page = null;
        if (selectedGift != null) {
            for (int i = 0; i < gifts.size(); i++) {
                RewardPresentBean gift = gifts.get(i);
                // Matched by id, unlike decorateView, so a gift with the same id in a new list
                // still maps to its page; the result is null when nothing is selected or nothing
                // matches.
                if (gift.id == selectedGift.id) {
                    LogUtil.info(this, "last sent gift found, name: " + gift.name + ", position: " + i);
                    page = positionToPage(i);
                    break;
                }
            }
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LogUtil.debug(this, "huiping, destroyItem position = " + position);
        // Only detaches the view; the entries in pages and selectedPages stay for this position.
        container.removeView((View) object);

    }

    @Override
    public int getCount() {
        int count = 0;
        if (gifts.size() > 0) {
            // Rounds up: 23 gifts give (22 / 10) + 1 = 3 pages, 20 gifts give 2, and an empty list
            // gives 0.
            count = (gifts.size() - 1) / pageSize + 1;
        }
        return count;
    }

    @Override
    public int getItemPosition(Object object) {
        int position = POSITION_NONE;
        // Each call uses up one pending refresh, so only the first refreshCount pages asked about
        // are rebuilt; after that the superclass answer applies.
        if (refreshCount > 0) {
            refreshCount--;
        } else {
            position = super.getItemPosition(object);
        }
        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.debug(this, "huiping, init page: %d", position);

        this.container = container;

        View view = inflater.inflate(R.layout.gift_link_item_page, null);

        BagLayout bagLayout = (BagLayout) view;
        bagLayout.setRow(rows);
        bagLayout.setColumns(columns);
        bagLayout.setDivider(0);

        //用于回收
        pages.put(position, new WeakReference<>(view));
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View v) {
        GridItemViewHolder tag = (GridItemViewHolder) v.getTag();
        // Ignored while paid gifts are disabled, for views without a holder, and for the view
        // already selected, so tapping the current item does not notify the listener again.
        if (paidEnabled && tag != null && selectedView != v) {
            selectGift(tag.gift);

            // The new tag is shown before the old one is hidden, and selectedView is updated last
            // so that hideSelectedTag reaches the previous item.
            showSelectedTag(v);
            if (selectedView != null) {
                hideSelectedTag(selectedView);
            }
            selectedView = v;
        }
    }

    private static class GridItemViewHolder {
        RewardPresentBean gift;
        TextView nameView;
        TextView moneyView;
        RecycleImageView iconView;
        ImageView selectedTag;
        boolean selected;
    }
}
