/* Absent part of the "shadow" mediation's GDT source, written from its callers. */
package com.dallara.shadow.branch.source.gdt;

import com.dallara.shadow.mediation.api.AdMaterial2;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

/** The descriptive data of a GDT ad object (ads type 3). */
public class GdtNativeAdapter {
    /**
     * A native ad is the only kind that gives title, description and icon url; all four values are
     * read once, when the conversion runs.
     */
    public static AdMaterial2 convert(final NativeUnifiedADData data) {
        return new Info(data.getTitle(), data.getDesc(), data.getIconUrl(), data.getECPMLevel());
    }

    /**
     * A banner view yields no texts and no eCPM level here; every field is null.
     */
    public static AdMaterial2 convert(UnifiedBannerView view) {
        return new Info(null, null, null, null);
    }

    /**
     * Interstitial and reward video ads give only their eCPM level, as does the reward video
     * convert below.
     */
    public static AdMaterial2 convert(UnifiedInterstitialAD ad) {
        return new Info(null, null, null, ad.getECPMLevel());
    }

    public static AdMaterial2 convert(RewardVideoAD ad) {
        return new Info(null, null, null, ad.getECPMLevel());
    }

    /**
     * A fixed snapshot of an ad's texts. getAdvType is 3 whichever convert made it; the splash
     * loader also builds one directly, with every field null.
     */
    static class Info implements AdMaterial2 {
        final String title;
        final String desc;
        final String iconUrl;
        final String ecpmLevel;

        Info(String title, String desc, String iconUrl, String ecpmLevel) {
            this.title = title;
            this.desc = desc;
            this.iconUrl = iconUrl;
            this.ecpmLevel = ecpmLevel;
        }

        @Override
        public int getAdvType() {
            return 3;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public String getIconUrl() {
            return iconUrl;
        }

        @Override
        public String getEcpmLevel() {
            return ecpmLevel;
        }
    }
}
