/*
 * Declares one asynchronous operation that saves a track export under a display name and MIME
 * type.
 */
package com.brivelin.sixfootPro.biz.trip;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

public interface TrackExportDocumentSaver {
    /**
     * Under the Kotlin coroutine convention, the Long result is returned directly or passed
     * through the continuation.
     */
    Object saveTrackExport(
            @NotNull String displayName,
            @NotNull String mimeType,
            @NotNull Continuation<? super Long> continuation
    );
}
