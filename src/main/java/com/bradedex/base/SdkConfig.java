/*
 * Build-time constants for this SDK: debug and build-type flags, version values and the endpoints
 * for event reporting, placement mapping and crash traces. Every field is a compile-time constant,
 * so code that uses one gets the value inlined when it is compiled.
 */
package com.bradedex.base;

public final class SdkConfig {
    public static final boolean debug = false;

    public static final String packageName = "com.bradedex.base";

    @Deprecated
    public static final String deprecatedPackageName = "com.bradedex.base";

    public static final String buildType = "release";

    public static final String channel = "";

    public static final int versionCode = 10209;

    public static final String flavor = "";

    public static final String reportEventUrl = "https://mediation.example/prod-api/mediation/sdk/reportEvent";

    public static final String placementMappingUrl = "https://mediation.example/prod-api/mediation/sdk/getPlacementMapping";

    public static final String crashTraceUrl = "https://mediation.example/prod-api/mediation/sdk/crash/trace";

    public static final String sdkVersion = "2.9.0";
}
