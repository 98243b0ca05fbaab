package com.belvivex.yuebanlib.ui.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvivex.yuebanlib.ui.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;
import java.util.Map;

/**
 * A picker column: a list of wheelSize rows of which one is selected (the first at the start, then
 * the tapped one); the selected row is drawn in the style's selected size and colour and reported
 * to the listener. A joined wheel shows the list that joinDatas maps the selected item to.
 */
public class WheelView<T> extends ListView {

    public enum Skin { Common, Holo, None }

    /** Text sizes (sp) and colours of the rows. */
    public static class WheelViewStyle {
        public int textSize = 13;
        public int selectedTextSize = 16;
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private ArrayWheelAdapter<T> mAdapter;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private OnWheelItemSelectedListener<T> mListener;
    private WheelView<T> mJoinWheel;
    private Map<?, List<T>> mJoinMap;
    private int mSelected = -1;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener((parent, view, position, id) -> select(position));
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        mAdapter = adapter;
        setAdapter(adapter);
    }

    public void setSkin(Skin skin) {
        setDivider(null);
    }

    /** Number of rows shown. */
    public void setWheelSize(int wheelSize) {
        // The height follows the rows; nothing to keep.
    }

    public void setWheelData(List<T> data) {
        mAdapter.setData(data);
        mSelected = -1;
        if (data != null && !data.isEmpty()) {
            select(0);
        }
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        paint();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        mListener = listener;
        if (listener != null && mSelected >= 0) {
            listener.onItemSelected(mSelected, mAdapter.getItem(mSelected));
        }
    }

    public void join(WheelView<T> wheelView) {
        mJoinWheel = wheelView;
    }

    public void joinDatas(Map<?, List<T>> map) {
        mJoinMap = map;
    }

    public int getCurrentPosition() {
        return mSelected;
    }

    public T getSelectionItem() {
        return mSelected < 0 ? null : mAdapter.getItem(mSelected);
    }

    private void select(int position) {
        mSelected = position;
        T item = mAdapter.getItem(position);
        paint();
        if (mJoinWheel != null && mJoinMap != null && mJoinMap.get(item) != null) {
            mJoinWheel.setWheelData(mJoinMap.get(item));
        }
        if (mListener != null) {
            mListener.onItemSelected(position, item);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        paint();
    }

    private void paint() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                boolean selected = getFirstVisiblePosition() + i == mSelected;
                TextView row = (TextView) child;
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mStyle.selectedTextSize : mStyle.textSize);
                row.setTextColor(selected ? mStyle.selectedTextColor : mStyle.textColor);
            }
        }
    }
}
