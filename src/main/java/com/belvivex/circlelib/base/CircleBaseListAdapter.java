/*
 * Base list adapter that keeps its items in mData, a list each subclass supplies lazily through
 * createList. setList replaces the contents by copying, while addList and addItem append. Every
 * mutator except clear calls notifyDataSetChanged.
 */
package com.belvivex.circlelib.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CircleBaseListAdapter<T> extends BaseAdapter {
	protected Context mContext;

	protected List<T> mData;

	public CircleBaseListAdapter(Context context){
		mContext = context;
	}
	
	public void setList(List<T> list){
		// Passing the adapter's own list back returns early, because clearing it first would also
		// empty the source before addAll.
		if(mData == list){
			return;
		}
		if(mData == null){
			mData = createList();
		}
		// A null list leaves the current items in place and sends no notification.
		if(list == null){
			return;
		}
		
		if(mData.size() > 0){
			mData.clear();
		}
		
		mData.addAll(list);
		notifyDataSetChanged();
	}
	
	public List<T> getList(){
		return mData;
	}
	public void addList(List<T> list){
		if(list == null){
			return;
		}
		if(mData == null){
			mData = createList();
		}
		mData.addAll(list);
		notifyDataSetChanged();
	}
	
	public void addItem(T t){
		if(t == null){
			return;
		}
		if(mData == null){
			// Unlike addList, addItem never creates the list, so items added before any setList or
			// addList are dropped.
			return;
		}
		mData.add(t);
		notifyDataSetChanged();
	}
	
	public void removeItem(T t){
		if(t == null){
			return;
		}
		if(mData == null){
			return;
		}
		mData.remove(t);
		notifyDataSetChanged();
	}
	
	public int getDataSize(){
		return mData != null ? mData.size() : 0;
	}
	
	/**
	 * No notifyDataSetChanged here; the caller must notify after clearing.
	 */
	public void clear(){
		if(mData != null){
			mData.clear();
		}
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public T getItem(int position) {
		// A position at or past the size yields null.
		return position < mData.size() ? mData.get(position) : null;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}
	
	protected abstract List<T> createList();

}
