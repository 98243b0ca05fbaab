/*
 * Fills rows of a team member list with each member's round avatar and name. It shows the admin
 * marker layout only on the row at position 0, so whichever bean comes first in the list is the
 * one marked. The order of the data set therefore decides who is shown with the marker.
 */
package com.brivelin.sixfoot.adapters.travel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.travel.ResponseTeamMemberBean;
import com.brivelin.sixfoot.common.BaseListAdapter;
import com.brivelin.sixfoot.common.ViewHolder;
import com.brivelin.sixfoot.lib.glide.GlideUtils;

/**
 * 队员列表适配器
 *
 */
public class TeamMemberAdminAdapter extends BaseListAdapter<ResponseTeamMemberBean> {
	Context mContext;

	public TeamMemberAdminAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public int getItemLayoutId() {
		// Shares its row layout with TeamMemberListAdapter.
		return R.layout.adapter_item_teammate;
	}

	@Override
	public View bindView(int position, View convertView) {
		ImageView im = ViewHolder.findView(convertView, R.id.im_team_ava);
		TextView tvNickname = ViewHolder.findView(convertView, R.id.tv_team_nickname);
		LinearLayout ll = ViewHolder.findView(convertView, R.id.ll_teammate_admin);
		ResponseTeamMemberBean item = getItem(position);
		GlideUtils.loadRoundImage(item.member.head_img, im);
		tvNickname.setText(item.member.name);
		
		// 仅第一项显示管理标识
		if(position == 0) {
			ll.setVisibility(View.VISIBLE);
		} else {
			// Hidden explicitly on other rows, because a reused convertView that last showed
			// position 0 would otherwise keep the marker visible.
			ll.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
}
