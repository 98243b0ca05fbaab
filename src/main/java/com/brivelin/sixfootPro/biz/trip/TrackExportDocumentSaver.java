package com.brivelin.sixfootPro.biz.trip;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TrackExportDocumentSaver {
    /**
     * This is a suspending function seen from Java. The Long result comes back directly or through
     * the continuation.
     */
    @Nullable
    Object saveTrackExport(
            @NotNull String displayName,
            @NotNull String mimeType,
            @NotNull Continuation<? super Long> continuation
    );
}
