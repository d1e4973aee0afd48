// Stand-in for the host's grid spacing decoration: equal gaps between the cells of a GridLayoutManager,
// and an edge margin on the outer sides when includeEdge is set.
package com.yy.common.recyle;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int edgeMargin;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spacing, int edgeMargin, boolean includeEdge) {
        this.spacing = spacing;
        this.edgeMargin = edgeMargin;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int spanCount = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        outRect.left = column == 0 ? (includeEdge ? edgeMargin : 0) : spacing / 2;
        outRect.right = column == spanCount - 1 ? (includeEdge ? edgeMargin : 0) : spacing / 2;
        outRect.top = position >= spanCount ? spacing : 0;
    }
}
