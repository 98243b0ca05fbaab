/*
 * Declares the single suspend operation that stores imported route data as private tracks, tied to
 * a list of point ids and the format the route came from.
 */
package com.brivelin.sixfootPro.biz.privatetrack;

import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportFormat;
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportRoute;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ImportedPrivateTrackWriter {

    /**
     * A suspend function seen from Java: the Object result is either the finished Unit or the
     * coroutine suspension marker, and completion arrives through continuation.
     */
    @Nullable
    Object writeImportedTracks(
            @NotNull List<Long> pointIds,
            @NotNull SpatialImportRoute route,
            @NotNull SpatialImportFormat sourceFormat,
            @NotNull Continuation<? super Unit> continuation
    );
}
