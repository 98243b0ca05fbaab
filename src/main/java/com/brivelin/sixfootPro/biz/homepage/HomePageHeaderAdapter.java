package com.brivelin.sixfootPro.biz.homepage;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.ads.base.utils.Trace;
import com.velneria.ads.R;
import com.velneria.ads.ui.AdsGdtBannerView;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.ui.RatioImageView;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.utils.LocationUtils;
import com.brivelin.sixfootPro.beans.MainPageBean;
import com.brivelin.v2.PermissionManager;
import com.brivelin.v2.utils.LocationHelper;
import com.brivelin.v3.router.RouterHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 首页头部广告等配置Adapter
 */

public class HomePageHeaderAdapter extends PagerAdapter implements View.OnClickListener {

    private static final String TAG = "HomePageHeaderAdapter";
    private final AppCompatActivity activity;
    private List<MainPageBean.TargetDataBean> dataList;
    /**
     * Read once from the display metrics in instantiateItem. 0 means it has not been read yet.
     */
    private int screenWidth;

    public HomePageHeaderAdapter(AppCompatActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The list is kept by reference. The pager sees a new list only after notifyDataSetChanged.
     */
    public void setDataList(List<MainPageBean.TargetDataBean> dataList) {
        this.dataList = dataList;
    }


    @Override
    public int getCount() {
        // A null or empty list gives zero pages, so instantiateItem is never called without data.
        return CollectionUtils.isEmpty(dataList) ? 0 : dataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final MainPageBean.TargetDataBean item = dataList.get(position);
        View view;
        Trace.d(TAG, "[instantiateItem] type: " + item.getData_type());
        // Type 32 shows an ad banner from its banner model. These pages get no click listener or
        // position tag, so onClick never sees them.
        if (item.getData_type() == 32) {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.ads_gdt_banner_view, container, false);
            AdsGdtBannerView adView = (AdsGdtBannerView) view;
            adView.setupView(item.getBannerModel());

        } else {
            view = LayoutInflater.from(container.getContext()).inflate(com.brivelin.sixfoot.R.layout.pro_main_fragment_header_item_new, container, false);
            RatioImageView cover = (RatioImageView) view.findViewById(com.belvivex.circlelib.R.id.cover);
            TextView tvTitle = (TextView) view.findViewById(com.brivelin.sixfoot.R.id.tvTitle);
            TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
            TextView tvExtra = (TextView) view.findViewById(R.id.tvExtra);

            if (screenWidth == 0) {
                screenWidth = container.getContext().getResources().getDisplayMetrics().widthPixels;
            }
            tvExtra.setVisibility(View.GONE);
            // Loads the first image at full screen width and half that height, e.g. 1080 px wide
            // gives 1080 x 540. imgs must hold at least one entry.
            GlideUtils.loadImage(item.getImgs().get(0), cover, screenWidth, screenWidth / 2);
            tvTitle.setText(item.getTitle());
            tvDesc.setText(item.getDesc());
            tvExtra.setVisibility(View.GONE);
            view.setOnClickListener(this);
            // onClick reads this tag back to look up the item, so it must stay the adapter
            // position.
            view.setTag(position);
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
        // replaced list is always redrawn.
        return POSITION_NONE;
    }

    /**
     * 判断当前的view和添加进container里面的view是否一样
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public void onClick(View view) {
        // The tag was set in instantiateItem, and only non-banner pages carry it.
        int position = (Integer)view.getTag();

        final MainPageBean.TargetDataBean item = dataList.get(position);
        MobclickAgent.onEvent(activity, "main_banner_click", "" + position);

        // 前往页面
        if (null != item.getLink_data() && item.getLink_data().startsWith("sixfoot")){
            // The rescue-create link needs the current location passed as lat and lng. Without
            // location permission the click only asks for it and does not navigate, so the user
            // has to tap again.
            if (item.getLink_data().contains("rescue_create")) {
                MobclickAgent.onEvent(activity, "rescue_create_click");
                // 如果是获取定位权限，还需要额外处理
                if (PermissionManager.INSTANCE.hasLocationPermission(activity)) {
                    // 有定位权限，接着跳转吧
                    HashMap<String,Double> params = buildLocationParams();
                    RouterHelper.instance.navigate(activity,item.getLink_data(),new HashMap<String, Object>(params));
                } else {
                    // 目前没有，去申请
                    PermissionManager.INSTANCE.requestLocationPermission(activity, 601);
                }
            } else {
                RouterHelper.instance.navigate(activity,item.getLink_data(),new HashMap<String, Object>());
            }
        } else  {
            // Null links and links not starting with "sixfoot" go through openLink together with
            // the item's data type.
            HomePageFragment.openLink(view.getContext(), item.getData_type(), item.getLink_data());
        }
    }


    /**
     * Tries the last known location, then the helper's best location. With neither, lat and lng
     * are both sent as 0.0 instead of being left out.
     */
    private static HashMap<String,Double> buildLocationParams(){
        HashMap<String,Double> map = new HashMap<>();
        Location location = LocationUtils.getLastKnownLocation();
        if (location == null) {
            location = LocationHelper.INSTANCE.getBestLocation();
        }
        if (location == null) {
            map.put("lat",0d);
            map.put("lng",0d);
        } else {
            map.put("lat",location.getLatitude());
            map.put("lng",location.getLongitude());
        }
        return map;
    }

    // 页面切换时无需处理
    public void onPageSelected(int position) {
    }

}
