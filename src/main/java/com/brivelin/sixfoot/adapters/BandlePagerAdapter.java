/*
 * Pages through image URLs, one full-size ImageView per page, each loaded with GlideUtils.
 * setImageUrls swaps the list and notifies the pager. Because getItemPosition returns
 * POSITION_NONE, every live page is then destroyed and rebuilt instead of keeping its old image.
 * instantiateItem records each view under its position so destroyItem can remove it.
 */
package com.brivelin.sixfoot.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.brivelin.sixfoot.lib.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class BandlePagerAdapter extends PagerAdapter {

    private Context context;
    private final SparseArray<View> views = new SparseArray<>();
    private List<String> imageUrls = new ArrayList<>();

    public BandlePagerAdapter(Context context) {
        this.context = context;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so comparing references is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        String url = imageUrls.get(position);
        ImageView imgPager = new ImageView(container.getContext());
        imgPager.setScaleType(ImageView.ScaleType.FIT_XY);
        // Each image fills the pager.
        container.addView(imgPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A rebuilt position overwrites its entry, so destroyItem removes the latest view made for
        // that position.
        views.put(position, imgPager);

        GlideUtils.loadImage(url, imgPager);

        return imgPager;

    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
