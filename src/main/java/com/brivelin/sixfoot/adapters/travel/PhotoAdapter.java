/*
 * Binds album photos into rows showing the picture, the uploader's avatar and name, the place, the
 * upload date and an optional description. Tapping the photo area records an analytics event. It
 * then opens TravelPhotoDetailActivity with the picture URL, the description, the raw upload time
 * and the place in a Bundle. The album bean is stored as the photo area's tag, and the click
 * handler reads it back from there.
 */
package com.brivelin.sixfoot.adapters.travel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.travel.TravelPhotoDetailActivity;
import com.brivelin.sixfoot.base.SixFootBaseAdapter;
import com.brivelin.sixfoot.base.ViewHolder;
import com.brivelin.sixfoot.beans.travel.album.ResponseAlbumBean;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.utils.DataUtils;
import com.brivelin.sixfoot.utils.ToActivityUtils;
import com.umeng.analytics.MobclickAgent;

public class PhotoAdapter extends SixFootBaseAdapter<ResponseAlbumBean>{
    Context context;

    public PhotoAdapter(Context context) {
            super(context);
        this.context=context;
        }

    @Override
    public int getLayoutResId() {
        return R.layout.item_travel_photolist;
    }

    @Override
    public View bindView( int pos, View convertView) {
        // img_info and its uploader must be non-null, because every field shown below is read
        // through them.
        final ResponseAlbumBean album = getItem(pos);
        RelativeLayout rlMain ,rlPhoto;
        ImageView ivPhoto, ivHeadPic;
        TextView tvHeight, tvLoc, tvNickname, tvDate ,tvDes;

        rlMain = (RelativeLayout) ViewHolder.get(convertView, R.id.item_travel_photolist_main);
        rlPhoto = (RelativeLayout) ViewHolder.get(convertView, R.id.ll_travel_photolist_photo);
        ivPhoto = (ImageView) ViewHolder.get(convertView, R.id.iv_photolist);
        ivHeadPic = (ImageView) ViewHolder.get(convertView, R.id.iv_photolist_host_headphoto);
        tvLoc = (TextView) ViewHolder.get(convertView, R.id.tv_photolist_des_location);
        tvHeight = (TextView) ViewHolder.get(convertView, R.id.tv_photolist_des_height);
        tvNickname = (TextView) ViewHolder.get(convertView,R.id.tv_photolist_host_nickname);
        tvDate = (TextView) ViewHolder.get(convertView, R.id.tv_photolist_get_date);
        tvDes = (TextView) ViewHolder.get(convertView,R.id.tv_travel_photolist_photodes);

        GlideUtils.loadImage(album.img_info.url,ivPhoto);
        GlideUtils.loadRoundImage(album.img_info.uploader.head_img, ivHeadPic);
        tvLoc.setText(album.img_info.place);

        // The height text is cleared on each bind, so a recycled row never keeps text from an
        // earlier item.
        tvHeight.setText("");
        // Visibility is set in both branches because a recycled row may still be hidden from an
        // earlier item with no description.
        if(TextUtils.isEmpty(album.img_info.desc)){
            tvDes.setVisibility(View.GONE);
        }else{
            tvDes.setVisibility(View.VISIBLE);
            tvDes.setText(album.img_info.desc);
        }

        tvNickname.setText(album.img_info.uploader.name);
        // uploade_time holds seconds; multiplying by 1000 gives the milliseconds passed to
        // DataUtils.formatDate.
        tvDate.setText(DataUtils.formatDate(Long.parseLong(album.img_info.uploade_time)*1000));

        // The tag is reset on each bind, so the listener gets the current album from v.getTag()
        // even after the row is recycled.
        rlPhoto.setTag(album);

        rlPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(context, "ActivityDetail_showphoto");
                ResponseAlbumBean imgAlb = (ResponseAlbumBean) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putString("imgUrl", imgAlb.img_info.url);
                bundle.putString("title", imgAlb.img_info.desc);
                // The date goes into the Bundle as the raw seconds string, not in the formatted
                // form shown in the row.
                bundle.putString("date", imgAlb.img_info.uploade_time);
                bundle.putString("location", imgAlb.img_info.place);

                ToActivityUtils.startActivityWithExtras(context,TravelPhotoDetailActivity.class,bundle);
            }
        });

        return convertView;
    }
}
