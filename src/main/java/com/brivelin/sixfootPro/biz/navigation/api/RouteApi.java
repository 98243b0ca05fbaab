/*
 * Declares Retrofit endpoints for a trip's detail, the collected trips list, a trip's track
 * points, and a foot route between coordinates. Each method takes a Continuation and returns
 * Object, which is how a Kotlin suspend function looks from Java, and the result arrives through
 * the continuation. DefaultImpls supplies the default overview and geometries values for getRoute.
 */
package com.brivelin.sixfootPro.biz.navigation.api;

import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.http.response.ResponseTrackMine;
import com.brivelin.sixfoot.http.response.ResponseWayPoints;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RouteApi {
    @Nullable
    @GET("api/v3/trip/{trip_id}/")
    Object getTripDetail(
            @Path("trip_id") long tripId,
            @Query("richtxt") @Nullable String richtxt,
            @NotNull Continuation<? super ResponseBase<ResponseTrackDetail>> continuation
    );

    @Nullable
    @GET("client2/trip/collected/")
    Object getCollectedTrips(
            @Query("keyword") @Nullable String keyword,
            @Query("page") int page,
            @Query("num_page") int numPage,
            @NotNull Continuation<? super ResponseTrackMine> continuation
    );

    @Nullable
    @GET("client2/trip/{trip_id}/trackjson/")
    Object getTripWayPoints(@Path("trip_id") long tripId, @NotNull Continuation<? super ResponseWayPoints> continuation);

    /**
     * coordinates is placed into the path as one segment, so the caller must format it as the
     * route server expects.
     */
    @Nullable
    @GET("route/v1/foot/{coordinates}")
    Object getRoute(@Path("coordinates") @NotNull String coordinates,
                    @Query("overview") @NotNull String overview,
                    @Query("geometries") @NotNull String geometries,
                    @NotNull Continuation<? super OsrmResponse> continuation);


    public static final class DefaultImpls {
        // Fills in "full" and "geojson" for the arguments whose bits are set in mask.
        public static Object getRoute$default(RouteApi api, String coordinates, String overview, String geometries, Continuation continuation, int mask, Object superCall) {
            // A non-null superCall throws at once, so only direct calls are supported.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getRoute");
            }
            // Bit 2 stands for overview and bit 4 for geometries, and coordinates has no default.
            // For example, mask 6 sends overview=full and geometries=geojson, while mask 2 keeps
            // the geometries value passed in.
            return api.getRoute(coordinates, (mask & 2) != 0 ? "full" : overview, (mask & 4) != 0 ? "geojson" : geometries, continuation);
        }
    }
}
