/*
 * Fragment that shows place points of interest on a map. onCreateView inflates the layout, binds
 * mapView and rlMapContainer, and registers on the default EventBus. onViewCreated replaces every
 * map overlay with one fresh PlacePoiOverlay, which showPois later refills. Collect-state events
 * only force a tile redraw. The bus registration lasts until onDestroy, longer than the views,
 * which are released in onDestroyView.
 */
package com.brivelin.sixfoot.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.events.EventPlacePidCollectStateChange;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiItem;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfoot.overlays.PlacePoiOverlay;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PlaceMapFragment extends BaseFragment {

    @BindView(R.id.rl_map_container)
    RelativeLayout rlMapContainer;
    @BindView(R.id.map_view)
    MapView mapView;

    Unbinder unbinder;
    PlacePoiOverlay overlay;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_place_map, container, false);
        unbinder = ButterKnife.bind(this, view);
        // onCreateView can run again for the same instance after onDestroyView while it is still
        // registered, so this check avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    public void onEvent(EventPlacePidCollectStateChange event) {
        // Between onDestroyView and onDestroy the fragment still receives events, but unbind has
        // already set mapView to null.
        if (mapView != null) {
            mapView.getTileView().invalidate();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Obfuscated mapView.c().l() (the tile view reset before this fragment adds its overlay): the view is new here.
        mapView.getOverlays().clear();
        overlay = new PlacePoiOverlay();
        mapView.getOverlays().add(overlay);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, mapView and rlMapContainer are null until onCreateView binds them again.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Valid only after onViewCreated and before onDestroyView: overlay is null before that window
     * and mapView is null after it. The overlay is emptied first, so each call replaces the shown
     * points rather than adding to them.
     */
    public void showPois(List<ResponsePlacePoiItem> pois) {
        overlay.clearPois();
        overlay.addPois(pois);
        mapView.getTileView().invalidate();
    }
}
