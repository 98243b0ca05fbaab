/*
 * Creates the DownloadListener that copies SDK download events onto a material's stored status and
 * passes them to its registered listeners.
 */
package com.dallara.shadow.branch.source.xm;

import com.dallara.fs.download.DownloadListener;
import com.dallara.shadow.mediation.source.BaseMaterial;

public class DownloadCallbackFactory {

    public static DownloadListener create(BaseMaterial material) {
        return new DownloadStatusDispatcher(material);
    }
}
