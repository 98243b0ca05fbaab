/*
 * ListView adapter that shows one row per ChoicenessRoute in the list it is given; it keeps a
 * reference to that list rather than a copy. getView reuses recycled rows through a ViewHolder
 * kept in each row's tag. It fills in the name, creator, activity icon, formatted creation time
 * and optional label, and loads a cover image with a default drawable.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.module.dto.ChoicenessRoute;
import com.brivelin.sixfoot.module.imageview.UmImageLoader;
import com.util.ImageUtil;
import com.util.Log;
import com.util.UtilTime;

import java.util.ArrayList;

public class AdapterChoiceOfFind extends BaseAdapter {

	private static final String TAG = Log.getTag(AdapterChoiceOfFind.class, true);
	private ArrayList<ChoicenessRoute> items;

	private LayoutInflater inflater;
	/**
	 * Shared across calls; it only holds the row being bound in the current getView call.
	 */
	private ViewHolder holder = null;
	private Context context;

	public AdapterChoiceOfFind(Context c, ArrayList<ChoicenessRoute> arrayItems) {
		items = arrayItems;
		inflater = LayoutInflater.from(c);
		this.context=c;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row IDs come from trip_id, not from the position.
		return items.get(position).trip_id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent means layout parameters on the item's root view are
			// ignored.
			convertView = inflater.inflate(R.layout.find_choiceness_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.find_choiceness_item_name);
			holder.leaderName = (TextView) convertView.findViewById(R.id.find_choiceness_item_leader_name);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.find_choiceness_item_type);
			holder.time = (TextView) convertView.findViewById(R.id.find_choiceness_item_time);
			holder.image = (ImageView) convertView.findViewById(R.id.find_choiceness_imageview);
			holder.label = (TextView) convertView.findViewById(R.id.find_choiceness_item_label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility is set in both branches because rows are recycled; otherwise a label hidden
		// for one item would stay hidden for a later one. A null label is not equal to "", so it
		// is shown with no text.
		if (!"".equals(items.get(position).label)) {
			holder.label.setVisibility(View.VISIBLE);
			holder.label.setText(items.get(position).label);
		} else {
			holder.label.setVisibility(View.GONE);
		}

		holder.name.setText(items.get(position).name);
		holder.leaderName.setText(items.get(position).creator);
		holder.typeIcon.setBackgroundResource(ImageUtil
				.getActivityIcon(items.get(position).activity));
		holder.time.setText(UtilTime.formatSeconds(items.get(position).create_time));

		// The image load is started on every bind, so a recycled ImageView is pointed at the
		// current item's URL.
		UmImageLoader.getInstance().displayImage(items.get(position).img_url, holder.image,
				UmImageLoader.getInstance().createDisplayOptions(
						R.drawable.six_find_choiceness_item_default,
						R.drawable.six_find_choiceness_item_default,
						R.drawable.six_find_choiceness_item_default,
						false));

		return convertView;
	}

	/**
	 * Caches the row's child views, so findViewById runs only when a row is first inflated.
	 */
	public final class ViewHolder {
		public TextView name;
		public TextView leaderName;
		public ImageView image;
		public ImageView typeIcon;
		public TextView time;
		public TextView label;

	}
}
