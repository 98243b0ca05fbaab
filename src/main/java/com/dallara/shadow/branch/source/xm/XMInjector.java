/*
 * Connects this ad source to the mediation manager. It first initialises the instance from
 * AdManager.getInstance with the given config. It then registers a native loader, a reward video
 * loader, an interstitial loader and an XmTemplateLoader under numeric source keys, and a splash
 * factory under id 1.
 */
package com.dallara.shadow.branch.source.xm;

import com.dallara.fs.AdManager;
import com.dallara.fs.XMConfig;
import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.interfaces.IMediationManager;
import com.dallara.shadow.utils.AdUtils;

public class XMInjector {

    public static void inject(IMediationManager manager, XMConfig config) {
        AdManager.getInstance(SdkCore.getInstance().getContext()).init(config);
        XmNativeLoader nativeLoader = new XmNativeLoader();
        RewardVideoLoader rewardVideoLoader = new RewardVideoLoader();
        manager.putNativeSource(SdkCore.getInstance().buildSourceKey(1, 1, 1),
                nativeLoader);
        manager.putNativeSource(SdkCore.getInstance().buildSourceKey(1, 2, 0),
                rewardVideoLoader);
        InterstitialLoader intLoader = new InterstitialLoader();
        manager.putNativeSource(SdkCore.getInstance().buildSourceKey(1,
                5, 0), intLoader);
        // This key is built with AdUtils.generateKey, not with SdkCore.buildSourceKey as the other
        // three are.
        manager.putNativeSource(AdUtils.generateKey(1,
                6, 3),
                new XmTemplateLoader());
        manager.putSplashTableCreator(1, new SplashAdapterFactory());
    }
}
