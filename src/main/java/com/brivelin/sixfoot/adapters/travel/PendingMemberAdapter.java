/*
 * Fills rows of a list of members awaiting approval with avatar, name, and allow and refuse
 * buttons. Both buttons are tagged with the row's ResponseTeamMemberBean. Their listeners read
 * that tag on click and post a ResponseTeamMemberAccessOrRefuseBean on EventBus, with type 1 for
 * allow or 0 for refuse, so the decision is handled by a subscriber and not by this adapter.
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
public class PendingMemberAdapter extends BaseListAdapter<ResponseTeamMemberBean> {
	Context mContext;

	public PendingMemberAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.adapter_item_teammateforwaitadd;
	}

	@Override
	public View bindView(int position, View convertView) {
		ImageView im = ViewHolder.findView(convertView, R.id.im_team_ava);
		TextView tvNickname = ViewHolder.findView(convertView, R.id.tv_team_nickname);
		
		TextView tvAllow = ViewHolder.findView(convertView, R.id.tv_teammate_allow); // 允许
		TextView tvRefuse = ViewHolder.findView(convertView, R.id.tv_teammate_refuse); // 拒绝
		
		LinearLayout ll = ViewHolder.findView(convertView, R.id.ll_teammate_admin);

		// Each bean needs a non-null member, since head_img and name are read from it below.
		ResponseTeamMemberBean item = getItem(position);
		// 头像
		GlideUtils.loadRoundImage(item.member.head_img, im);
		// 昵称
		tvNickname.setText(item.member.name);
		// 允许/拒绝队员
		tvAllow.setTag(item);
		// Tags are reset on every bind so a reused row's buttons report the member now shown, not
		// the one the row held before.
		tvRefuse.setTag(item);
		tvAllow.setOnClickListener(new AllowMemberClickListener(this));
		tvRefuse.setOnClickListener(new RefuseMemberClickListener(this));
		return convertView;
	}

}
