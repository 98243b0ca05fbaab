/*
 * Creates a new KsSplashLoader on each create call, so each request gets its own cancelled and
 * shown flags.
 */
package com.dallara.shadow.branch.source.ks;

import com.dallara.shadow.mediation.api.AdProvider;
import com.dallara.shadow.mediation.api.SplashLoader;

public class KsSplashLoaderFactory implements AdProvider {

    @Override
    public SplashLoader create() {
        return new KsSplashLoader();
    }
}
