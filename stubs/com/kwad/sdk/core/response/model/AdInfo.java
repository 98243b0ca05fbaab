/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk, not served): replaces the ad loaders. Every load
 * ends in "no ad": the listener's onError, posted to the main looper. */
package com.kwad.sdk.core.response.model;

import java.util.List;

/** The SDK's data of one ad, as its fields are read. */
public class AdInfo {
    public AdBaseInfo adBaseInfo;
    public AdConversionInfo adConversionInfo;
    public AdMaterialInfo adMaterialInfo;

    public static class AdBaseInfo {
        public String adDescription;
        public String appName;
        public String productName;
        public String appPackageName;
        public String appIconUrl;
    }

    public static class AdConversionInfo {
        public String appDownloadUrl;
        public String h5Url;
    }

    public static class AdMaterialInfo {
        public List<MaterialFeature> materialFeatureList;

        public static class MaterialFeature {
            public String materialUrl;
            public String coverUrl;
        }
    }
}
