/*
 * Plots the user's footprints on a map. onCreate sets the tile source, zooms to level 4 at the
 * default center, and adds an empty footprint overlay. It then shows a loading dialog and requests
 * the footprints of type "region". On success the overlay receives the data and is told to redraw,
 * and onFinish dismisses the dialog. The view cache and launcher follow the same pattern as the
 * footprint list screen.
 */
package com.brivelin.v2.biz.myfootprint;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfootPro.map.overlays.MyFootprintOverlay;
import com.brivelin.v2.APIService;
import com.brivelin.v2.ApiCallback;
import com.brivelin.v2.entity.ResponseFootprintWithTag;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.anko.internals.AnkoInternals;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;

public final class MyFootprintRegionActivity extends BaseToolbarActivity {
    private HashMap $$_findViewCache;

    public static final Launcher companion = new MyFootprintRegionActivity.Launcher(null);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showBack();
        setTitle("地点");

        MapView mapView = (MapView) _$_findCachedViewById(R.id.mapView);
        mapView.setTileSource("googlemap");
        mapView.getController().setZoom(4);
        mapView.getController().setCenter(MapView.DEFAULT_CENTER);

        // Declared final so the anonymous callback can reach it; the map shows it empty until the
        // response arrives.
        final MyFootprintOverlay overlay = new MyFootprintOverlay((Context) this, null);
        mapView.getOverlays().add(overlay);

        // Paired with dismissLoadingDialog in onFinish.
        showLoadingDialog();
        // mask 2 leaves the second argument at its default value
        Call<ResponseDataT<ArrayList<ResponseFootprintWithTag>>> request = APIService.APIServiceDefaults.getFootprintMineWithType(APIService.ApiClient.getInstance(), "region", null, 2, null);
        request.enqueue(new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((ResponseDataT) o);
            }

            public void handleResponse(@NotNull ResponseDataT<ArrayList<ResponseFootprintWithTag>> response) {
                // Replaces the overlay's data with the response list, and needRefresh asks it to
                // redraw with the new points.
                overlay.setFootPrints(response.getData());
                overlay.needRefresh();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
        // Keeps this request in the inherited callList.
        callList.add(request);
    }

    /**
     * Stores views by id after their first findViewById. A null result is stored too, but it is
     * looked up again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this.$$_findViewCache == null) {
            this.$$_findViewCache = new HashMap();
        }

        View view = (View) ($$_findViewCache.get(i));
        if (view == null) {
            view = this.findViewById(i);
            $$_findViewCache.put(i, view);
        }

        return view;
    }

    public void _$_clearFindViewByIdCache() {
        if ($$_findViewCache != null) {
            $$_findViewCache.clear();
        }
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.v2_my_footprint_map;
    }

    public static final class Launcher {
        private Launcher() {
            super();
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Unlike the list screen's launcher, this has no null check, so it needs a non-null
         * context.
         */
        public final void launch(@NotNull Context context) {
            context.startActivity(AnkoInternals.createIntent(context, MyFootprintRegionActivity.class, new Pair[0]));
        }
    }
}
