/*
 * Keeps a list of items for a list view and answers count and item lookups from it. For rows that
 * have no recycled view, it inflates a layout the subclass supplies, then hands the row to the
 * subclass to bind. Every method that changes the list calls notifyDataSetChanged so the view
 * redraws, except clearItemsSilently.
 */
package com.brivelin.sixfoot.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter基类
 * @param <T> 泛型
 */
public abstract class SixFootBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;

    public SixFootBaseAdapter(Context context) {
        this.context = context;
        items = new ArrayList<T>();
    }

    public void setItems(List<T> items){
        // Stores the caller's own list, so later outside changes to it show here too; with null,
        // getCount returns 0 but getItem and the other list methods throw NullPointerException.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<T> items){
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItemAt(int index){
        // List.remove(int) removes by position; an index outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        items.remove(index);
        notifyDataSetChanged();
    }

    public void removeItem(T item){
        // Removes only the first element that is equal to item; if none matches, nothing is
        // removed but the view is still notified.
        items.remove(item);
        notifyDataSetChanged();
    }


    public void clearItems(){
        items.clear();
        notifyDataSetChanged();
    }

    public void clearItemsSilently(){
        // No notify here, so an attached list view keeps drawing the old rows until a later change
        // calls notifyDataSetChanged.
        items.clear();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so an item's id shifts when earlier items are removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(getLayoutResId(), null);

        return bindView(position, convertView);
    }

    public abstract int getLayoutResId();
    /**
     * Receives either a recycled row or a freshly inflated one, fills it for the item at position,
     * and returns the view to show.
     */
    public abstract View bindView(int position, View convertView);
}
