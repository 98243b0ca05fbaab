/*
 * Registers this source's loaders and its splash creator with the mediation manager. Every key is
 * built with buildSourceKey from the shared first value av and two further numbers. A second
 * registration under the same key would depend on the manager's own put behaviour.
 */
package com.dallara.shadow.branch.source.gdt;

import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.interfaces.IMediationManager;

public class GDTInjector {
    public static void inject(IMediationManager manager) {
        SdkCore sdkCore = SdkCore.getInstance();
        int av = 3;
        int sv = 1;
        // sv is used only for this first key; the other keys pass their values as literals.
        manager.putNativeSource(sdkCore.buildSourceKey(av, sv, 1), new NativeMaterialLoader());
        manager.putNativeSource(sdkCore.buildSourceKey(av, 2, 0), new RewardVideoLoader());
        manager.putNativeSource(sdkCore.buildSourceKey(av, 4, 0), new GdtBannerLoader());
        // The splash creator is keyed by av alone, not by a built source key.
        manager.putSplashTableCreator(av, new GdtSplashCreator());
        manager.putNativeSource(sdkCore.buildSourceKey(av, 6, 3), new GdtDrawLoader());
        manager.putNativeSource(sdkCore.buildSourceKey(av, 5, 0), new InterstitialMaterialLoader());
    }
}
