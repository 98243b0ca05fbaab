/* Absent part of the "shadow" mediation's CSJ source, written from its callers. */
package com.dallara.shadow.branch.source.csj;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dallara.shadow.mediation.api.AdMaterial2;

/** The descriptive data of a CSJ ad object (ads type 2): texts where the SDK object has them. */
public class CsjAdParams {
    public static final int ADV_TYPE = 2;

    public static AdMaterial2 from(TTNativeAd ad) {
        CsjMaterialData data = base();
        data.setTitle(ad.getTitle());
        data.setDesc(ad.getDescription());
        return data;
    }

    public static AdMaterial2 from(TTNativeExpressAd ad) {
        return base();
    }

    public static AdMaterial2 from(TTFullScreenVideoAd ad) {
        return base();
    }

    public static AdMaterial2 from(TTRewardVideoAd ad) {
        return base();
    }

    public static AdMaterial2 from(TTSplashAd ad) {
        return base();
    }

    private static CsjMaterialData base() {
        CsjMaterialData data = new CsjMaterialData();
        data.setAdvType(ADV_TYPE);
        return data;
    }
}
