/*
 * Creates the SDK download listener for a material, returning a new KsDownloadListener bound to it
 * on each call.
 */
package com.dallara.shadow.branch.source.ks;

import com.dallara.shadow.mediation.source.BaseMaterial;
import com.kwad.sdk.api.KsAppDownloadListener;

public class KsDownloadListenerFactory {

    public static KsAppDownloadListener create(BaseMaterial material) {
        return new KsDownloadListener(material);
    }
}
