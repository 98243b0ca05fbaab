/*
 * Flow layout driven by a BaseAdapter. rebuild asks the adapter for a fresh view per position and
 * adds it, and the observer repeats that on every notifyDataSetChanged. onMeasure and onLayout
 * place the views in rows with an 8 dp gap between them, wrapping when the next view would pass
 * the right edge. A tap only reports the position to the listener; changing the selection and
 * notifying the adapter is left to the listener.
 */
package com.brivelin.sixfoot.showutil.TagCloudLayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays the adapter's tag views out left to right, wrapping to a new row when a tag does not fit.
 * A tap on a tag reports its position to the TagItemClickListener. The views are rebuilt whenever
 * the adapter's data changes.
 */
public class TagCloudLayout extends ViewGroup {

    private BaseAdapter adapter;
    private TagItemClickListener listener;
    private final int gap;
    /**
     * Registered on the current adapter only; with TagBaseAdapter, setData calls
     * notifyDataSetChanged and so lands here.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public TagCloudLayout(Context context) {
        this(context, null);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = SixFootViewUtils.dipToPx(context, 8);
    }

    /**
     * The old adapter is unregistered first, or its changes would still rebuild this layout. The
     * new adapter must not be null.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        rebuild();
    }

    public void setItemClickListener(TagItemClickListener listener) {
        this.listener = listener;
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // convertView is always null, so each rebuild creates new views and drops the old
            // ones.
            View child = adapter.getView(i, null, this);
            // position is a final copy of i, so each click reports its own tag.
            child.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
            addView(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit, every tag goes on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test puts a tag wider than the whole row on a row of its own instead of
            // leaving an empty row first. Example: maxWidth 200, gap 16, widths 90, 90, 50: x
            // becomes 106, then 212 (row width 196), and 212 + 50 > 200 wraps the third tag.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += rowHeight + gap;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            // x - gap drops the gap that follows the row's last tag.
            width = Math.max(width, x - gap);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Same wrap test as onMeasure, shifted by the left padding, so tags land on the rows
            // that were measured.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    public interface TagItemClickListener {
        void onItemClick(int position);
    }
}
