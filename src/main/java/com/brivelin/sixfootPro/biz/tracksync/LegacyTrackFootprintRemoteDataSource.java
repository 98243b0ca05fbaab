/*
 * Fetches a track's footprint list from the network service, blocks the caller until the first
 * response arrives, and returns an empty list when the response carries no data.
 */
package com.brivelin.sixfootPro.biz.tracksync;

import androidx.compose.runtime.internal.StabilityInferred;

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.http.service.IServiceTrack;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class LegacyTrackFootprintRemoteDataSource implements TrackFootprintRemoteDataSource {
   public static final int STABILITY_FLAG = 0;

   @Override
   @NotNull
   public List<ResponseFootprintDetail> fetchTrackFootprints(long trackId) {
      IServiceTrack service = SixfootFactory.getService(IServiceTrack.class);
      // subscribeOn runs the request on the IO scheduler, but blockingFirst still holds the
      // calling thread until a result arrives, and request errors surface here as exceptions.
      ResponseBase<List<ResponseFootprintDetail>> response = service.getTrackFootprints(trackId, -1).subscribeOn(Schedulers.io()).blockingFirst();
      List<ResponseFootprintDetail> base = response.data;
      // A null data field becomes an empty list, so callers never receive null.
      return base == null ? CollectionsKt.emptyList() : base;
   }
}
