/*
 * Receives the SDK's events for one registered native ad and forwards them to the material.
 * Exposure and click go to the material's AdEventListener when one is set, and errors are ignored.
 * On a status change it reads the app status for each live download listener, records a matching
 * DownloadStatus on the material and calls that listener's handler.
 */
package com.dallara.shadow.branch.source.gdt;

import com.dallara.shadow.base.ListenerRef;
import com.dallara.shadow.mediation.api.AdEventListener;
import com.dallara.shadow.mediation.api.DownloadStatus;
import com.dallara.shadow.mediation.api.IDownloadListener;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.comm.util.AdError;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 功 能：Native素材的事件监听器
 */
public class NativeMaterialEventListener implements NativeADEventListener {

    public final NativeMaterial material;

    public NativeMaterialEventListener(NativeMaterial outer) {
        material = outer;
    }

    @Override
    public void onADExposed() {
        AdEventListener adCallback = material.getAdEventListener();
        if (null != adCallback) {
            adCallback.onAdShow();
        }
    }

    @Override
    public void onADClicked() {
        AdEventListener adCallback = material.getAdEventListener();
        if (null != adCallback) {
            adCallback.onAdClick();
        }
    }

    @Override
    public void onADError(AdError adError) {
    }

    @Override
    public void onADStatusChanged() {
        HashSet<ListenerRef<IDownloadListener>> downloadListeners = material.getDownloadListeners();
        if (downloadListeners == null) {
            return;
        }

        Iterator<ListenerRef<IDownloadListener>> targets = downloadListeners.iterator();
        while (targets.hasNext()) {
            // Entries whose referent is gone are skipped; with no live listener the material's
            // status is not updated at all.
            IDownloadListener listener = targets.next().get();
            if (listener == null) {
                continue;
            }

            int appStatus = NativeMaterial.getAdData(material).getAppStatus();

            // Statuses 0 and 2 both record DownloadStatus(1, 0), but only 0 calls onIdle. Status 4
            // records the current progress, so 40 gives DownloadStatus(2, 40) and
            // onDownloadActive(40). Statuses 1 and 8 record 100. Any other status changes nothing.
            if (appStatus == 0) {
                material.setDownloadStatus(new DownloadStatus(1, 0));
                listener.onIdle();
            } else if (appStatus == 1) {
                material.setDownloadStatus(new DownloadStatus(4, 100));
                listener.onInstalled();
            } else if (appStatus == 2) {
                material.setDownloadStatus(new DownloadStatus(1, 0));
            } else if (appStatus == 4) {
                int progress = NativeMaterial.getAdData(material).getProgress();
                material.setDownloadStatus(new DownloadStatus(2, progress));
                listener.onDownloadActive(progress);
            } else if (appStatus == 8) {
                material.setDownloadStatus(new DownloadStatus(3, 100));
                listener.onDownloadFinished();
            }
        }
    }
}
