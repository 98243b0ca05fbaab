/*
 * Keeps the map's selected POI in step with the ViewPager. When a page is selected, the POI at
 * that index in the activity's poiList becomes the selected id on both the activity and the
 * overlay, and the map view is redrawn. Scroll callbacks are ignored.
 */
package com.brivelin.sixfoot.activity;

import androidx.viewpager.widget.ViewPager;

import com.brivelin.sixfoot.overlay.PlacePoiOverlay;

class MapPageChangeListener implements ViewPager.OnPageChangeListener {
    MapPageChangeListener(PlaceMapDetailActivity activity, PlacePoiOverlay overlay) {
        this.activity = activity;
        this.mapController = overlay;
    }

    final PlaceMapDetailActivity activity;
    final PlacePoiOverlay mapController;

    @Override
    public void onPageScrolled(int position, float positionOffset, int
            positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The page index is used directly as an index into poiList, so pages and list entries must
        // have the same order and count.
        int poiId = activity.poiList.get(position).id;
        // An unchanged id skips the update and the redraw.
        if (activity.selectedPoiId != poiId) {
            activity.selectedPoiId = poiId;
            mapController.setSelectedId(poiId);
            activity.mapView.c().invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
