/*
 * Shows one center-cropped ImageView page per advert bean and loads its img_url through
 * GlideUtils. Each view stores its bean under the R.id.position tag and gets a
 * RecommendAdClickListener, which reads that tag and this adapter's context to open the advert's
 * target.
 */
package com.brivelin.sixfoot.adapters;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.recommend.RecommentAdversBean;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdPagerAdapter extends PagerAdapter {

    /**
     * Package-private so RecommendAdClickListener can start activities from it.
     */
    Context context;

    // views by position, removed again in destroyItem
    private final SparseArray<View> views = new SparseArray<>();

    private List<RecommentAdversBean> beans = new ArrayList<>();

    public RecommendAdPagerAdapter(Context context) {
        this.context = context;
    }

    public void setBeans(List<RecommentAdversBean> adversBeans) {
        beans = adversBeans;
        // With getItemPosition returning POSITION_NONE, every existing page is rebuilt from the
        // new list; a null list leaves zero pages.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (beans != null ? beans.size() : 0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view stored for this position in views, so it relies on instantiateItem
        // having put one there.
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecommentAdversBean bean = beans.get(position);
        LogUtils2.debug("url : -" + bean.img_url + "  title : " + bean.title + "  type : -" + bean.type
        + bean.id + "  related_url :" + bean.related_url + "   outer_id: " + bean.outer_id);
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        views.put(position, imageView);
        GlideUtils.loadImage(bean.img_url, imageView);
        // The click listener reads the bean back from this tag, so the tag must be set before the
        // page can be clicked.
        imageView.setTag(R.id.position, bean);
        imageView.setOnClickListener(new RecommendAdClickListener(this));
        return imageView;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
