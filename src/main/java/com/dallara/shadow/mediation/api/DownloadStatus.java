/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.api;

/** Download state of an app ad: status 1 idle, 2 downloading, 3 finished, 4 installed; progress 0-100. */
public class DownloadStatus {
    public final int status;
    public final int progress;

    public DownloadStatus(int status, int progress) {
        this.status = status;
        this.progress = progress;
    }
}
