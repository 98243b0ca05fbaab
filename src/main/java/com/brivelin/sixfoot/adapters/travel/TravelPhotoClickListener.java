/*
 * Opens the photo detail screen when a photo container is clicked. It first records an analytics
 * event. It then reads the ResponseAlbumBean that TravelPhotoAdapter stored as the view's tag, and
 * passes the image URL, description, raw upload time and place on as string extras.
 */
package com.brivelin.sixfoot.adapters.travel;

import android.os.Bundle;
import android.view.View;

import com.brivelin.sixfoot.activity.travel.TravelPhotoDetailActivity;
import com.brivelin.sixfoot.beans.travel.album.ResponseAlbumBean;
import com.brivelin.sixfoot.utils.ActivityLauncher;
import com.umeng.analytics.MobclickAgent;

class TravelPhotoClickListener implements View.OnClickListener{
    final TravelPhotoAdapter adapter;

    TravelPhotoClickListener(TravelPhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        MobclickAgent.onEvent(adapter.context, "ActivityDetail_showphoto");
        // Depends on the tag set in bindView; the cast expects exactly that bean type.
        ResponseAlbumBean bean = (ResponseAlbumBean) view.getTag();

        Bundle bundle = new Bundle();
        bundle.putString("imgUrl", bean.img_info.url);
        bundle.putString("title", bean.img_info.desc);
        bundle.putString("date", bean.img_info.uploade_time);
        bundle.putString("location", bean.img_info.place);

        ActivityLauncher.startActivityWithExtras(adapter.context, TravelPhotoDetailActivity.class, bundle);
    }
}
