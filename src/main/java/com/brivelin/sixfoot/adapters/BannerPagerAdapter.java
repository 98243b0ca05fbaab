/*
 * Shows a list of image URLs as full-size pages in a ViewPager, with no click handling. Each page
 * is an ImageView loaded through GlideUtils and kept in a position-keyed map that destroyItem uses
 * to remove it. getItemPosition reports every page as stale, so setBanners leads the pager to
 * rebuild all live pages.
 */
package com.brivelin.sixfoot.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivelin.sixfoot.lib.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private final SparseArray<View> views = new SparseArray<View>();
    private Context context;
    private List<String> banners = new ArrayList<>();

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the given list without copying; a null list yields a count of zero.
     */
    public void setBanners(List<String> banners) {
        this.banners = banners;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return banners != null ? banners.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String item = banners.get(position);
        ImageView imageView = new ImageView(container.getContext());
        // FIT_XY scales width and height separately, so an image whose aspect ratio differs from
        // the page is stretched rather than cropped.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        views.put(position, imageView);

        GlideUtils.loadImage(item, imageView);

        return imageView;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
