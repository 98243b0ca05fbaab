/*
 * Registers this ad source's loaders with the mediation manager: a native loader, a reward video
 * loader and a draw loader, each under a key that SdkCore builds from three numbers. It also
 * registers a splash factory under 6.
 */
package com.dallara.shadow.branch.source.ks;

import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.interfaces.IMediationManager;

public class KSInjector {
    public static void inject(IMediationManager manager) {

        manager.putNativeSource(SdkCore.getInstance().buildSourceKey(6, 1, 1), new KsNativeAdLoader());

        KsRewardVideoLoader rewardVideoLoader = new KsRewardVideoLoader();
        manager.putNativeSource(SdkCore.getInstance().buildSourceKey(6, 2, 0), rewardVideoLoader);

        manager.putNativeSource(SdkCore.getInstance().buildSourceKey(6, 6, 3), new KsDrawAdLoader());

        manager.putSplashTableCreator(6, new KsSplashLoaderFactory());
    }
}
