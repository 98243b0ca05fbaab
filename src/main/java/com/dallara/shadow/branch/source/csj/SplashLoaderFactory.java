/*
 * Returns a new SplashAdLoader on each create call, all sharing the manager provider given here,
 * so one load's cancel and error flags never carry over to the next.
 */
package com.dallara.shadow.branch.source.csj;

import com.dallara.shadow.mediation.api.AdProvider;
import com.dallara.shadow.mediation.api.SplashLoader;

public class SplashLoaderFactory implements AdProvider {

    public final ICSJManagerProvider managerProvider;

    public SplashLoaderFactory(ICSJManagerProvider managerProvider) {
        this.managerProvider = managerProvider;
    }

    @Override
    public SplashLoader create() {
        return new SplashAdLoader(managerProvider);
    }
}
