/*
 * Abstracts fetching a track's footprint list by id, and the result is declared non-null.
 */
package com.brivelin.sixfootPro.biz.tracksync;

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface TrackFootprintRemoteDataSource {
   @NotNull
   List<ResponseFootprintDetail> fetchTrackFootprints(long trackId);
}
