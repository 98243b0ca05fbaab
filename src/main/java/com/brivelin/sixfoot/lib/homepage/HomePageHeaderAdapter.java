/*
 * Pager adapter for a header carousel. Each page inflates a layout showing an item's first image,
 * title and description. Tapping a page sends the item's data type and link to
 * HomePageFragment.intentToWithDataAndType. Each page stores its position as its tag so the one
 * shared click listener can find the item.
 */
package com.brivelin.sixfoot.lib.homepage;

import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivelin.sixfoot.lib.R;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.ui.RatioImageView;

import java.util.List;

public class HomePageHeaderAdapter extends PagerAdapter implements View.OnClickListener {

    private List<MainPageBean.TargetDataBean> list;
    /**
     * Screen width in pixels, read on the first instantiateItem and reused; 0 means it has not
     * been read yet.
     */
    private int widthPixels;

    public HomePageHeaderAdapter(List<MainPageBean.TargetDataBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, since instantiateItem returns the inflated view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View loadView = LayoutInflater.from(container.getContext()).inflate(R.layout.pro_main_fragment_header_item, container, false);
        RatioImageView cover = loadView.findViewById(R.id.cover);
        TextView tvTitle = loadView.findViewById(R.id.tvTitle);
        TextView tvSubTitle = loadView.findViewById(R.id.tvSubTitle);

        // 设置图片加载高度
        if (widthPixels == 0) {
            widthPixels = container.getContext().getResources().getDisplayMetrics().widthPixels;
        }

        MainPageBean.TargetDataBean bean = list.get(position);
        // Each item must have at least one image. It loads at full screen width and half that
        // height, for example 1080 by 540.
        String url = bean.getImgs().get(0);
        GlideUtils.loadImage(url, cover, widthPixels, widthPixels / 2);

        tvTitle.setText(bean.getTitle());
        tvSubTitle.setText(bean.getDesc());
        loadView.setTag(position);
        loadView.setOnClickListener(this);
        // PagerAdapter requires the page to be added to the container before it is returned;
        // destroyItem removes it again.
        container.addView(loadView);
        return loadView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        // Reads the position stored as the tag in instantiateItem.
        int position = (int) v.getTag();
        MainPageBean.TargetDataBean targetDataBean = list.get(position);
        HomePageFragment.intentToWithDataAndType(v.getContext(), targetDataBean.getData_type(), targetDataBean.getLink_data());
    }
}
