/*
 * Tracks selection of items that carry a selected flag: each bind copies an item's flag into
 * selectedMap by position, and a click on the view from getClickableId sets that item selected and
 * rebinds its row. Clicks never unselect; in single mode they first clear the other selections.
 */
package com.yy.peiwan.widget.recycle;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yy.common.recyle.RecycleViewAdapterCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SelectorRecycleViewAdapter<T extends SelectorRecycleViewAdapter.Selector> extends RecycleViewAdapterCompat<T> {

    public static abstract class Selector{
        public boolean selected;
    }

    public enum ChoiceMode{
        single,
        multiselect
    }

    private Map<Integer, Boolean> selectedMap = new HashMap<>();
    private ChoiceMode choiceMode = ChoiceMode.multiselect;

    public void setChoiceMode(ChoiceMode mode){
        this.choiceMode = mode;
    }

    /**
     * Only positions already bound or clicked are in selectedMap, and HashMap returns them in no
     * set order.
     */
    public List<T> getSelectedItems(){
        List<T> list = new ArrayList<>();
        for(Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()){
            if(entry.getValue() != null && entry.getValue()){
                list.add(getItem(entry.getKey()));
            }
        }
        return list;
    }

    /**
     * Updating entries with setValue while iterating is allowed since it changes no keys. Example:
     * with item 2 selected, a click on item 5 leaves 2 false and rebound, and 5 true.
     */
    private void clearSingleSelection(){
        if(choiceMode == ChoiceMode.single){
            for(Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()){
                if(entry.getValue()){
                    getItem(entry.getKey()).selected = false;
                    entry.setValue(false);
                    notifyItemChanged(entry.getKey());
                }
            }
        }
    }

    public abstract void onBindItem(ViewHolder holder, int position, T selector);

    // Id of the view that selects the item when clicked; 0 or less disables it.
    public abstract int getClickableId();

    public final void bindItemView(final ViewHolder holder, int i) {
        final Selector selector = getItem(i);
        if(selector == null)return;
        selectedMap.put(i, selector.selected);
        onBindItem(holder, i, (T)selector);
        int clickable = getClickableId();
        if(clickable > 0){
            holder.getView(clickable).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the position at click time, since the bound i can be stale after rows
                    // move.
                    int pos = holder.getAdapterPosition();
                    clearSingleSelection();
                    selector.selected = true;
                    selectedMap.put(pos, selector.selected);
                    notifyItemChanged(pos);
                }
            });
        }
    }

    /**
     * Holders that are not RecycleViewAdapterCompat.ViewHolder throw ClassCastException here.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItemView((RecycleViewAdapterCompat.ViewHolder) holder, i);
    }
}
