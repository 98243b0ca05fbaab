/*
 * Binds album entries to photo rows. The photo and the uploader's rounded avatar are loaded from
 * img_info, and the place, uploader name and upload date are written out. The description line is
 * shown only when it has text. The photo container carries the bean as its tag, and
 * TravelPhotoClickListener reads that tag to open the detail screen.
 */
package com.brivelin.sixfoot.adapters.travel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.travel.album.ResponseAlbumBean;
import com.brivelin.sixfoot.common.BaseListAdapter;
import com.brivelin.sixfoot.common.ViewHolder;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.utils.DateUtils;

public class TravelPhotoAdapter extends BaseListAdapter<ResponseAlbumBean> {

    Context context;

    public TravelPhotoAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_travel_photolist;
    }

    @Override
    public View bindView(int position, View itemView) {
        RelativeLayout main = (RelativeLayout) ViewHolder.findView(itemView, R.id.item_travel_photolist_main);
        RelativeLayout relativeLayout = (RelativeLayout) ViewHolder.findView(itemView, R.id.ll_travel_photolist_photo);
        ImageView imageView = (ImageView) ViewHolder.findView(itemView, R.id.iv_photolist);
        ImageView headphoto = (ImageView) ViewHolder.findView(itemView,R.id.iv_photolist_host_headphoto);
        TextView arrivedLocation = (TextView) ViewHolder.findView(itemView, R.id.tv_photolist_des_location);
        TextView arrivedHeight = (TextView) ViewHolder.findView(itemView, R.id.tv_photolist_des_height);
        TextView hostNickName = (TextView) ViewHolder.findView(itemView, R.id.tv_photolist_host_nickname);
        TextView getdate = (TextView) ViewHolder.findView(itemView, R.id.tv_photolist_get_date);
        TextView des = (TextView) ViewHolder.findView(itemView,R.id.tv_travel_photolist_photodes);
        final ResponseAlbumBean bean = getItem(position);

        GlideUtils.loadImage(bean.img_info.url,imageView);
        GlideUtils.loadRoundImage(bean.img_info.uploader.head_img,headphoto);
        arrivedLocation.setText(bean.img_info.place);
        // The height text is cleared on every bind, so a recycled row never keeps an earlier
        // value.
        arrivedHeight.setText("");

        // Rows are reused, so visibility is set in both branches. Otherwise a row hidden for one
        // item would stay hidden for the next.
        if(TextUtils.isEmpty(bean.img_info.desc)){
            des.setVisibility(View.GONE);
        }else{
            des.setVisibility(View.VISIBLE);
            des.setText(bean.img_info.desc);
        }
        hostNickName.setText(bean.img_info.uploader.name);
        // uploade_time is parsed as seconds and multiplied by 1000 to get milliseconds.
        // Non-numeric text throws NumberFormatException.
        getdate.setText(DateUtils.formatDate(Long.parseLong(bean.img_info.uploade_time) * 1000));

        // The tag is reset on every bind, so the click listener reads the bean of the item now
        // shown rather than the bean of an earlier item.
        relativeLayout.setTag(bean);
        relativeLayout.setOnClickListener(new TravelPhotoClickListener(this));
        return itemView;
    }


}
