/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.api;

/** Download progress of an app ad, as the material reports it. */
public interface IDownloadListener {
    void onIdle();

    void onDownloadActive(int progress);

    void onDownloadPaused(int progress);

    void onDownloadFailed(int progress);

    void onDownloadFinished();

    void onInstalled();
}
