/*
 * Retrofit service declaring HTTP calls for trips: track JSON and way points, trip detail,
 * collected-trip search, a streamed binary track, a POST search and footprints. Each method takes
 * a Continuation as its last parameter and returns Object, the Java form of a Kotlin suspend
 * function, so callers resume with the typed response.
 */
package com.brivelin.sixfootPro.biz.record2.overlay;

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.http.response.ResponseTrackMine;
import com.brivelin.sixfoot.http.response.ResponseWayPoints;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

import java.util.List;

import kotlin.coroutines.Continuation;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface TrackApi {

    @GET("client2/trip/{trip_id}/trackjson/")
    @Nullable
    Object getTrackJson(@Path("trip_id") long tripId,
                        @NotNull Continuation<? super ResponseWayPoints> continuation);

    @GET("api/v3/trip/{trip_id}/")
    @Nullable
    Object getTrackDetail(@Path("trip_id") long tripId,
                          @Query("richtxt") @Nullable String richtxt,
                          @NotNull Continuation<? super ResponseBase<ResponseTrackDetail>> continuation);

    /**
     * Paging goes in page and num_page, and a null keyword is left out of the query.
     */
    @GET("client2/trip/collected/")
    @Nullable
    Object searchCollectedTracks(@Query("keyword") @Nullable String keyword,
                                 @Query("page") int page,
                                 @Query("num_page") int numPage,
                                 @NotNull Continuation<? super ResponseTrackMine> continuation);

    @Streaming
    @GET("v4/api/trip/{trip_id}/trackpbf")
    @Nullable
    Object getTrackPbf(@Path("trip_id") long tripId,
                       @Query("speed_type") @NotNull String speedType,
                       @NotNull Continuation<? super ResponseBody> continuation);

    @GET("api/v3/trip/{trip_id}/trackjson/")
    @Nullable
    Object getTrackWayPointsV3(@Path("trip_id") long tripId,
                               @NotNull Continuation<? super ResponseWayPoints> continuation);

    @POST("v5/api/search/trip")
    @Nullable
    Object searchTracksV5(@Body @NotNull TrackSearchV5Request request,
                          @NotNull Continuation<? super TrackSearchV5Response> continuation);

    @GET("api/v3/trip/{trip_id}/footprint/")
    @Nullable
    Object getTrackFootprints(@Path("trip_id") long tripId,
                              @Query("page_size") int pageSize,
                              @NotNull Continuation<? super ResponseBase<List<ResponseFootprintDetail>>> continuation);

    final class DefaultImpls {
        // Speed type defaults to "m" when bit 2 of mask is set.
        public static Object getTrackPbf(TrackApi trackApi, long tripId, String speedType, Continuation continuation, int mask, Object superCall) {

            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTrackPbf");
            }
            return trackApi.getTrackPbf(tripId, (mask & 2) != 0 ? "m" : speedType, continuation);
        }
    }
}
