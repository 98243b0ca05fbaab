/*
 * Pages the home-page header banner as a ViewPager adapter over its own list of TargetDataBean
 * items. The pages are normal items, inline ads that already hold a loaded ResponseSixfootADBean,
 * and blank-ad slots filled by the ad SDK. setItems and addItem edit the list, and getItemPosition
 * makes every notifyDataSetChanged rebuild all pages. Each page stores its list index as its tag,
 * which onClick reads back to open the item's link. Ad pages instead report the click and open
 * their landing page, and showAdAt reports an ad's impression once, when its page is selected.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.WebPageActivity;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.ui.RatioImageView;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfootPro.beans.MainPageBean;
import com.brivelin.v2.biz.sixfootAD.SixfootADApiService;
import com.brivelin.v2.entity.ResponseSixfootADBean;
import com.touchxd.fusionsdk.model.AdCode;

import java.util.ArrayList;
import java.util.List;

public class HomePageBannerAdapter extends PagerAdapter implements View.OnClickListener{
    private static final int TYPE_NORMAL = 0;   //正常条目
    private static final int TYPE_AD  = 1;      //广告条目
    /**
     * The list belongs to this adapter: setItems copies entries into it, so later edits to the
     * caller's list are not seen.
     */
    private final List<MainPageBean.TargetDataBean> items;
    /**
     * Screen width in pixels, read on the first instantiateItem; images load at this width and
     * half of it, for example 1080x540.
     */
    private int imageWidth;
    private int currentPosition = 0;

    public HomePageBannerAdapter(){
        items = new ArrayList<>();
    }

    public void setItems(List<MainPageBean.TargetDataBean> items) {
        // Ad items with no inadBean are skipped, because instantiateItem reads their material. A
        // null or empty list leaves the adapter empty, and no notifyDataSetChanged is called here.
        this.items.clear();
        if (!CollectionUtils.isEmpty(items)){
            for (MainPageBean.TargetDataBean targetDataBean : items){
                if (targetDataBean.getData_type() == HomePageAdapter.TYPE_AD && targetDataBean.getInadBean() == null){
                    continue;
                }
                this.items.add(targetDataBean);
            }
        }
    }

    public void addItem(MainPageBean.TargetDataBean targetDataBean, int position){

        // An index at or past the end appends. Otherwise the item is inserted before the index,
        // unless an ad already sits there. For example, with 3 items index 5 appends, while index
        // 1 holding an ad leaves the list unchanged. The notify runs in all cases.
        if (position >= items.size()) {
            items.add(targetDataBean);
        }else{
            if (items.get(position).getData_type() != HomePageAdapter.TYPE_AD){
                items.add(position, targetDataBean);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (CollectionUtils.isEmpty(items)){
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so after an insert all pages are recreated
        // and their index tags stay current.
        return POSITION_NONE;
    }

    /**
     * The alreadyShowAd flag makes performShowLinks run only on the first selection of an ad page;
     * it passes false here, where openAd passes true.
     */
    public void showAdAt(int position){
        MainPageBean.TargetDataBean targetDataBean = items.get(position);
        if (targetDataBean.getData_type() == HomePageAdapter.TYPE_AD){
            ResponseSixfootADBean responseSixfootADBean = targetDataBean.getInadBean();
            if (!responseSixfootADBean.getAlreadyShowAd()){
                responseSixfootADBean.setAlreadyShowAd(true);
                SixfootADApiService.Companion.performShowLinks(responseSixfootADBean,false);
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.pro_main_fragment_header_item, container, false);

        RatioImageView cover = view.findViewById(R.id.cover);
        ImageView ivAdTip = view.findViewById(R.id.ad_image_logo);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvDesc = view.findViewById(R.id.tvSubTitle);
        FrameLayout viewAd = view.findViewById(R.id.ad_view);
        TextView tvAdDesc = view.findViewById(R.id.adTag);
        if (imageWidth == 0) {
            imageWidth = container.getContext().getResources().getDisplayMetrics().widthPixels;
        }
        // The ad tag is hidden by default and shown only for HomePageAdapter.TYPE_AD.
        tvAdDesc.setVisibility(View.GONE);

        // The data type picks the content. A loaded ad uses its material's first image, title and
        // description and shows the ad tag. A blank ad asks the SDK to fill viewAd. Any other item
        // uses its own first image, title and description.
        MainPageBean.TargetDataBean targetDataBean = items.get(position);
        if (targetDataBean.getData_type() == HomePageAdapter.TYPE_AD){
            final ResponseSixfootADBean inad = targetDataBean.getInadBean();

            GlideUtils.loadImage(inad.getMaterial().getContent().getImages().get(0), cover,imageWidth,imageWidth/2);

            tvTitle.setText(inad.getMaterial().getContent().getTitle());
            tvDesc.setText(inad.getMaterial().getContent().getDescription());

            tvAdDesc.setVisibility(View.VISIBLE);

            // Ad pages get their own click handler, and blank-ad pages get none, so onClick below
            // is reached only by normal items.
            view.setOnClickListener(v -> openAd(inad, container, v));

        }else if (targetDataBean.getData_type() == HomePageAdapter.TYPE_BLANK_AD){
            AdCode adCode = new AdCode.Builder().setCodeId("YOUR_AD_CODE_ID").build();
            SixfootADApiService.Companion.loadAd(adCode, viewAd, new BannerAdListenerAdapter(this));

        }else{
            //普通条目
            GlideUtils.loadImage(targetDataBean.getImgs().get(0), cover,imageWidth,imageWidth/2);

            tvTitle.setText(targetDataBean.getTitle());
            tvDesc.setText(targetDataBean.getDesc());

            tvAdDesc.setVisibility(View.GONE);

            view.setOnClickListener(this);

        }

        view.setTag(position);
        container.addView(view);
        return view;
    }

    /**
     * Reports the click through performShowLinks with true, then opens the material's landing page
     * URL in WebPageActivity.
     */
    private static void openAd(ResponseSixfootADBean bean, ViewGroup container, View v) {
        SixfootADApiService.Companion.performShowLinks(bean,true);

        WebPageActivity.startWithUrl(container.getContext(),bean.getMaterial().getLanding_page_url());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View view) {
        // Reads back the index set in instantiateItem, then lets HomePageFragment.openLink route
        // by the item's data type and link data.
        int position = (int) view.getTag();
        MainPageBean.TargetDataBean item =items.get(position);
        HomePageFragment.openLink(view.getContext(),item.getData_type(),item.getLink_data());
    }
}
