/*
 * BaseAdapter base class over a list that each subclass allocates through createList, created
 * lazily on the first setList or addList. setList replaces the contents, while addList, addItem
 * and removeItem change them; each of these calls notifyDataSetChanged after a change. Count and
 * size report 0 while no list exists.
 */
package com.belvivex.yuebanlib.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class YBBaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mData;

    public YBBaseListAdapter(Context context) {
        mContext = context;
    }

    /**
     * 由子类提供存放数据的列表
     */
    protected abstract List<T> createList();

    public void setList(List<T> data) {
        // Passing the adapter's own list is ignored, since clearing it first would also empty the
        // source before addAll.
        if (mData == data) return;
        if (mData == null) {
            mData = createList();
        }
        // A null argument leaves existing items and does not notify the view.
        if (data == null) return;
        if (mData.size() > 0) {
            mData.clear();
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mData;
    }

    public void addList(List<T> data) {
        if (data == null) return;
        if (mData == null) {
            mData = createList();
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        if (item == null) return;
        if (mData == null) return;
        mData.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        if (item == null) return;
        if (mData == null) return;
        mData.remove(item);
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * This only empties the list and leaves notification to the caller.
     */
    public void clear() {
        if (mData == null) return;
        mData.clear();
    }

    @Override
    public T getItem(int i) {
        // An index past the end returns null instead of throwing.
        if (i < mData.size()) {
            return mData.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }
}
