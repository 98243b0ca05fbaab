/*
 * Binds comments on a trip into rows showing the commenter's avatar, name, the time and the text.
 * Tapping a row records an analytics event. It then posts an EventTravelDetailReply carrying the
 * comment id and the commenter name on the default EventBus. The adapter keeps no reply state;
 * whatever subscribes to that event handles it.
 */
package com.brivelin.sixfoot.adapters.travel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.base.SixFootBaseAdapter;
import com.brivelin.sixfoot.base.ViewHolder;
import com.brivelin.sixfoot.beans.events.EventTravelDetailReply;
import com.brivelin.sixfoot.beans.travel.DiscussBean;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.utils.DataUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class DiscussAdapter extends SixFootBaseAdapter<DiscussBean>{

 Context context;
    public DiscussAdapter(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_travel_discuss;
    }

    @Override
    public View bindView(int pos, View convertView) {

        // The item is final so the click listener captures the bean of this bind. A recycled row
        // is given a new listener with its new item on the next bind.
        final DiscussBean item = getItem(pos);
        ImageView ivava;
        TextView tvname,tvdate,tvdes,tvAnswer;
        RelativeLayout rlMain;
        ivava = (ImageView) ViewHolder.get(convertView, R.id.iv_discuss_ava);
        tvname = (TextView) ViewHolder.get(convertView, R.id.tv_discuss_nickname);
        tvdate = (TextView) ViewHolder.get(convertView, R.id.tv_discuss_date);
        tvdes = (TextView) ViewHolder.get(convertView, R.id.tv_discuss_des);
        tvAnswer = (TextView) ViewHolder.get(convertView, R.id.tv_discuss_answer);
        rlMain = (RelativeLayout) ViewHolder.get(convertView,R.id.rl_discuss);

        rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context,"DiscussDetail");

                EventTravelDetailReply eventTravelDetailReply = new
                        EventTravelDetailReply(item.id,item.commenter.name);
                EventBus.getDefault().post(eventTravelDetailReply);

            }
        });

        tvdes.setText(item.content);
        // commenter must be non-null, because both the name and the avatar are read from it.
        tvname.setText(item.commenter.name);
        GlideUtils.loadRoundImage(item.commenter.head_img,ivava);

        // time is treated as seconds. Multiplying by 1000L keeps the product in long arithmetic,
        // so large timestamps do not overflow int.
        tvdate.setText(DataUtils.formatTime(item.time * 1000L));

        return convertView;
    }
}
