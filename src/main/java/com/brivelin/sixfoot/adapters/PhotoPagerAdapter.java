/*
 * Shows one full-size ImageView page per image URL, loading each through GlideUtils when the pager
 * instantiates its position.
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

public class PhotoPagerAdapter extends PagerAdapter{

    private Context context;
    // views by position, removed again in destroyItem
    private final SparseArray<View> views = new SparseArray<>();

    private List<String> imageUrls = new ArrayList<>();

    public PhotoPagerAdapter(Context context) {
        this.context = context;
    }

    public void setImageUrls(List<String> imageUrls) {
        // Because getItemPosition returns POSITION_NONE, this notify makes the pager drop and
        // rebuild every page against the new list; a null list gives zero pages.
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (imageUrls != null) {
            return imageUrls.size();
        }

        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // suffices.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up by position in views rather than taken from object, so views must
        // hold the view instantiateItem stored for that position.
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String url = imageUrls.get(position);
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        views.put(position, imageView);
        GlideUtils.loadImage(url, imageView);
        return imageView;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
