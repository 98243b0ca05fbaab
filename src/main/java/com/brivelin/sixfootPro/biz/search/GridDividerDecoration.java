/*
 * Draws dividers between the cells of a RecyclerView grid with spanCount columns. getItemOffsets
 * opens a gap to the left of each item outside the first column and above each item below the
 * first row. onDraw then paints the vertical divider into the left gaps and the horizontal divider
 * into the top gaps. Drawing treats each attached child's index as its grid cell, counted row by
 * row from child 0.
 */
package com.brivelin.sixfootPro.biz.search;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

	private Drawable verticalDivider;

	private Drawable horizontalDivider;

	private int spanCount;



	public GridDividerDecoration(Drawable verticalDivider,Drawable horizontalDivider, int spanCount) {
		this.verticalDivider = verticalDivider;
		this.horizontalDivider = horizontalDivider;
		this.spanCount = spanCount;

	}


	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		drawVerticalDividers(c, parent);
		drawHorizontalDividers(c, parent);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The superclass call zeroes outRect, so items on the left or top edge get no gap.
		super.getItemOffsets(outRect, view, parent, state);

		// With spanCount 3, position 4 gives 4 % 3 = 1 and is at least 3, so it gets both a left
		// and a top gap.
		boolean isLeftEdge = (parent.getChildAdapterPosition(view) % spanCount == 0);
		if (!isLeftEdge) {
			outRect.left = verticalDivider.getIntrinsicWidth();
		}
		boolean isTopEdge = (parent.getChildAdapterPosition(view) < spanCount);
		if (!isTopEdge) {
			outRect.top = horizontalDivider.getIntrinsicHeight();
		}
	}


	private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
		int childCount = parent.getChildCount();
		int rows = childCount / spanCount;
		int notFullRowItemCount = childCount % spanCount;

		for (int i = 1; i < spanCount; i++) {
			// the divider runs from the first row down to the last child in this column
			int rightViewIndex;
			// With 7 children in 3 columns, rows is 2 and one child is left over, so column 1 ends
			// at child 3 * 1 + 1 = 4. With fewer children than columns the index can go negative;
			// getChildAt then returns null, which is skipped below.
			if (i < notFullRowItemCount) {
				rightViewIndex = spanCount * rows + i;
			} else {
				rightViewIndex = spanCount * (rows-1) + i;
			}
			View leftView = parent.getChildAt(i);
			View rightView = parent.getChildAt(rightViewIndex);
			if (leftView == null || rightView == null) {
				continue;
			}
			int top = leftView.getTop();
			int left = leftView.getLeft() - verticalDivider.getIntrinsicWidth();
			int right = leftView.getLeft();
			int bottom = rightView.getBottom();
			verticalDivider.setBounds(left, top, right, bottom);
			verticalDivider.draw(canvas);
		}
	}

	private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
		int childCount = parent.getChildCount();
		int rows = childCount / spanCount;

		for (int i = 1; i <= rows; i++) {
			// the divider sits above row i and spans to its last child
			int bottomViewIndex;
			// With 7 children in 3 columns, row 1 spans children 3 to 5 and row 2 only child 6.
			// With 6 children, row 2 would start at child 6, which is null and skipped.
			if (i == rows) {
				bottomViewIndex = parent.getChildCount() - 1;
			} else {
				bottomViewIndex = spanCount * i + spanCount - 1;
			}
			View topView = parent.getChildAt(spanCount * i);
			View bottomView = parent.getChildAt(bottomViewIndex);
			if (topView == null || bottomView == null) {
				continue;
			}
			int top = topView.getTop();
			int left = topView.getLeft();
			int right = bottomView.getRight();
			int bottom = topView.getTop() - horizontalDivider.getIntrinsicHeight();
			horizontalDivider.setBounds(left, bottom, right, top);
			horizontalDivider.draw(canvas);
		}
	}
}
