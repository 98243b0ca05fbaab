/*
 * Contract for a source of footprint sheet data: Realm footprint rows, their server details, the
 * track table and track detail, waypoints and the last location, each exposed as LiveData for
 * observers, plus a nullable track id. refresh takes no arguments and returns nothing, so callers
 * see any new data only through these LiveData streams.
 */
package com.brivelin.v3.detail.viewmodel;

import android.location.Location;

import androidx.lifecycle.LiveData;

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.http.response.ResponseWayPoints;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.v3.detail.fragment.FootprintFragmentV2;

import io.realm.RealmResults;

import java.util.List;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FootprintSheetDataSource {
    /**
     * The fallback is passed as a Function0, so it is built only if the implementation calls it;
     * the result may still be null.
     */
    @Nullable
    FootprintFragmentV2.FootprintDataBeanV2 getFootprintData(int position, @NotNull Function0<FootprintFragmentV2.FootprintDataBeanV2> fallbackProvider);

    @NotNull
    LiveData<List<ResponseFootprintDetail>> getFootprintDetails();

    @NotNull
    LiveData<RealmResults<RMFootprintTable>> getFootprints();

    @NotNull
    LiveData<Location> getLastLocation();

    @NotNull
    LiveData<RMTrackTable> getTrackTable();

    void refresh();

    @NotNull
    LiveData<ResponseTrackDetail> getTrackDetail();

    @NotNull
    LiveData<ResponseWayPoints> getWayPoints();

    /**
     * A boxed Long, so an absent track id can be returned as null.
     */
    @Nullable
    Long getTrackId();
}
