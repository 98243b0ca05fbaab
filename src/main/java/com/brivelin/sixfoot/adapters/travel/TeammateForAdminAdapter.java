/*
 * Lists team members with a round avatar and a nickname, both read from each item's member object,
 * using the same row layout as TeammateAdapter. bindView loads the avatar through GlideUtils and
 * sets the name. It sets no badge visibility and no selection state.
 */
package com.brivelin.sixfoot.adapters.travel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.base.SixFootBaseAdapter;
import com.brivelin.sixfoot.base.ViewHolder;
import com.brivelin.sixfoot.beans.travel.ResponseTeamMemberBean;
import com.brivelin.sixfoot.lib.glide.GlideUtils;

public class TeammateForAdminAdapter extends SixFootBaseAdapter<ResponseTeamMemberBean> {

    Context context;

    public TeammateForAdminAdapter(Context ccontext) {
        super(ccontext);
        this.context = ccontext;
    }

    @Override
    public View bindView(final int position, final View convertView) {
        ImageView im_team_ava = (ImageView) ViewHolder.get(convertView, R.id.im_team_ava);
        TextView tv_team_nickname = (TextView) ViewHolder.get(convertView, R.id.tv_team_nickname);
        LinearLayout ll_teammate_admin = (LinearLayout) ViewHolder.get(convertView, R.id.ll_teammate_admin);
        ResponseTeamMemberBean mResponseTeamMemberBean = getItem(position);
        // member must be non-null, since both the avatar URL and the name come from it.
        GlideUtils.loadRoundImage(mResponseTeamMemberBean.member.head_img, im_team_ava);
        tv_team_nickname.setText(mResponseTeamMemberBean.member.name);
        return convertView;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.adapter_item_teammate;
    }

}
