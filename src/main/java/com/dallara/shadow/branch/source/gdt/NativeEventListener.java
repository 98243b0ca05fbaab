/*
 * Forwards SDK events for one GdtNativeMaterial. Clicks and exposures go to the material's event
 * listener, when one is set. A status change reads the ad's app status and maps it to a
 * DownloadStatus stored on the material. It also calls the matching method on each live download
 * listener. Errors reported by the SDK are ignored.
 */
package com.dallara.shadow.branch.source.gdt;

import com.dallara.shadow.base.ListenerRef;
import com.dallara.shadow.mediation.api.AdEventListener;
import com.dallara.shadow.mediation.api.DownloadStatus;
import com.dallara.shadow.mediation.api.IDownloadListener;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.comm.util.AdError;

import java.util.HashSet;

public class NativeEventListener implements NativeADEventListener {
    public final GdtNativeMaterial material;

    public NativeEventListener(GdtNativeMaterial m) {
        this.material = m;
    }

    @Override
    public void onADClicked() {
        AdEventListener eventListener = material.getAdEventListener();
        if (eventListener != null) {
            eventListener.onAdClick();
        }
    }

    @Override
    public void onADError(AdError adError) {
    }

    @Override
    public void onADExposed() {
        AdEventListener eventListener = material.getAdEventListener();
        if (eventListener != null) {
            eventListener.onAdShow();
        }
    }

    @Override
    public void onADStatusChanged() {
        // With no listener set, the status is neither read nor stored.
        HashSet<ListenerRef<IDownloadListener>> listeners = material.getDownloadListeners();
        if (listeners == null) {
            return;
        }

        // Cleared weak references are skipped. When every reference is cleared, the material's
        // download status is not updated at all.
        for (ListenerRef<IDownloadListener> weak : listeners) {
            IDownloadListener listener = weak.get();
            if (listener == null) {
                continue;
            }

            // Status is read and stored again for each listener, so with several listeners the
            // same DownloadStatus is set several times.
            int status = GdtNativeMaterial.getNativeData(material).getAppStatus();
            // Mappings: status 0 gives DownloadStatus(1, 0) plus onIdle, and 1 gives (4, 100) plus
            // onInstalled. Status 4 with progress 37 gives (2, 37) plus onDownloadActive(37), and
            // 8 gives (3, 100) plus onDownloadFinished. Any other status changes nothing.
            if (status == 0) {
                DownloadStatus s = new DownloadStatus(1, 0);
                material.setDownloadStatus(s);
                listener.onIdle();
            } else if (status == 1) {
                DownloadStatus s = new DownloadStatus(4, 100);
                material.setDownloadStatus(s);
                listener.onInstalled();
            } else if (status == 2) {
                DownloadStatus s = new DownloadStatus(1, 0);
                material.setDownloadStatus(s);
            } else if (status == 4) {
                int progress = GdtNativeMaterial.getNativeData(material).getProgress();
                DownloadStatus s = new DownloadStatus(2, progress);
                material.setDownloadStatus(s);
                listener.onDownloadActive(progress);
            } else if (status == 8) {
                DownloadStatus s = new DownloadStatus(3, 100);
                material.setDownloadStatus(s);
                listener.onDownloadFinished();
            }
        }
    }
}
