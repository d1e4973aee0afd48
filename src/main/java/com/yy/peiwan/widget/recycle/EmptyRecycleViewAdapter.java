/*
 * Shows a list that falls back to one placeholder row: while its internal list is empty it reports
 * a single row of view type 0, built by createEmptyView, otherwise one type-1 row per item.
 */
package com.yy.peiwan.widget.recycle;

import android.view.View;
import android.view.ViewGroup;

import com.yy.common.recyle.RecycleViewAdapterCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class EmptyRecycleViewAdapter<T> extends RecycleViewAdapterCompat<T>{

    List<T> items = new ArrayList<>();

    public List<T> getItems() {
        return items;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen; passing null throws from addAll.
     */
    public void setItems(List<T> items){
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public int getDataSize(){
        return items != null ? items.size() : 0;
    }

    // With no data a single row is shown for the empty view.
    public int getItemCount() {
        return items.size() == 0 ? 1 : items.size();
    }

    // View type 0 is the empty view, 1 a data row.
    public int getItemViewType(int position) {
        return items.size() == 0 ? 0 : 1;
    }

    @Override
    public T getItem(int position){
        // With an empty list getItemCount is 1, so the placeholder row asks for position 0 and
        // gets null.
        if(items.size() == 0 || position < 0 || position >= items.size())return null;
        return items.get(position);
    }

    protected abstract View createEmptyView(ViewGroup parent);

    protected abstract View createItemView(ViewGroup parent, int viewType);

    public final View createViewForType(ViewGroup parent, int viewType){
        if(viewType == 0){
            return createEmptyView(parent);
        }else{
            return createItemView(parent, viewType);
        }
    }
}
