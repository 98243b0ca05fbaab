/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.stats;

import com.dallara.shadow.base.Logger;
import com.dallara.shadow.mediation.api.IDownloadListener;
import com.dallara.shadow.mediation.source.BaseMaterial;

/** Logs the download steps of a shown app ad. */
public class DownloadStatsListener implements IDownloadListener {
    public final BaseMaterial material;

    public DownloadStatsListener(BaseMaterial material) {
        this.material = material;
    }

    private void log(String step) {
        Logger.log("xm", "download " + step + " " + material.getPackageName());
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(int progress) {
    }

    @Override
    public void onDownloadPaused(int progress) {
        log("paused");
    }

    @Override
    public void onDownloadFailed(int progress) {
        log("failed");
    }

    @Override
    public void onDownloadFinished() {
        log("finished");
    }

    @Override
    public void onInstalled() {
        log("installed");
    }
}
