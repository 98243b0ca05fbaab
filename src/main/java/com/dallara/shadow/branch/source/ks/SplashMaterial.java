/*
 * Wraps the material read from a splash ad in a MaterialWrapper and keeps a reference to the
 * listener that produced it. Registering a download listener does nothing, so no download events
 * come through this material.
 */
package com.dallara.shadow.branch.source.ks;

import com.dallara.shadow.mediation.api.AdMaterial2;
import com.dallara.shadow.mediation.api.IDownloadListener;
import com.dallara.shadow.mediation.source.MaterialWrapper;

public class SplashMaterial extends MaterialWrapper {

    public final SplashLoadListener parent;

    public SplashMaterial(SplashLoadListener parent, AdMaterial2 material2) {
        super(material2);
        this.parent = parent;
    }

    @Override
    public void registerDownloadListener(final IDownloadListener listener) {
        // do nothing
    }


}
