/*
 * String constants used as map source keys, plus a shared static instance; the class holds no
 * state and no methods, so callers read the constants directly.
 */
package com.obverio.maps.applib.utils.source;

import org.jetbrains.annotations.NotNull;

public final class MapNames
{
    @NotNull
    public static final MapNames instance = new MapNames();
    @NotNull
    public static final String GAODE_SATELLITE = "mapgaode_satellite";
    @NotNull
    public static final String GAODE_SATELLITE2 = "mapgaode_satellite2";
    @NotNull
    public static final String TDT_MAP = "tdtmap";
    @NotNull
    public static final String TDTW_MAP = "tdtwmap";
    @NotNull
    public static final String XT_MAP = "xt_map";
    @NotNull
    public static final String XTW_MAP = "xtwmap";
}
