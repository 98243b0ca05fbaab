/*
 * Fills each discussion row with the comment text, the commenter's name, the rounded commenter
 * avatar and the formatted time. It also makes the row clickable through DiscussClickListener,
 * which reads this adapter's context field for its analytics call.
 */
package com.brivelin.sixfoot.adapters.travel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.travel.DiscussBean;
import com.brivelin.sixfoot.common.BaseListAdapter;
import com.brivelin.sixfoot.common.ViewHolder;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.utils.DateUtils;

public class TravelDiscussAdapter extends BaseListAdapter<DiscussBean> {

    Context context;

    public TravelDiscussAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_travel_discuss;
    }

    @Override
    public View bindView(int position, View itemView) {

        final DiscussBean bean = getItem(position);
        ImageView iv_ava = (ImageView)ViewHolder.findView(itemView,R.id.iv_discuss_ava);
        TextView tv_name = (TextView)ViewHolder.findView(itemView,R.id.tv_discuss_nickname);
        TextView tv_date = (TextView) ViewHolder.findView(itemView, R.id.tv_discuss_date);
        TextView tv_des = (TextView)ViewHolder.findView(itemView, R.id.tv_discuss_des);
        TextView tv_answer = (TextView)ViewHolder.findView(itemView,R.id.tv_discuss_answer);
        RelativeLayout rl = (RelativeLayout) ViewHolder.findView(itemView,R.id.rl_discuss);


        // A new listener is created on each bind and captures this position's bean. A recycled row
        // therefore acts on the comment it currently shows.
        rl.setOnClickListener(new DiscussClickListener(this, bean));


        tv_des.setText(bean.content);
        tv_name.setText(bean.commenter.name);

        GlideUtils.loadRoundImage(bean.commenter.head_img, iv_ava);
        // The long literal makes the multiplication long. A seconds value such as 1500000000
        // therefore becomes 1500000000000 ms without overflowing an int.
        tv_date.setText(DateUtils.formatDateTime(bean.time * 1000L));



        return itemView;
    }


}
