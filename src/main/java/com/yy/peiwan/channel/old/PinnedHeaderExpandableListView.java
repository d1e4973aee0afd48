/*
 * Expandable list that pins a group header over its top edge and pushes it upward as the next
 * group's first row scrolls into it. A PinnedHeaderListener supplies the header view, fills it for
 * the group now at the top and may take header taps. The header is never added as a child.
 * onMeasure sizes it, onLayout and refreshHeader place it, and dispatchDraw paints it over the
 * rows. The list registers itself as its own scroll listener, so each scroll re-runs
 * refreshHeader, and it forwards scroll callbacks to any listener a caller set. Touches inside the
 * header's band are taken here and become child clicks or group taps.
 */
package com.yy.peiwan.channel.old;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.yy.mobile.util.log.LogUtil;

/**
 * 带有HeaderView的ExpandableListView。 这个HeaderView类似置顶的效果。 当headerView的偏移量<0时意味着不
 * 展示在Group之间，此时将此ChildView向上偏移展示在顶部位置。
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
	/**
	 * Header taken from the listener. When it is null, touch and draw handling fall straight
	 * through to the plain list.
	 */
	private View headerView;
	private int headerWidth;
	private int headerHeight;

	/**
	 * Set on ACTION_DOWN inside the header and cleared on ACTION_UP, so a group tap only fires for
	 * a press that began on the header.
	 */
	private boolean headerPressed = false;
	/**
	 * Clickable header child under the finger at ACTION_DOWN, or the header itself if no child
	 * matched. ACTION_UP compares against it to decide whether to click it.
	 */
	private View pressedHeaderView;
	private PinnedHeaderListener pinnedHeaderListener;
	/**
	 * The caller's scroll listener. The superclass always holds this list as its listener.
	 */
	private OnScrollListener scrollListener;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		initView();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Returns the clickable direct child of view that contains (x, y). It scans from the last
	 * index down, so the child drawn on top wins. If view is not a ViewGroup or no child matches,
	 * it returns view itself. Only one level is searched. When this list reports a custom drawing
	 * order, indices are remapped through getChildDrawingOrder.
	 */
	private View findClickableChildAt(View view, int x, int y) {
		View clickView = view;
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup)view;
			clickView = viewGroup;
			int childCount = viewGroup.getChildCount();
			boolean drawingOrderEnabled = isChildrenDrawingOrderEnabled();
			View hitView = null;
			for (int j = childCount - 1;; j--) {
				if (j < 0) {
					hitView = null;
					break;
				}
				int childIndex;
				if (drawingOrderEnabled) {
					childIndex = getChildDrawingOrder(childCount, j);
				} else {
					childIndex = j;
				}
				View child = viewGroup.getChildAt(childIndex);
				if (isPointInView(child, x, y)) {
					hitView = child;
					break;
				}
			}
			if (hitView != null) {
				clickView = hitView;
			}
		}
		return clickView;
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		setFadingEdgeLength(0);
		// Goes through the overridden setter, so scrollListener stays null until a caller sets
		// one.
		setOnScrollListener(this);
	}

	/**
	 * Hit test in the parent's coordinates, inclusive on all four edges. A child that is not
	 * clickable never matches.
	 */
	private boolean isPointInView(View view, int x, int y) {
		if ((view.isClickable()) && (y >= view.getTop()) && (y <= view.getBottom()) && (x >= view.getLeft())
				&& (x <= view.getRight())) {
			return true;
		}
		return false;
	}

	/**
	 * Places the header for the current scroll position. If the row after the first visible one
	 * starts the next group and its top has reached the header, the header is shifted up by the
	 * overlap. Otherwise it sits at 0. Example: with headerHeight 60 and that row's top at 40,
	 * move is 20, so the header is laid out from -20 to 40.
	 */
	protected void refreshHeader() {
		if (headerView != null) {
			int firstVisiblePosition = getFirstVisiblePosition();// 获得当前展示的第一个Item的index
			int pos = 1 + firstVisiblePosition;// 下一个可见项
			int firstVisibleGroupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePosition));// 获取当前展示的第一个Group的index
			int group = getPackedPositionGroup(getExpandableListPosition(pos));
			LogUtil.info(this,"refreshHeader firstVisiblePos = " + firstVisiblePosition + ", pos = " + pos
					+ ", firstVisibleGroupPos = " + firstVisibleGroupPos + ", group = " + group);
			if (group == firstVisibleGroupPos + 1) {// 如果当前展示的项group的内容与下一个不同,调整当前的headerView到顶部.
				// Index 1 among the child views is the row at pos, because child 0 is the first
				// visible position.
				View topItemView = getChildAt(1);// 获得第二个可见子项的view
				if (topItemView == null) {
					LogUtil.warn(this,"Warning : refreshHeader getChildAt(1)=null");
					return;
				}
				LogUtil.info(this,"refreshHeader view.getTop() = " + topItemView.getTop() + ", mHeaderHeight = " + headerHeight);
				if (topItemView.getTop() <= headerHeight) {
					int move = headerHeight - topItemView.getTop();// 求出偏移量是当前的头的高度与下一个child顶部之差
					headerView.layout(0, -move, headerWidth, headerHeight - move);
				} else {
					headerView.layout(0, 0, headerWidth, headerHeight);
				}
			} else {
				headerView.layout(0, 0, headerWidth, headerHeight);// 当第一个可见item的后一个Item不为第二个group时，保持在顶部
			}
			if (pinnedHeaderListener != null) {// 回调设置headerView的值
				// Runs on every refresh, so the header's content follows the top group even when
				// the header does not move.
				pinnedHeaderListener.configureHeader(headerView, firstVisibleGroupPos);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerView != null) {
			// The header is not a child, so it is drawn here after the rows to appear on top of
			// them.
			drawChild(canvas, headerView, getDrawingTime());// 如果不主动绘制headerview则父类dispatchDraw不会绘制Header
		}
	}

	/**
	 * 事件分发机制
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean consume = true;
		int x = (int)event.getX();
		int y = (int)event.getY();
		int itemPosition = pointToPosition(x, y);
		// Events outside the header's vertical band take the normal list path. Events inside it
		// are consumed here and never reach the rows beneath.
		if ((headerView == null) || (y < headerView.getTop()) || (y > headerView.getBottom())) {
			consume = super.dispatchTouchEvent(event);
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressedHeaderView = findClickableChildAt(headerView, x, y);

			headerPressed = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// A header child is clicked only when the finger lifts over the same clickable child
			// it went down on. Otherwise the lift counts as a tap on the group under the point,
			// which goes to the listener, or toggles the group when there is no listener.
			if ((findClickableChildAt(headerView, x, y) == pressedHeaderView) && (pressedHeaderView.isClickable())) {
				pressedHeaderView.performClick();
				invalidate(new Rect(0, 0, headerWidth, headerHeight));
			} else {
				long packedPosition = getExpandableListPosition(itemPosition);
				int group = getPackedPositionGroup(packedPosition);
				if ((group != INVALID_POSITION) && (headerPressed)) {
					if (pinnedHeaderListener != null) {
						pinnedHeaderListener.onHeaderClicked(group);
					} else {
						if (this.isGroupExpanded(group)) {
							collapseGroup(group);
						} else {
							expandGroup(group);
						}
					}
				}
			}
			headerPressed = false;
		}
		return consume;
	}

	public PinnedHeaderListener getPinnedHeaderListener() {
		return pinnedHeaderListener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			int top = headerView.getTop();
			// Keeps the top that refreshHeader may have set negative and reapplies the measured
			// size after the list lays out.
			headerView.layout(0, top, headerWidth, headerHeight + top);// 让headerView始终处于ListView的顶部，覆盖在上面
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// An empty list skips refreshHeader, since there are no rows to map to groups.
		if (totalItemCount > 0) {// 当ListView有子项时才做处理
			refreshHeader();
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Prevents storing itself as the delegate, which would make onScroll forward to itself
		// without end.
		if (l != this) {
			scrollListener = l;
		}
		super.setOnScrollListener(this);
	}

	/**
	 * Null clears the header and its size, and the plain list takes over. A non-null listener has
	 * its header filled for the current top group, and then requestLayout brings the measure and
	 * layout that give the header its size.
	 */
	public void setPinnedHeaderListener(PinnedHeaderListener l) {
		pinnedHeaderListener = l;
		if (l == null) {
			headerView = null;
			headerHeight = 0;
			headerWidth = 0;
		} else {
			headerView = l.getHeaderView();
			long packedPosition = getExpandableListPosition(getFirstVisiblePosition());
			int firstVisibleGroupPos = getPackedPositionGroup(packedPosition);
			l.configureHeader(headerView, firstVisibleGroupPos);
			requestLayout();
			postInvalidate();
		}
	}

	public static abstract interface PinnedHeaderListener {
		public abstract View getHeaderView();

		public abstract void onHeaderClicked(int groupPosition);

		public abstract void configureHeader(View view,int groupPos);
	}
}
