/*
 * Holds a mutable list of items behind a RecyclerView adapter and reports each change made through
 * its add, insert and remove methods with the matching notify call, so the view updates only the
 * affected rows. Subclasses supply view holders that extend ItemViewHolder, and onBindViewHolder
 * stores the row's item on the holder. The holder's click and long-click listeners read that item
 * and the adapter's current listener fields at the moment of the click.
 */
package com.brivelin.sixfoot.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivelin.sixfoot.lib.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base RecyclerView adapter over a list of items, with item click callbacks.
 * @param <T>
 */
public abstract class ItemListAdapter<T> extends RecyclerView.Adapter {

    /**
     * Returned by getContext and used to build placeholder views.
     */
    private Context context;

    protected List<T> items;

    OnItemClickListener<T> itemClickListener;
    OnItemLongClickListener<T> longClickListener;

    public ItemListAdapter(Context context, List<T> items) {
        this.items = items;
        this.context = context;
    }

    public ItemListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast requires every holder a subclass creates to be an ItemViewHolder, or binding
        // throws ClassCastException.
        bindItem(((ItemViewHolder) holder), position);
    }

    public void add(T item) {
        // The insert position is read before adding: with three items, the new one lands at index
        // 3 and notifyItemInserted(3) is sent.
        int i = getItemCount();
        if (items.add(item)) {
            notifyItemInserted(i);
        }
    }

    public void insert(int i, T item) {
        items.add(i, item);
        notifyItemInserted(i);
    }

    /**
     * The notified range starts at the old item count and spans the argument count, and is sent
     * only when CollectionUtils.addAll reports a change.
     */
    public void addAll(T... ts) {
        int i = getItemCount();
        if (CollectionUtils.addAll(items, ts)) {
            notifyItemRangeInserted(i, ts.length);
        }
    }

    @SuppressWarnings("unused")
    public void addAllItems(Collection<T> collection) {
        int i = getItemCount();
        if (CollectionUtils.addAll(items, collection)) {
            notifyItemRangeInserted(i, collection.size());
        }
    }

    @SuppressWarnings("unused")
    public void addAllSilently(Collection<T> collection) {
        // No notify call is made here, so the view is not told of the new rows until the caller
        // notifies it.
        CollectionUtils.addAll(items, collection);
    }

    @SuppressWarnings("unused")
    public void insertAt(T element, int i) {
        items.add(i, element);
        notifyItemInserted(i);
    }

    public void remove(T item) {
        int i = items.indexOf(item);
        if (i != -1) {
            items.remove(i);
            notifyItemRemoved(i);
        }
    }

    public void removeAt(int i) {
        int count = getItemCount();
        // An index of -1 or one past the end, such as indexOf returns for a missing item, removes
        // nothing and sends no notification.
        if (i >= 0 && i < count) {
            items.remove(i);
            notifyItemRemoved(i);
        }
    }

    public void clear() {
        if (items == null) {
            return;
        }

        items.clear();
        notifyDataSetChanged();
    }

    public T getItem(int i) {
        return items.get(i);
    }

    public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
        T item;
        View view;

        public ItemViewHolder(View itemView) {
            super(itemView);

            view = itemView;

            // The listener fields are read at click time, so listeners set after the holder was
            // created still take effect.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, item, getAdapterPosition());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        return longClickListener.onItemLongClick(v, item, getAdapterPosition());
                    }
                    // Returning false leaves the long click unconsumed when no listener is set.
                    return false;
                }
            });
        }

        public void setItem(T setItem) {
            this.item = setItem;
        }
    }

    public class PlaceholderHolder extends ItemViewHolder {

        protected PlaceholderHolder() {
            super(new View(getContext()));
        }

        @Override
        public void setItem(T placeholderItem) {
            super.setItem(placeholderItem);
        }
    }

    public void bindItem(ItemViewHolder holder, int pos) {
        holder.setItem(items.get(pos));
    }

    @Override
    public int getItemCount() {
        return items != null? items.size() : 0;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View v, T element, int position);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(View v, T element, int position);
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        longClickListener = listener;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns a copy, so callers may search or iterate it, but changes to it do not reach the
     * adapter.
     */
    public ArrayList<T> getItems() {
        return new ArrayList<>(items);
    }
}
