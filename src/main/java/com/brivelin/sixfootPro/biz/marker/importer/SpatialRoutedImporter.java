/*
 * Defines the contract for importers that handle a file as raster data or as a route. Both methods
 * take a Continuation, which is the Java form of Kotlin suspend functions: they return either a
 * SpatialRoutedImportResult or the coroutine suspension marker. DefaultImpls supplies the body of
 * importRaster for implementers that do not override it.
 */
package com.brivelin.sixfootPro.biz.marker.importer;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SpatialRoutedImporter {
    /**
     * Reports progress through onProgress, which takes two Integer values.
     */
    @Nullable
    Object importRaster(@NotNull SpatialImportFile file, @NotNull SpatialImportAnalysis analysis, @NotNull String name, @NotNull String description, @NotNull SpatialRasterImportOptions options, @NotNull Function2<? super Integer, ? super Integer, Unit> onProgress, @NotNull Continuation<? super SpatialRoutedImportResult> continuation);

    /**
     * There is no default for importRoute, so every implementer must supply it.
     */
    @Nullable
    Object importRoute(@NotNull SpatialImportFile file, @NotNull SpatialImportAnalysis analysis, @NotNull SpatialImportRoute route, @NotNull String name, @NotNull String description, @NotNull Continuation<? super SpatialRoutedImportResult> continuation);

    public static final class DefaultImpls {
        @Nullable
        public static Object importRaster(@NotNull SpatialRoutedImporter importer, @NotNull SpatialImportFile file, @NotNull SpatialImportAnalysis analysis, @NotNull String name, @NotNull String description, @NotNull SpatialRasterImportOptions options, @NotNull Function2<? super Integer, ? super Integer, Unit> onProgress, @NotNull Continuation<? super SpatialRoutedImportResult> continuation) {
            // Returns at once without suspending, reading the file or calling onProgress. The
            // result carries false, zero, a fixed failure message and null values.
            return new SpatialRoutedImportResult(false, 0, "栅格导入执行器不可用", null, null, 0);
        }
    }
}
