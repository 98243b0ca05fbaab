/*
 * Shows one travel photo with its title, plus a line joining a formatted date and the location,
 * all read from the intent extras in onCreate. onDestroy releases the view bindings.
 */
package com.brivelin.sixfoot.activity.travel;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.utils.DataUtils;

public class TravelPhotoDetailActivity extends BaseToolbarActivity {

    ImageView iv_travel_photo_detail_photo;
    TextView tv_travel_detail_destination_date;
    TextView tv_travel_photo_detail_title;

    private String title;
    private String imgUrl;
    private String date;
    private String location;

    Unbinder unbinder;

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_travel_photo_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        setTitle("图片详情");

        imgUrl = extras.getString("imgUrl");
        title = extras.getString("title");
        date = extras.getString("date");
        location = extras.getString("location");
        // This second call replaces the title set above with an empty string.
        setTitle("");
        showBack();

        // Must come before the image load and setText calls, which use the bound views.
        unbinder = ButterKnife.bind(this);

        GlideUtils.loadImage(imgUrl, iv_travel_photo_detail_photo);

        // date is parsed as a long and multiplied by 1000 before formatting, so "1500000000"
        // reaches formatDate as 1500000000000. A null or non-numeric date makes parseLong throw.
        tv_travel_detail_destination_date.setText(DataUtils.formatDate(Long.parseLong(date) * 1000) + " " + location);
        tv_travel_photo_detail_title.setText(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

}
