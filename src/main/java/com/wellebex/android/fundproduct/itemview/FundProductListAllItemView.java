/*
 * Pull-to-refresh list that also draws a section header pinned over the top rows. setAdapter keeps
 * the pinned-header adapter; onMeasure and onLayout size the header and call configureHeaderView,
 * which asks the adapter for a state, lets it fill and fade the header, and moves it. dispatchDraw
 * then paints the header over the children. A header only shows once both setPinnedHeaderView and
 * an adapter that implements PinnedHeaderAdapter are in place.
 */
package com.wellebex.android.fundproduct.itemview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带固定分区头的下拉刷新基金列表
 * <p>
 * The pinned header (fundproduct_section_layout) is not a child of the list: it is measured and
 * laid out here and drawn over the rows in dispatchDraw. Its content and state come from the
 * adapter's PinnedHeaderAdapter. Positions given to configureHeaderView are data positions, i.e.
 * list positions minus the refresh header row.
 */
public class FundProductListAllItemView extends FundProductListPartItemView {

	/**
	 * 固定分区头的数据来源
	 */
	public interface PinnedHeaderAdapter {
		/**
		 * 0: 隐藏, 1: 显示, 2: 被下一分区顶起
		 */
		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	// 隐藏
	private static final int PINNED_HEADER_GONE = 0;
	// 显示在顶部
	private static final int PINNED_HEADER_VISIBLE = 1;
	// 被下一分区顶起
	private static final int PINNED_HEADER_PUSHED_UP = 2;

	/**
	 * Full opacity; configurePinnedHeader receives alpha values from 0 to this.
	 */
	private static final int MAX_ALPHA = 255;

	/**
	 * Null when the adapter does not implement PinnedHeaderAdapter, which keeps the header hidden.
	 */
	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	/**
	 * True only after configureHeaderView picked VISIBLE or PUSHED_UP; dispatchDraw draws nothing
	 * while false.
	 */
	private boolean mHeaderViewVisible;
	/**
	 * Size from the last measureHeader; used for layout, clipping and the fade arithmetic.
	 */
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;
	/**
	 * Below MAX_ALPHA, dispatchDraw paints the header through an offscreen layer.
	 */
	private int mHeaderAlpha = MAX_ALPHA;

	public FundProductListAllItemView(Context context) {
		super(context);
	}

	public FundProductListAllItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FundProductListAllItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置固定分区头
	 */
	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		// Hidden until the next configureHeaderView, which the layout pass started by
		// requestLayout will run.
		mHeaderViewVisible = false;
		// 分区头盖在列表顶部，去掉顶部的渐隐效果
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	/**
	 * getAdapter() returns the header wrapper once the refresh row exists, so the pinned header
	 * adapter is kept here.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Kept from the raw argument, because after super.setAdapter the list may hand back a
		// wrapper that does not implement PinnedHeaderAdapter.
		mAdapter = (adapter instanceof PinnedHeaderAdapter) ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// Measured after the list itself, from the same parent specs.
			measureHeader(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			// Minus 1 skips the refresh row, so while that row is first visible the adapter is
			// asked about position -1 and must return a state for it.
			configureHeaderView(getFirstVisiblePosition() - 1);
		}
	}

	private void measureHeader(int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		if (lp == null) {
			// A header with no layout params gets the list's default ones, so lp is never null
			// below.
			lp = generateDefaultLayoutParams();
			mHeaderView.setLayoutParams(lp);
		}
		int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
		// Only a positive fixed height is enforced; wrap or match heights are measured without
		// limit so the header keeps its natural height.
		int childHeightSpec = (lp.height > 0)
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeaderView.measure(childWidthSpec, childHeightSpec);
		mHeaderViewWidth = mHeaderView.getMeasuredWidth();
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
	}

	/**
	 * Places the header at y. New texts may need a new measure, since the header has no parent
	 * to pass its layout request to.
	 */
	private void layoutHeader(int y) {
		// A header whose content changed asks for layout but has no parent to honour it, so it is
		// measured again here, once the list has a width.
		if (mHeaderView.isLayoutRequested() && getWidth() > 0) {
			measureHeader(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
			mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
		} else if (mHeaderView.getTop() != y) {
			mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
		}
	}

	/**
	 * 根据第一个可见数据行配置固定分区头
	 * 
	 * @param position 数据位置(列表位置减去刷新头)
	 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			mHeaderViewVisible = false;
			return;
		}
		// Asked on every layout and every call, so the adapter decides per position whether the
		// header shows.
		int state = mAdapter.getPinnedHeaderState(position);
		switch (state) {
		case PINNED_HEADER_VISIBLE: {
			mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
			mHeaderAlpha = MAX_ALPHA;
			layoutHeader(0);
			mHeaderViewVisible = true;
			break;
		}
		case PINNED_HEADER_PUSHED_UP: {
			// 第一个可见行是本分区最后一行，分区头随它的底边上移并渐隐
			View firstView = getChildAt(0);
			// With no child yet, the bottom counts as the header height, which gives the
			// unshifted, opaque header.
			int bottom = (firstView == null) ? mHeaderViewHeight : firstView.getBottom();
			int headerHeight = mHeaderViewHeight;
			int y;
			int alpha;
			if (headerHeight > 0 && bottom < headerHeight) {
				y = bottom - headerHeight;
				// Example: header 40 high, first row's bottom at 30, so y = -10 and alpha = 255 *
				// 30 / 40 = 191 with integer division; the guard on headerHeight also prevents a
				// division by zero.
				alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
			} else {
				y = 0;
				alpha = MAX_ALPHA;
			}
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			mHeaderAlpha = alpha;
			layoutHeader(y);
			mHeaderViewVisible = true;
			break;
		}
		case PINNED_HEADER_GONE:
		default:
			mHeaderViewVisible = false;
			break;
		}
		// Redraw even when hidden, so a header that was just hidden disappears.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the header lands on top of them.
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible && mHeaderView != null) {
			int saveCount;
			if (mHeaderAlpha < MAX_ALPHA) {
				// The layer rectangle is given before the translate, in the list's own coordinates
				// from its top-left corner.
				saveCount = canvas.saveLayerAlpha(0, 0, mHeaderViewWidth, mHeaderViewHeight, mHeaderAlpha);
			} else {
				saveCount = canvas.save();
			}
			// When pushed up the header's top is negative, so it slides off the top edge.
			canvas.translate(mHeaderView.getLeft(), mHeaderView.getTop());
			canvas.clipRect(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			mHeaderView.draw(canvas);
			// Undoes the translate, the clip and any alpha layer in one step.
			canvas.restoreToCount(saveCount);
		}
	}
}
