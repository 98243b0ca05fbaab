/*
 * Fills rows of a team member list with each member's round avatar, name and a delete button.
 * bindView tags the delete button with the row's ResponseTeamMemberBean and attaches a
 * DeleteMemberClickListener, which reads that tag at click time and passes the bean back to
 * deleteMember on this adapter.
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
public class PendingAddedMemberAdapter extends BaseListAdapter<ResponseTeamMemberBean> {
	Context mContext;

	public PendingAddedMemberAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.adapter_item_teammateforadded;
	}

	@Override
	public View bindView(int position, View convertView) {
		ImageView im = ViewHolder.findView(convertView, R.id.im_team_ava);
		TextView tvNickname = ViewHolder.findView(convertView, R.id.tv_team_nickname);
		
		TextView tvDel = ViewHolder.findView(convertView, R.id.tv_teammate_del); // 删除
		
		LinearLayout ll = ViewHolder.findView(convertView, R.id.ll_teammate_admin);

		// Each bean needs a non-null member, since head_img and name are read from it below.
		ResponseTeamMemberBean item = getItem(position);
		// 头像
		GlideUtils.loadRoundImage(item.member.head_img, im);
		// 昵称
		tvNickname.setText(item.member.name);
		// 删除队员
		tvDel.setTag(item);
		// Tag and listener are both reset on every bind, so a recycled row's button reports the
		// member it now shows.
		tvDel.setOnClickListener(new DeleteMemberClickListener(this));
		return convertView;
	}
	
	/**
	 * Receives the tapped row's bean from DeleteMemberClickListener.
	 */
	void deleteMember(ResponseTeamMemberBean mResponseTeamMemberBean) {
	}
}
