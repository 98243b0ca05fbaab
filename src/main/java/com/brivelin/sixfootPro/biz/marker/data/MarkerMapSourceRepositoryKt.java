/*
 * String constants for the marker map source code: a key name for the selected map id and one
 * fixed map id value.
 */
package com.brivelin.sixfootPro.biz.marker.data;

import org.jetbrains.annotations.NotNull;

public final class MarkerMapSourceRepositoryKt {

    @NotNull
    public static final String selectedMapIdKey = "selected_map_id";

    @NotNull
    public static final String satelliteMapId = "mapgaode_satellite";
}
