/*
 * Feeds a ViewPager with advert banner pages. Each page is a full-size ImageView that loads the
 * advert image and opens a different screen depending on the advert type. setAdverts replaces the
 * list and notifies the pager. Because getItemPosition always reports POSITION_NONE, each
 * notification makes the pager destroy and rebuild all of its pages, so the new data appears. Each
 * page view serves as its own key, and it carries its advert in a view tag that the click handler
 * reads back.
 */
package com.brivelin.sixfoot.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.PlaceDetailActivity;
import com.brivelin.sixfoot.activity.recommend.H5Activity;
import com.brivelin.sixfoot.activity.travel.TravelDetailNewActivity;
import com.brivelin.sixfoot.beans.recommend.RecommentAdversBean;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.utils.LogUtils;
import com.brivelin.sixfoot.utils.ToActivityUtils;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;

import java.util.ArrayList;
import java.util.List;

/**
 * pagerAdapter for recomment page
 */

public class RecmomentBandlePagerAdapter extends PagerAdapter {
    /**
     * This starts as an empty list so the pager has zero pages before any adverts arrive.
     */
    private List<RecommentAdversBean> adverts = new ArrayList<>();
    private Context context;

    public RecmomentBandlePagerAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * The caller's list is stored by reference rather than copied, and a null list is allowed
     * because getCount treats it as empty.
     */
    public void setAdverts(List<RecommentAdversBean> adverts) {
        this.adverts = adverts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return adverts != null ? adverts.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged rebuilds each
        // page from the current adverts instead of keeping old images.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the key, so matching a page only needs
        // an identity check.
        return view == object;
    }

    private final SparseArray<View> viewCache = new SparseArray<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager only asks for positions below getCount, so this get stays within the list.
        RecommentAdversBean bean = adverts.get(position);
        LogUtils.log("url : -" + bean.img_url + "  title : " + bean.title
                + "  type : -" + bean.type + bean.id + "  related_url :" + bean.related_url
                + "   outer_id: " + bean.outer_id);

        ImageView draweeview = new ImageView(container.getContext());

        draweeview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image fills the page.
        container.addView(draweeview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        GlideUtils.loadImage(bean.img_url, draweeview);

        // The advert is stored on the view, so the shared click listener can read back the advert
        // that belongs to whichever page was tapped.
        draweeview.setTag(R.id.position, bean);
        draweeview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommentAdversBean bean = (RecommentAdversBean) v.getTag(R.id.position);

                // Type 1 opens a web page using the advert's related_url and title. Types 2 to 4
                // open travel, trip and place screens keyed by outer_id. Any other type does
                // nothing on click.
                if (1 == bean.type) {
                    Bundle bundle = new Bundle();
                    bundle.putString("h5url", bean.related_url);
                    bundle.putString("h5title", bean.title);
                    ToActivityUtils.startActivityWithExtras(context, H5Activity.class, bundle);

                } else if (2 == bean.type) {
                    // When outer_id is null or empty, the tap is ignored and no screen opens.
                    if (!TextUtils.isEmpty(bean.outer_id)) {
                        TravelDetailNewActivity.startByActivityId(context, bean.outer_id);
                    }
                } else if (3 == bean.type) {
                    if (!TextUtils.isEmpty(bean.outer_id)) {
                        // For types 3 and 4, outer_id has to be numeric text, because
                        // Long.parseLong throws NumberFormatException on anything else.
                        TripDetailActivityV2.start(context, Long.parseLong(bean.outer_id), false);
                    }
                } else if (4 == bean.type) {
                    if (!TextUtils.isEmpty(bean.outer_id)) {
                        context.startActivity(new Intent(context, PlaceDetailActivity.class)
                                .putExtra("from", "List")
                                .putExtra("placeId", Long.parseLong(bean.outer_id)));
                    }
                }
            }
        });
        // The view that was added to the container is returned as the page key, and destroyItem
        // later removes this same object.
        return draweeview;
    }
}
