/*
 * Backs list and drop-down widgets with a list of items, showing each item as text in a TextView
 * with white text on a dark blue background. getView and getDropDownView both go through
 * createViewFromResource and differ only in the layout they inflate. The filter takes a snapshot
 * of the full list on first use, and each filter pass replaces the adapter's visible list with the
 * matches, so getCount and getItem then read the filtered list.
 */
package com.brivelin.sixfoot.newepoch.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.brivelin.sixfoot.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomArrayAdapter<T> extends BaseAdapter implements Filterable {
	private Context context;
	private int resource;
	private int dropDownResource;
	private int fieldId = 0;

	private List<T> objects;

	/**
	 * Guards copies of originalValues, because Filter runs performFiltering on a worker thread.
	 */
	private final Object lock = new Object();
	/**
	 * Null until the first filter pass; after that it is the full list that every filter starts
	 * from.
	 */
	private ArrayList<T> originalValues;
	private ArrayFilter filter;
	private LayoutInflater inflater;

	private boolean notifyOnChange = true;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param resource
	 * @param objects
	 */
	public CustomArrayAdapter(Context context, int resource, List<T> objects) {
		initAdapter(context, resource, 0, objects);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param resource
	 * @param objects
	 */
	public CustomArrayAdapter(Context context, int resource, T[] objects) {
		// Arrays.asList gives a fixed-size list backed by the given array.
		initAdapter(context, resource, 0, Arrays.asList(objects));
	}

	/**
	 * 从资源文件中创建一个Arrayapter (目前只支持CharSequence s)
	 * 
	 * @param context
	 * @param textArrayResId
	 * @param textViewResId
	 * @return
	 */
	public static CustomArrayAdapter<CharSequence> createFromResource(
			Context context, int textArrayResId, int textViewResId) {
		CharSequence[] strings = context.getResources().getTextArray(
				textArrayResId);
		return new CustomArrayAdapter<CharSequence>(context, textViewResId,
				strings);
	}

	/**
	 * 创建视图
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @param resource
	 * @return
	 */
	private View createViewFromResource(int position, View convertView,
			ViewGroup parent, int resource) {
		View view;
		TextView text;

		// Reuses a recycled view when the list passes one in; otherwise it inflates a new one
		// without attaching it to the parent.
		if (convertView == null) {
			view = inflater.inflate(resource, parent, false);
		} else {
			view = convertView;
		}

		try {
			// Both constructors pass a fieldId of 0, so the whole inflated layout must itself be a
			// TextView; any other view type ends in IllegalStateException.
			if (fieldId == 0) {
				text = (TextView) view;
			} else {
				text = (TextView) view.findViewById(fieldId);
			}
		} catch (ClassCastException e) {
			Log.e("ArrayAdapter",
					"You must supply a resource ID for a TextView");
			throw new IllegalStateException(
					"ArrayAdapter requires the resource ID to be a TextView", e);
		}

		T item = getItem(position);
		// CharSequence items keep their styling, while other items are shown through toString.
		if (item instanceof CharSequence) {
			text.setText((CharSequence) item);
		} else {
			text.setText(item.toString());
		}
		view.setBackgroundColor(context.getResources().getColor(
				R.color.dark_blue));
		text.setTextColor(context.getResources().getColor(R.color.white));

		return view;
	}

	/**
	 * 初始化Adapter
	 * 
	 * @param context
	 * @param resource
	 * @param textViewResourceId
	 * @param objects
	 */
	private void initAdapter(Context context,
			final int resource, int textViewResourceId, List<T> objects) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The drop-down layout starts as the main layout until setDropDownViewResource replaces
		// it.
		dropDownResource = resource;
		this.resource = resource;
		this.objects = objects;
		fieldId = textViewResourceId;
	}

	/**
	 * 为下拉列表表设置一个视图
	 * 
	 * @param resource
	 *            列表条目，Textview
	 */
	public void setDropDownViewResource(int resource) {
		this.dropDownResource = resource;
	}

	/** {@inheritDoc} */
	public int getCount() {
		return objects.size();
	}

	/** {@inheritDoc} */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent,
				dropDownResource);
	}

	/** {@inheritDoc} */
	public Filter getFilter() {
		if (filter == null) {
			filter = new ArrayFilter();
		}
		return filter;
	}

	/** {@inheritDoc} */
	public T getItem(int position) {
		return objects.get(position);
	}

	/** {@inheritDoc} */
	public long getItemId(int position) {
		return position;
	}

	/** {@inheritDoc} */
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, resource);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		notifyOnChange = true;
	}

	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// The snapshot is taken only once, so later passes filter the list as it stood at that
			// moment.
			if (originalValues == null) {
				synchronized (lock) {
					originalValues = new ArrayList<T>(objects);
				}
			}

			// A null or empty prefix restores a fresh copy of the whole snapshot.
			if (prefix == null || prefix.length() == 0) {
				ArrayList<T> list;
				synchronized (lock) {
					list = new ArrayList<T>(originalValues);
				}
				results.values = list;
				results.count = list.size();
			} else {
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<T> values;
				synchronized (lock) {
					values = new ArrayList<T>(originalValues);
				}

				final int count = values.size();
				final ArrayList<T> newValues = new ArrayList<T>();

				for (int i = 0; i < count; i++) {
					final T value = values.get(i);
					final String valueText = value.toString().toLowerCase();

					// First match against the whole, non-splitted value
					if (valueText.startsWith(prefixString)) {
						newValues.add(value);
					} else {
						final String[] words = valueText.split(" ");
						final int wordCount = words.length;

						// Start at index 0, in case valueText starts with
						// space(s)
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(value);
								break;
							}
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// noinspection unchecked
			objects = (List<T>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
