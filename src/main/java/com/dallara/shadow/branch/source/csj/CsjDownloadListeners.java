/* Absent part of the "shadow" mediation's CSJ source, written from its callers. */
package com.dallara.shadow.branch.source.csj;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.dallara.shadow.base.ListenerRef;
import com.dallara.shadow.mediation.api.DownloadStatus;
import com.dallara.shadow.mediation.api.IDownloadListener;
import com.dallara.shadow.mediation.source.BaseMaterial;

/** Passes the SDK's download steps of an app ad to the material's status and its download listeners. */
public class CsjDownloadListeners {
    /**
     * Builds one SDK download listener bound to a material. Each SDK step becomes a DownloadStatus
     * stored on the material and then a call on each of its download listeners that is still
     * alive.
     */
    public static TTAppDownloadListener create(final BaseMaterial material) {
        return new TTAppDownloadListener() {
            // The status is set before any listener runs, so a listener that reads the material's
            // status sees the new step. A weak ref whose listener has been collected returns null
            // and is skipped.
            private void each(DownloadStatus status, Step step) {
                material.setDownloadStatus(status);
                for (ListenerRef<IDownloadListener> ref : material.getDownloadListeners()) {
                    IDownloadListener l = ref.get();
                    if (l != null) {
                        step.on(l);
                    }
                }
            }

            @Override
            public void onIdle() {
                // Codes as this class uses them: 1 for idle and failed, 2 for active and paused, 3
                // for finished, 4 for installed; finished and installed always carry 100.
                each(new DownloadStatus(1, 0), IDownloadListener::onIdle);
            }

            @Override
            public void onDownloadActive(long total, long current, String fileName, String appName) {
                int p = percent(total, current);
                each(new DownloadStatus(2, p), l -> l.onDownloadActive(p));
            }

            @Override
            public void onDownloadPaused(long total, long current, String fileName, String appName) {
                int p = percent(total, current);
                // Paused shares code 2 with active, so the stored status alone cannot tell them
                // apart; only the listener method called differs.
                each(new DownloadStatus(2, p), l -> l.onDownloadPaused(p));
            }

            @Override
            public void onDownloadFailed(long total, long current, String fileName, String appName) {
                int p = percent(total, current);
                each(new DownloadStatus(1, p), l -> l.onDownloadFailed(p));
            }

            @Override
            public void onDownloadFinished(long total, String fileName, String appName) {
                each(new DownloadStatus(3, 100), IDownloadListener::onDownloadFinished);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                each(new DownloadStatus(4, 100), IDownloadListener::onInstalled);
            }
        };
    }

    /**
     * Progress as a whole percent, capped at 100; a total of zero or less gives 0 instead of
     * dividing by zero. Example: total 2000 and current 500 give 500*100/2000 = 25, while current
     * 2500 gives 125, capped to 100.
     */
    static int percent(long total, long current) {
        return total > 0 ? (int) Math.min(100, current * 100 / total) : 0;
    }

    /**
     * One listener method to call, so each() can share the status update and the loop over
     * listeners across all six steps.
     */
    interface Step {
        void on(IDownloadListener listener);
    }
}
