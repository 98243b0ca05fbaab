/*
 * Abstracts the remote side of marker sync behind suspending calls that each take an ownerId and
 * yield a NetworkResult rather than a raw HTTP response. It covers uploading and deleting a
 * UserMarker, paging through sync results by revision and page token, batch-loading marker
 * details, and resolving photo ids of one marker to URLs.
 */
package com.brivelin.sixfootPro.biz.marker.sync;

import com.brivelin.core.network.NetworkResult;
import com.brivelin.sixfootPro.biz.marker.model.UserMarker;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MarkerSyncRemoteDataSource {
    @Nullable
    Object delete(@NotNull String ownerId, @NotNull UserMarker marker, @NotNull Continuation<? super NetworkResult<Unit>> continuation);

    /**
     * All three paging arguments are nullable, so a caller can start without a revision or token.
     */
    @Nullable
    Object fetchSyncPage(@NotNull String ownerId, @Nullable Long afterRevision, @Nullable String pageToken, @Nullable Long targetRevision, @NotNull Continuation<? super NetworkResult<MarkerSyncPage>> continuation);

    @Nullable
    Object loadMarkerDetails(@NotNull String ownerId, @NotNull List<String> markerIds, @NotNull Continuation<? super NetworkResult<? extends List<MarkerDetailRecord>>> continuation);

    /**
     * The result maps each photo id string to its MarkerPhotoUrls.
     */
    @Nullable
    Object loadPhotoUrls(@NotNull String ownerId, @NotNull String markerId, @NotNull List<String> photoIds, @NotNull Continuation<? super NetworkResult<? extends Map<String, MarkerPhotoUrls>>> continuation);

    @Nullable
    Object uploadMarker(@NotNull String ownerId, @NotNull UserMarker marker, @NotNull Continuation<? super NetworkResult<MarkerUploadReceipt>> continuation);
}
