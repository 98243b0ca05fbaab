/*
 * Binds each followed-user entry to a list row built from the follow item layout. The base list
 * adapter supplies the row view and the item, and bindView fills in a rounded avatar and the
 * nickname.
 */
package com.brivelin.sixfoot.adapters.list2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.common.BaseListAdapter;
import com.brivelin.sixfoot.common.ViewHolder;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.net.response.SelfFollowBean;

public class SelfFollowAdapter extends BaseListAdapter<SelfFollowBean>{

    public SelfFollowAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.adapter_item_follow;
    }

    @Override
    public View bindView(int position,View itemView) {
        ImageView iv_follow_photo = (ImageView)ViewHolder.findView(itemView,R.id.iv_item_follow_headphoto);
        TextView tv_follow_name = (TextView)ViewHolder.findView(itemView,R.id.tv_item_follow_name);

        // The avatar URL and nickname are written on every bind, so a recycled row shows the
        // current item's data and not the data of an earlier item.
        SelfFollowBean bean = getItem(position);
        GlideUtils.loadRoundImage(bean.avatar_url,iv_follow_photo);
        tv_follow_name.setText(bean.nickname);

        return itemView;
    }

}
