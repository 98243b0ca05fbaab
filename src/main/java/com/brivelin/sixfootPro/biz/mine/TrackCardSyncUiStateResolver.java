/*
 * Maps a track card's flags to a storage status, with the primary action NONE in both branches.
 */
package com.brivelin.sixfootPro.biz.mine;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class TrackCardSyncUiStateResolver {
    public static final int STABILITY_VERSION = 0;

    @NotNull
    public static final TrackCardSyncUiStateResolver INSTANCE = new TrackCardSyncUiStateResolver();

    @NotNull
    public final TrackCardSyncUiState resolveUiState(boolean isLocal, boolean isDownloaded, boolean isUploaded, boolean hasLocalChanges, boolean hasRemoteChanges) {
        // For local tracks, isDownloaded and hasRemoteChanges are ignored. Not uploaded wins over
        // changes, so isUploaded=false gives LOCAL_PENDING_UPLOAD even with local changes.
        // Uploaded with changes gives LOCAL_UPDATE, otherwise LOCAL_UPLOADED.
        if (isLocal) {
            return new TrackCardSyncUiState(!isUploaded ? TrackCardStorageStatus.LOCAL_PENDING_UPLOAD : hasLocalChanges ? TrackCardStorageStatus.LOCAL_UPDATE : TrackCardStorageStatus.LOCAL_UPLOADED, TrackCardPrimaryAction.NONE);
        }
        // Cloud tracks show CLOUD_UPDATE only when both downloaded and remotely changed, and
        // isUploaded and hasLocalChanges are ignored.
        return new TrackCardSyncUiState(isDownloaded && hasRemoteChanges ? TrackCardStorageStatus.CLOUD_UPDATE : TrackCardStorageStatus.CLOUD, TrackCardPrimaryAction.NONE);
    }
}
