/*
 * Bridges the SDK's app download callbacks to the mediation layer for one material. Each callback
 * stores a new DownloadStatus on the material. It then forwards the same event to each download
 * listener the material holds, skipping references that resolve to null. Progress updates also set
 * the material's downloading flag, and the finished and failed callbacks clear it; the native
 * click handler reads that flag to decide whether to show a toast.
 */
package com.dallara.shadow.branch.source.ks;

import com.dallara.shadow.base.ListenerRef;
import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.DownloadStatus;
import com.dallara.shadow.mediation.api.IDownloadListener;
import com.dallara.shadow.mediation.source.BaseMaterial;
import com.kwad.sdk.api.KsAppDownloadListener;

import java.util.HashSet;

public final class KsDownloadListener implements KsAppDownloadListener {
    public final BaseMaterial material;
    /**
     * Set on the first progress update so the toast shows once per listener instance. It is never
     * reset, so a later download through the same listener shows no toast.
     */
    public boolean progressStarted;

    public KsDownloadListener(BaseMaterial material) {
        this.material = material;
        progressStarted = false;
    }

    @Override
    public void onIdle() {
        DownloadStatus status = new DownloadStatus(1, 0);
        material.setDownloadStatus(status);
        // A null set means no listeners were registered; the status is still stored before
        // returning.
        HashSet<ListenerRef<IDownloadListener>> listeners = material.getDownloadListeners();
        if (listeners == null) {
            return;
        }
        for (ListenerRef<IDownloadListener> reference : listeners) {
            // Entries whose get() returns null are skipped, not removed from the set.
            IDownloadListener listener = reference.get();
            if (listener != null) {
                listener.onIdle();
            }
        }
    }

    @Override
    public void onProgressUpdate(int progress) {
        if (!progressStarted) {
            progressStarted = true;
            SdkCore api = SdkCore.getInstance();
            api.showToast(api.getContext(), "开始下载", 0);
        }
        ((KsNativeMaterial)material).downloading = true;
        // Progress above 100 is clamped, so an SDK value of 120 is stored and forwarded as 100;
        // values below 0 pass through unchanged.
        if (progress > 100) {
            progress = 100;
        }
        DownloadStatus status = new DownloadStatus(2, progress);
        material.setDownloadStatus(status);
        HashSet<ListenerRef<IDownloadListener>> listeners = material.getDownloadListeners();
        if (listeners == null) {
            return;
        }
        for (ListenerRef<IDownloadListener> reference : listeners) {
            IDownloadListener listener = reference.get();
            if (listener != null) {
                listener.onDownloadActive(progress);
            }
        }
    }

    @Override
    public void onDownloadFinished() {
        ((KsNativeMaterial)material).downloading = false;
        DownloadStatus status = new DownloadStatus(3, 100);
        material.setDownloadStatus(status);
        HashSet<ListenerRef<IDownloadListener>> listeners = material.getDownloadListeners();
        if (listeners == null) {
            return;
        }
        for (ListenerRef<IDownloadListener> reference : listeners) {
            IDownloadListener listener = reference.get();
            if (listener != null) {
                listener.onDownloadFinished();
            }
        }
    }

    @Override
    public void onDownloadFailed() {
        ((KsNativeMaterial)material).downloading = false;
        // Failures are forwarded with code 0 because the SDK callback supplies no error detail.
        DownloadStatus status = new DownloadStatus(5, 0);
        material.setDownloadStatus(status);
        HashSet<ListenerRef<IDownloadListener>> listeners = material.getDownloadListeners();
        if (listeners == null) {
            return;
        }
        for (ListenerRef<IDownloadListener> reference : listeners) {
            IDownloadListener listener = reference.get();
            if (listener != null) {
                listener.onDownloadFailed(0);
            }
        }
    }

    @Override
    public void onInstalled() {
        // The downloading flag is left as it is here; only the finished and failed callbacks clear
        // it.
        DownloadStatus status = new DownloadStatus(4, 100);
        material.setDownloadStatus(status);
        HashSet<ListenerRef<IDownloadListener>> listeners = material.getDownloadListeners();
        if (listeners == null) {
            return;
        }
        for (ListenerRef<IDownloadListener> reference : listeners) {
            IDownloadListener listener = reference.get();
            if (listener != null) {
                listener.onInstalled();
            }
        }
    }
}
