/*
 * Declares what offline area tooling needs from its data layer: the current network state, a size
 * estimate for a chosen area and a way to create a download task from a draft.
 */
package com.brivelin.sixfootPro.biz.marker;

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadChoice;
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadDraft;
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaGeometry;
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaNetworkState;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Data boundary for offline area download tooling.
 */
public interface OfflineAreaSetupRepository {
    @NotNull
    OfflineAreaNetworkState getNetworkState();

    /**
     * Kotlin suspend signature seen from Java: the Long result arrives through the continuation,
     * and excludedZones lists zone numbers kept out of the estimate.
     */
    @Nullable
    Object estimateDownloadSize(
            @NotNull OfflineAreaGeometry geometry,
            @NotNull OfflineAreaDownloadChoice choice,
            @NotNull List<Integer> excludedZones,
            @NotNull Continuation<? super Long> continuation
    );

    /**
     * Also suspending; it resolves to a String for the created task, and startImmediately chooses
     * whether the task begins at once.
     */
    @Nullable
    Object createDownloadTask(
            @NotNull OfflineAreaGeometry geometry,
            @NotNull OfflineAreaDownloadDraft draft,
            @NotNull List<OfflineAreaDownloadChoice> mapChoices,
            boolean startImmediately,
            @NotNull Continuation<? super String> continuation
    );
}
