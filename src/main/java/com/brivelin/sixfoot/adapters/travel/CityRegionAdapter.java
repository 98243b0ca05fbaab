package com.brivelin.sixfoot.adapters.travel;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.travel.city.ResponseReginBean;
import com.brivelin.sixfoot.common.BaseListAdapter;
import com.brivelin.sixfoot.common.ViewHolder;

/**
 * 城市省市适配器
 */
public class CityRegionAdapter extends BaseListAdapter<ResponseReginBean> {

	public int selectedPosition;

	public CityRegionAdapter(Context context) {
		super(context);
		// Starts at the first row.
		selectedPosition = 0;
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.adapter_item_textview;
	}

	@Override
	public View bindView(int position, View convertView) {
		TextView tv = ViewHolder.findView(convertView, R.id.tv_textview);
		ResponseReginBean bean = getItem(position);
		TextView selectedIcon = ViewHolder.findView(convertView,
				R.id.tv_selected_icon);
		RelativeLayout rl = ViewHolder.findView(convertView,
				R.id.rl_travel_group_item_select);
		tv.setText(bean.name);
		
		// A row counts as chosen when selectedPosition equals its position. Colour and icon are set
		// in both branches because convertView may be a reused row still showing another item's
		// state.
		if (position == selectedPosition) {
			// 选中
			tv.setTextColor(context.getResources().getColor(R.color.common_green));
			selectedIcon.setVisibility(View.VISIBLE);
		} else {
			// 未选中
			tv.setTextColor(context.getResources().getColor(R.color.grall_fc99999));
			selectedIcon.setVisibility(View.GONE);
		}
		
		return convertView;	
	}

}
