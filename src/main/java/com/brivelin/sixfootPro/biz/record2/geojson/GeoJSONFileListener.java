/*
 * Declares six callbacks, each taking a non-null GeoJSONFileInfo, that an implementer receives
 * when a file is opened, closed, written, fails, is saved or is deleted.
 */
package com.brivelin.sixfootPro.biz.record2.geojson;

import org.jetbrains.annotations.NotNull;

public interface GeoJSONFileListener {
    void onFileOpened(@NotNull GeoJSONFileInfo info);

    void onFileClosed(@NotNull GeoJSONFileInfo info);

    void onFileWritten(@NotNull GeoJSONFileInfo info);

    void onFileFailed(@NotNull GeoJSONFileInfo info);

    void onFileSaved(@NotNull GeoJSONFileInfo info);

    void onFileDeleted(@NotNull GeoJSONFileInfo info);
}
