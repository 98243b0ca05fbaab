/*
 * Lists SelectDestinationProvince items in the shared single-line text row layout, showing each
 * item's destinationName.
 */
package com.brivelin.sixfoot.adapters.travel;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.travel.SelectDestinationProvince;
import com.brivelin.sixfoot.common.BaseListAdapter;
import com.brivelin.sixfoot.common.ViewHolder;

/**
 * 地区省市适配器
 *
 */
public class ProvinceAdapter extends BaseListAdapter<SelectDestinationProvince> {

	/**
	 * Public index of the chosen row, set to 0 by the constructor; bindView here does not read it.
	 */
	public int selectedPosition;

	public ProvinceAdapter(Context context) {
		super(context);
		selectedPosition = 0;
	}

	@Override
	public int getItemLayoutId() {
		// Same row layout as CityRegionAdapter, which colours the chosen row.
		return R.layout.adapter_item_textview;
	}

	@Override
	public View bindView(int position, View convertView) {
		TextView tv = ViewHolder.findView(convertView, R.id.tv_textview);
		TextView selectedIcon = ViewHolder.findView(convertView, R.id.tv_selected_icon);
		RelativeLayout rl = ViewHolder.findView(convertView, R.id.rl_travel_group_item_select);
		// getItem must return a non-null province, since destinationName is read next.
		SelectDestinationProvince province = getItem(position);
		tv.setText(province.destinationName);

		return convertView;
	}

}
