/*
 * Lists members waiting to join, each with an avatar, a nickname, and allow and refuse controls.
 * bindView fills the row from the item's member and tags both controls with the item. It then
 * attaches listeners that wrap the tagged item in a ResponseTeamMemberAccessOrRefuseBean and post
 * it on the default EventBus. The adapter never changes its own list; whatever subscribes to that
 * event type decides what an allow or a refuse does.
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
import com.brivelin.sixfoot.beans.travel.ResponseTeamMemberAccessOrRefuseBean;
import com.brivelin.sixfoot.beans.travel.ResponseTeamMemberBean;
import com.brivelin.sixfoot.lib.glide.GlideUtils;

import de.greenrobot.event.EventBus;

public class TeammateForWaitAddAdapter extends SixFootBaseAdapter<ResponseTeamMemberBean> {

    Context context;

    public TeammateForWaitAddAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View bindView(final int position, final View convertView) {
        ImageView im_team_ava= (ImageView)ViewHolder.get(convertView,R.id.im_team_ava);
        TextView tv_team_nickname =  (TextView)ViewHolder.get(convertView,R.id.tv_team_nickname);
        TextView tv_teammate_allow = (TextView)ViewHolder.get(convertView,R.id.tv_teammate_allow);
        TextView tv_teammate_refuse = (TextView)ViewHolder.get(convertView,R.id.tv_teammate_refuse);
        LinearLayout ll_teammate_admin =(LinearLayout)ViewHolder.get(convertView,R.id.ll_teammate_admin);

        ResponseTeamMemberBean mResponseTeamMemberBean = getItem(position);

        GlideUtils.loadRoundImage(mResponseTeamMemberBean.member.head_img, im_team_ava);
        tv_team_nickname.setText(mResponseTeamMemberBean.member.name);

        // Both controls carry the same item as their tag, so each listener reads the member from
        // the clicked view rather than from position. When a row view is bound again, both tags
        // are replaced, which keeps clicks tied to the member currently shown.
        tv_teammate_allow.setTag(mResponseTeamMemberBean);
        tv_teammate_refuse.setTag(mResponseTeamMemberBean);

        tv_teammate_allow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ResponseTeamMemberBean item = (ResponseTeamMemberBean) v.getTag();
                        ResponseTeamMemberAccessOrRefuseBean mResponseTeamMemberAccessOrRefuseBean= new ResponseTeamMemberAccessOrRefuseBean();
                        // type 1 marks an allow and the refuse listener below uses 0. Events from
                        // the two controls for the same member therefore differ only in this
                        // field.
                        mResponseTeamMemberAccessOrRefuseBean.type=1;
                        mResponseTeamMemberAccessOrRefuseBean.mResponseTeamMemberBean=item;
                        // Posting hands the event to subscribers registered on the default
                        // EventBus. Nothing in this adapter changes the list in response to the
                        // click.
                        EventBus.getDefault().post(mResponseTeamMemberAccessOrRefuseBean);
                    }
                }
        );

        tv_teammate_refuse.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ResponseTeamMemberBean item = (ResponseTeamMemberBean) v.getTag();
                        ResponseTeamMemberAccessOrRefuseBean mResponseTeamMemberAccessOrRefuseBean= new ResponseTeamMemberAccessOrRefuseBean();
                        // type 0 marks a refusal. The event carries the same member reference that
                        // an allow on this row would carry.
                        mResponseTeamMemberAccessOrRefuseBean.type=0;
                        mResponseTeamMemberAccessOrRefuseBean.mResponseTeamMemberBean=item;
                        EventBus.getDefault().post(mResponseTeamMemberAccessOrRefuseBean);
                    }
                }
        );

        return convertView;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.adapter_item_teammateforwaitadd;
    }
}
