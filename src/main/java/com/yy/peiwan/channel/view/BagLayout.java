/*
 * Lays out up to rows × columns children as equal cells of a grid and paints divider lines in the
 * gaps between them. onMeasure takes this view's measured size, derives the cell size from it and
 * measures every child within capacity to exactly one cell. onLayout then places those children
 * row by row, and dispatchDraw paints the dividers over them using the same cell sizes. Children
 * past the capacity are neither measured nor laid out.
 */
package com.yy.peiwan.channel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.util.log.LogUtil;

/**
 * Grid layout that places children in rows and columns separated by divider lines.
 */

public class BagLayout extends ViewGroup {

    int columns = 5;
    int rows = 2;
    int divider = 2;
    int cellWidth = 0;
    int cellHeight = 0;
    Paint dividerPaint;
    int dividerColor;

    public BagLayout(Context context) {
        this(context, null);
    }

    public BagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {  // inflate from xml
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.channel_BagLayout);
            // Styleable index 0 is read as the row count and index 1 as the column count, with the
            // same defaults as the fields.
            rows = ta.getInteger(0, 2);
            columns = ta.getInteger(1, 5);
            ta.recycle();
        }
        // Whatever divider was set before, it becomes half a dp in pixels here, and the same value
        // is the paint's stroke width.
        divider = DensityUtil.dip2px(getContext(), 0.5f);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerColor = getResources().getColor(R.color.color_e0e0e0);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(divider);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    private void computeCellSize() {
        // Divider gaps are taken out before dividing, and integer division drops the rest: width
        // 500, 5 columns and a 2 px divider give (500 - 8) / 5 = 98 px cells, leaving 2 px unused
        // at the right.
        cellWidth = (getMeasuredWidth() - (columns - 1) * divider) / columns;
        cellHeight = (getMeasuredHeight() - (rows - 1) * divider) / rows;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the dividers end up painted over them.
        super.dispatchDraw(canvas);
        LogUtil.info(this, "dispatchDraw", new Object[0]);
        if (divider == 0) {
            return;
        }

        for (int i = 0; i < rows - 1; ++i) {
            // The line starts where row i ends, after i cells' worth of gaps above it: with 100 px
            // cells and a 2 px divider, the first two lines start at y = 100 and y = 202.
            int y = (i+1) * cellHeight + i * divider;
            canvas.drawLine(0, y, getMeasuredWidth(), y + divider, dividerPaint);
        }

        for (int i = 0; i < columns - 1; ++i) {
            int x = (i+1) * cellWidth + i * divider;
            canvas.drawLine(x, 0, x + divider, getBottom(), dividerPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cnt = getChildCount();
        // Only the first rows × columns children get a cell.
        cnt = cnt > rows * columns ? rows * columns : cnt;
        for (int i = 0; i < rows; ++i) {
            int startY = i * (cellHeight + divider);
            for (int j = 0; j < columns; ++j) {

                int index = i * columns + j;
                if (index >= cnt) {
                    break;
                }
                View child = getChildAt(index);
                int startX = j * (cellWidth + divider);
                child.layout(startX, startY, startX + cellWidth, startY + cellHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure must set the measured size first, because computeCellSize reads it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        computeCellSize();
        int widthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
        int cnt = getChildCount();
        cnt = cnt > rows * columns ? rows * columns : cnt;
        for (int i = 0; i < cnt; ++i) {
            getChildAt(i).measure(widthSpec, heightSpec);
        }
    }

    public void setColumns(int columns) {
        // Clamping to 1 keeps computeCellSize from dividing by zero.
        this.columns = columns > 1 ? columns : 1;
        requestLayout();
    }

    public void setDivider(int divider) {
        this.divider = divider;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        dividerPaint.setColor(dividerColor);
        invalidate();
    }

    public void setRow(int row) {
        this.rows = row > 1 ? row : 1;
        requestLayout();
    }

}
