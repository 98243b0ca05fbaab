/*
 * Lists team members with an avatar, a nickname and a delete control. bindView fills the avatar
 * and name from the item's member. It then stores the item on the delete view as its tag and
 * attaches a click listener that reads the tag back and hands it to deleteMember, so the click
 * path never uses the row position.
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

public class TeammateForAddedAdapter extends SixFootBaseAdapter<ResponseTeamMemberBean> {

    Context context;

    public TeammateForAddedAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View bindView(final int position, final View convertView) {
        ImageView im_team_ava = (ImageView) ViewHolder.get(convertView, R.id.im_team_ava);
        TextView tv_team_nickname = (TextView) ViewHolder.get(convertView, R.id.tv_team_nickname);
        TextView tv_teammate_del = (TextView) ViewHolder.get(convertView, R.id.tv_teammate_del);
        LinearLayout ll_teammate_admin = (LinearLayout) ViewHolder.get(convertView, R.id.ll_teammate_admin);

        ResponseTeamMemberBean mResponseTeamMemberBean = getItem(position);
        GlideUtils.loadRoundImage(mResponseTeamMemberBean.member.head_img, im_team_ava);
        tv_team_nickname.setText(mResponseTeamMemberBean.member.name);

        // The tag ties the delete view to this row's item, so the listener gets the member from
        // the clicked view. Each bind overwrites the tag, so a click acts on the item most
        // recently bound to that view.
        tv_teammate_del.setTag(mResponseTeamMemberBean);

        tv_teammate_del.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast holds because this adapter stores only ResponseTeamMemberBean
                        // values as this view's tag.
                        ResponseTeamMemberBean item = (ResponseTeamMemberBean) v.getTag();
                        deleteMember(item);
                    }
                }
        );

        return convertView;
    }


    private void deleteMember(ResponseTeamMemberBean item) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.adapter_item_teammateforadded;
    }
}
