/*
 * Lists followed users. SixFootBaseAdapter supplies each row of the follow layout and the
 * SelfFollowBean for its position. bindView fills that row with the bean's avatar and nickname.
 */
package com.brivelin.sixfoot.adapters.self;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.base.SixFootBaseAdapter;
import com.brivelin.sixfoot.base.ViewHolder;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.net.response.SelfFollowBean;

public class SelfFollowAdapter extends SixFootBaseAdapter<SelfFollowBean>{

    public SelfFollowAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.adapter_item_follow;
    }

    @Override
    public View bindView(int pos, View convertView){
        ImageView ivheadphoto = (ImageView) ViewHolder.get(convertView, R.id.iv_item_follow_headphoto);
        TextView tvname = (TextView)ViewHolder.get(convertView, R.id.tv_item_follow_name);

        SelfFollowBean selfFollow = getItem(pos);

        // The avatar goes through loadRoundImage and not loadImage, unlike the trip adapters.
        GlideUtils.loadRoundImage(selfFollow.avatar_url,ivheadphoto);
        tvname.setText(selfFollow.nickname);

        return convertView;
    }

}
