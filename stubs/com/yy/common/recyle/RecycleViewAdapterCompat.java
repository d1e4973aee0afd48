// Stand-in for the host's RecyclerView adapter base: subclasses make a row view per type, give the
// item of a position and bind a row through a holder that finds and caches its child views.
package com.yy.common.recyle;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecycleViewAdapterCompat<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract View createViewForType(ViewGroup parent, int viewType);

    public abstract T getItem(int position);

    public abstract void bindItemView(ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(createViewForType(parent, viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((ViewHolder) holder, position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
