package com.brivelin.sixfoot.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter that keeps its items. Subclasses create the holders (onCreateViewHolder); each
 * holder is an inner ViewHolder that gets its item through bind / bindData. A tap on a row goes to
 * the OnItemClickListener with the row's item and position.
 */
public abstract class RecyclerListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    protected List<T> dataSet;
    private OnItemClickListener<T> onItemClickListener;

    public RecyclerListAdapter(Context context) {
        this(context, null);
    }

    public RecyclerListAdapter(Context context, List<T> data) {
        this.context = context;
        this.dataSet = data != null ? data : new ArrayList<>();
    }

    public Context getContext() {
        return context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    /** Binds the item at position; subclasses with extra rows (a banner) map positions here. */
    public void bindHolder(ViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public T getItem(int position) {
        return dataSet.get(position);
    }

    public List<T> getItems() {
        return dataSet;
    }

    public List<T> getData() {
        return dataSet;
    }

    public void add(T item) {
        dataSet.add(item);
        notifyItemInserted(dataSet.size() - 1);
    }

    public void addAll(Collection<? extends T> items) {
        int start = dataSet.size();
        dataSet.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void addData(Collection<? extends T> items) {
        addAll(items);
    }

    public void clear() {
        dataSet.clear();
        notifyDataSetChanged();
    }

    public void clearData() {
        clear();
    }

    /** A position outside the list (a row already gone: -1) changes nothing. */
    public void removeAt(int position) {
        if (position < 0 || position >= dataSet.size()) {
            return;
        }
        dataSet.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItem(int position) {
        removeAt(position);
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T data, int position);
    }

    /**
     * A row. bind(item) hands on to bindData(item), which keeps the item; subclasses override
     * either and call super first.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected T item;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, item, getAdapterPosition());
                }
            });
        }

        public void bind(T item) {
            bindData(item);
        }

        public void bindData(T data) {
            this.item = data;
        }

        public Context getContext() {
            return itemView.getContext();
        }
    }
}
