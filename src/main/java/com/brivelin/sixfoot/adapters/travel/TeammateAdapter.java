/*
 * Lists team members as rows with a round avatar and a nickname, both taken from each item's
 * member object. bindView loads the avatar through GlideUtils, sets the name, and then sets the
 * admin badge's visibility from the row position alone, so only the first row shows it.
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

public class TeammateAdapter extends SixFootBaseAdapter<ResponseTeamMemberBean> {


    Context context;

    public TeammateAdapter(Context ccontext) {
        super(ccontext);
        this.context = ccontext;
    }

    @Override
    public View bindView(final int position, final View convertView) {
        ImageView im_team_ava= (ImageView)ViewHolder.get(convertView,R.id.im_team_ava);
        TextView tv_team_nickname =  (TextView)ViewHolder.get(convertView,R.id.tv_team_nickname);
        LinearLayout ll_teammate_admin =(LinearLayout)ViewHolder.get(convertView,R.id.ll_teammate_admin);
        ResponseTeamMemberBean mResponseTeamMemberBean = getItem(position);
        // member must be non-null here, since both the image URL and the displayed name are read
        // from it.
        GlideUtils.loadRoundImage(mResponseTeamMemberBean.member.head_img, im_team_ava);
        tv_team_nickname.setText(mResponseTeamMemberBean.member.name);
        // Visibility is set in both branches, so the badge depends only on position. Row 0 shows
        // it and rows 1 and up hide it, whatever the member's data.
        if(position==0){
            //领队
            ll_teammate_admin.setVisibility(View.VISIBLE);
        }else{
            ll_teammate_admin.setVisibility(View.GONE);
        }
        return convertView;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.adapter_item_teammate;
    }


}
