/*
 * Provides splash loaders to mediation by returning a new SplashAdapter on each create call, so no
 * cancel or timeout state is shared between loads.
 */
package com.dallara.shadow.branch.source.xm;

import com.dallara.shadow.mediation.api.AdProvider;
import com.dallara.shadow.mediation.api.SplashLoader;

/**
 * @des: 开屏广告工厂
 */
public class SplashAdapterFactory implements AdProvider {

    @Override
    public SplashLoader create() {
        return new SplashAdapter();
    }

}
