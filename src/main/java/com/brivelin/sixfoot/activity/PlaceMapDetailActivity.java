/*
 * Shows a list of places both as markers on a map and as swipeable detail pages, keeping the
 * highlighted marker and the visible page in step. onCreate parses the list from the "place" extra
 * as JSON. setupMapAndPager then adds a marker overlay, routes marker taps to the pager and page
 * changes to the overlay, and defers building the pager's fragments until after onCreate.
 * selectedPoiId is shared by the page listener and findPoiIndex and is used to skip redundant map
 * redraws.
 */
package com.brivelin.sixfoot.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.events.EventPlacePidCollectStateChange;
import com.brivelin.sixfoot.fragments.PlacePoiItemFragment;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiItem;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.overlays.PlacePoiOverlay;
import com.brivelin.sixfootPro.map.MapSourceChooserUtils;
import com.brivelin.sixfoot.views.AutoHeightViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点地图，详情
 */
public class PlaceMapDetailActivity extends BaseToolbarActivity {


    /**
     * Filled by ButterKnife.bind through PlaceMapDetailActivity$$ViewBinder and set back to null
     * by unbinder.unbind in onDestroy.
     */
    MapView mapView;

    AutoHeightViewPager viewPagerPoi;

    ImageView btnZoomIn;

    ImageView btnZoomOut;

    ImageView btnMaps;



    List<ResponsePlacePoiItem> poiItems;

    Unbinder unbinder;

    /**
     * Id of the place last selected through a page change or findPoiIndex; it stays 0 until one of
     * them sets it.
     */
    private int selectedPoiId;
    private PoiItemAdapter poiAdapter;

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_place_map_detial;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before setupMapAndPager, which reads mapView and viewPagerPoi.
        unbinder = ButterKnife.bind(this);
        setAppBarBackgroundTransparent();
        showBack();

        // The launching intent must carry extras with a "place" string holding a JSON array; the
        // TypeToken keeps the element type that a plain List.class would lose.
        Bundle extras = getIntent().getExtras();
        String place = extras.getString("place");
        poiItems = new Gson().fromJson(place, new TypeToken<List<ResponsePlacePoiItem>>() {
        }.getType());

        setupMapAndPager();

    }

    //初始化地图
    private void setupMapAndPager() {
        PlacePoiOverlay poiOverlay = new PlacePoiOverlay();
        mapView.getOverlays().add(poiOverlay);
        poiOverlay.addPois(poiItems);//添加所有景点
        // The first place starts highlighted to match pager page 0; an empty list makes get(0)
        // throw IndexOutOfBoundsException.
        poiOverlay.setSelectedPoiId(poiItems.get(0).id);
        poiOverlay.setOnTapPoiListener(this::moveToPoi);//地图图标点击监听

        // Redraws the tiles so the new overlay and its selection appear.
        mapView.getTileView().invalidate();

        // With clipping off, neighbouring pages can draw into the pager's padding instead of being
        // cut at its edge.
        viewPagerPoi.setClipToPadding(false);
        viewPagerPoi.setPageMargin(getResources().getDimensionPixelSize(R.dimen.place_item_view_pager_margin));
        viewPagerPoi.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) { //滑动片段切换时触发
                int poiId = poiItems.get(position).id;
                // When the page change was caused by a marker tap, findPoiIndex has already stored
                // this id, so the check sees no change and skips the overlay update and redraw.
                if (selectedPoiId != poiId) {
                    selectedPoiId = poiId;
                    poiOverlay.setSelectedPoiId(poiId);
                    mapView.getTileView().invalidate();//刷新地图
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // post runs the adapter setup later on the UI thread, after onCreate has returned.
        viewPagerPoi.post(this::populatePagerAdapter);
    }

    //地图同Pager同步切换
    private void moveToPoi(ResponsePlacePoiItem item) {
        int poiId = item.id;
        viewPagerPoi.setCurrentItem(findPoiIndex(poiId));
    }



    //配置地点详情View Pager
    private void populatePagerAdapter() {
        // One fragment is added per place in list order, so page index equals list index, which
        // onPageSelected and findPoiIndex rely on.
        poiAdapter = new PoiItemAdapter(getSupportFragmentManager());
        for (ResponsePlacePoiItem item : poiItems) {
            poiAdapter.addFragment(PlacePoiItemFragment.newInstance(item));
        }
        viewPagerPoi.setAdapter(poiAdapter);
    }

    //handle collect states,refresh tiles
    public void onEvent(EventPlacePidCollectStateChange event) {
        if (mapView != null) {
            mapView.getTileView().invalidate();
        }
    }
    //查找地点在列表中的位置，找不到时返回0
    public int findPoiIndex(int poiId) {
        // The id is stored even when it is not found. Example: with ids [7, 9, 12], poiId 9
        // returns 1, while poiId 5 returns 0 and leaves selectedPoiId at 5.
        selectedPoiId = poiId;
        for (int i=0; i<poiItems.size(); i++) {
            if (poiItems.get(i).id == poiId) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so events posted while the screen is in
        // the background do not reach onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
    void onClickZoomIn() {
        mapView.getController().zoomIn();
    }

    void onClickZoomOut() {
        mapView.getController().zoomOut();
    }
    //切换地图图源
    void onClickMaps() {
        // The map source chooser of the app (sixfootPro.map); sixfoot.utils' older copy took the same map and no overlays.
        MapSourceChooserUtils.showMapSourceChooser(this, mapView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release must come before unbind, because unbind sets mapView to null.
        mapView.release();
        unbinder.unbind();
    }


    class PoiItemAdapter extends FragmentPagerAdapter {

        private List<PlacePoiItemFragment> fragments = new ArrayList<>();

        public PoiItemAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(PlacePoiItemFragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
        //每页宽度比例，下一页显示多出一截，让用户意识到还有下一个item
        @Override
        public float getPageWidth(int position) {
            // Example: a 1000 px wide pager gives each page 930 px, and the width left after the
            // page margin shows the start of the next page.
            return 0.93f;
        }

    }

}
