/*
 * Holds which map source is selected and lists the available sources. The selected id is read and
 * written synchronously, while the option list comes from a suspend call.
 */
package com.brivelin.sixfootPro.biz.marker.data;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MarkerMapSourceRepository {

    @NotNull
    String getSelectedMapId();

    void setSelectedMapId(@NotNull String selectedMapId);

    @Nullable
    Object getMapSourceOptions(
        @NotNull Continuation<? super List<MarkerMapSourceOption>> continuation
    );
}
