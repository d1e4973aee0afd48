// Stand-in for the host's endless-list scroll listener: asks for more when a downward scroll shows
// the last row of a LinearLayoutManager list.
package com.yy.common.recyle;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessRecycleViewOnScrollListener extends RecyclerView.OnScrollListener {

    public abstract void onLoadMore(RecyclerView recyclerView);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (dy > 0 && lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
            onLoadMore(recyclerView);
        }
    }
}
