/*
 * Shows advert beans as full-size, centre-cropped image pages in a ViewPager, and turns a tap on a
 * page into a screen launch chosen by the bean's type. setAdverts swaps the list and notifies the
 * pager. instantiateItem builds one ImageView per position, records it in a position-keyed map
 * that destroyItem reads, starts the image load and attaches the click listener.
 */
package com.brivelin.sixfoot.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.PlaceDetailActivity;
import com.brivelin.sixfoot.activity.recommend.H5Activity;
import com.brivelin.sixfoot.activity.travel.TravelDetailNewActivity;
import com.brivelin.sixfoot.beans.recommend.RecommentAdversBean;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.utils.ActivityLauncher;
import com.brivelin.sixfoot.utils.LogUtils2;
import com.brivelin.sixfootPro.biz.trip.TripDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class AdvertPagerAdapter extends PagerAdapter {
    /**
     * Maps each instantiated position to its ImageView. destroyItem removes the view found here
     * for that position, not the object it is passed. A later instantiateItem at the same position
     * overwrites the entry.
     */
    private final SparseArray<View> views = new SparseArray<View>();
    private Context context;
    private List<RecommentAdversBean> adverts = new ArrayList<>();

    public AdvertPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy. A null list is accepted and gives zero
     * pages.
     */
    public void setAdverts(List<RecommentAdversBean> adverts) {
        this.adverts = adverts;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return adverts != null ? adverts.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecommentAdversBean item = adverts.get(position);
        LogUtils2.debug("url : -" + item.img_url
                + "  title : " + item.title + "  type : -" + item.type + item.id
                + "  related_url :" + item.related_url + "   outer_id: " + item.outer_id);

        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        views.put(position, imageView);
        GlideUtils.loadImage(item.img_url, imageView);

        // The bean travels on the view, so the listener reads the clicked page's item at click
        // time.
        imageView.setTag(R.id.position, item);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                RecommentAdversBean item = (RecommentAdversBean) v.getTag(R.id.position);
                // type: 1 web page, 2 travel, 3 trip, 4 place
                if (1 == item.type) {
                    // Type 1 ignores outer_id: the H5 screen gets related_url and title under the
                    // keys h5url and h5title.
                    Bundle bundle = new Bundle();
                    bundle.putString("h5url", item.related_url);
                    bundle.putString("h5title", item.title);
                    ActivityLauncher.startActivityWithExtras(context, H5Activity.class, bundle);
                } else if (2 == item.type) {
                    // Types 2 to 4 do nothing when outer_id is null or empty, and any type outside
                    // 1 to 4 leaves the tap with no effect.
                    if (!TextUtils.isEmpty(item.outer_id)) {
                        TravelDetailNewActivity.startByActivityId(context, item.outer_id);
                    }
                } else if (3 == item.type) {
                    if (!TextUtils.isEmpty(item.outer_id)) {
                        // outer_id must hold a decimal long, e.g. "1024" becomes 1024L; other text
                        // makes Long.parseLong throw NumberFormatException.
                        TripDetailActivity.launch(context, Long.parseLong(item.outer_id), false);
                    }
                } else if (4 == item.type) {
                    if (!TextUtils.isEmpty(item.outer_id)) {
                        // The place screen gets the parsed id as placeId, with from set to "List".
                        context.startActivity(
                                new Intent(context, PlaceDetailActivity.class).putExtra("from", "List")
                                        .putExtra("placeId", Long.parseLong(item.outer_id)));
                    }
                }
            }
        });

        return imageView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as stale makes the pager destroy and re-create all live pages after
        // setAdverts, so no page keeps an old bean.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
