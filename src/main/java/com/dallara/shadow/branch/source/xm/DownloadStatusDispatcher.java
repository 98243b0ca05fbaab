/*
 * Turns download-listener callbacks into status updates for one BaseMaterial and passes each event
 * on to that material's set of IDownloadListener refs. Every callback takes the same two steps.
 * First it stores a new DownloadStatus on the material. Then it walks the listener refs and
 * forwards the same event to each live listener. Because the status is stored before any listener
 * runs, a listener that reads the material's status from inside its callback sees the new value.
 */
package com.dallara.shadow.branch.source.xm;

import com.dallara.fs.download.DownloadListener;
import com.dallara.shadow.base.ListenerRef;
import com.dallara.shadow.mediation.api.DownloadStatus;
import com.dallara.shadow.mediation.api.IDownloadListener;
import com.dallara.shadow.mediation.source.BaseMaterial;

import java.util.HashSet;

public final class DownloadStatusDispatcher implements DownloadListener {

    /**
     * Material whose status is overwritten on every event. Its listener set is fetched again on
     * each event, so listeners added later still receive later events.
     */
    public final BaseMaterial material;

    public DownloadStatusDispatcher(BaseMaterial material) {
        this.material = material;
    }

    @Override
    public void onIdle() {
        DownloadStatus status = new DownloadStatus(1, 0);
        material.setDownloadStatus(status);
        HashSet<ListenerRef<IDownloadListener>> refs = material.getDownloadListeners();
        // A null set only skips notification; the status stored just above is kept.
        if (refs == null) {
            return;
        }
        for (ListenerRef<IDownloadListener> ref : refs) {
            // A ref whose get() returns null is skipped, not removed, so it stays in the set.
            IDownloadListener listener = ref.get();
            if (listener != null) {
                listener.onIdle();
            }
        }
    }

    @Override
    public void onDownloadActive(int i) {
        // Progress i goes unchanged into both the stored status and the listener call. For
        // example, onDownloadActive(40) stores DownloadStatus(2, 40) and then calls
        // onDownloadActive(40) on each listener.
        DownloadStatus status = new DownloadStatus(2, i);
        material.setDownloadStatus(status);
        HashSet<ListenerRef<IDownloadListener>> refs = material.getDownloadListeners();
        if (refs == null) {
            return;
        }
        for (ListenerRef<IDownloadListener> ref : refs) {
            IDownloadListener listener = ref.get();
            if (listener != null) {
                listener.onDownloadActive(i);
            }
        }
    }

    @Override
    public void onDownloadPaused(int i) {
        DownloadStatus status = new DownloadStatus(6, i);
        material.setDownloadStatus(status);
        HashSet<ListenerRef<IDownloadListener>> refs = material.getDownloadListeners();
        if (refs == null) {
            return;
        }
        for (ListenerRef<IDownloadListener> ref : refs) {
            IDownloadListener listener = ref.get();
            if (listener != null) {
                listener.onDownloadPaused(i);
            }
        }
    }

    @Override
    public void onDownloadFailed(int i) {
        DownloadStatus status = new DownloadStatus(5, i);
        material.setDownloadStatus(status);
        HashSet<ListenerRef<IDownloadListener>> refs = material.getDownloadListeners();
        if (refs == null) {
            return;
        }
        for (ListenerRef<IDownloadListener> ref : refs) {
            IDownloadListener listener = ref.get();
            if (listener != null) {
                listener.onDownloadFailed(i);
            }
        }
    }

    @Override
    public void onDownloadFinished() {
        // Finished, and installed below, store progress 100 whatever progress was last reported.
        DownloadStatus status = new DownloadStatus(3, 100);
        material.setDownloadStatus(status);
        HashSet<ListenerRef<IDownloadListener>> refs = material.getDownloadListeners();
        if (refs == null) {
            return;
        }
        for (ListenerRef<IDownloadListener> ref : refs) {
            IDownloadListener listener = ref.get();
            if (listener != null) {
                listener.onDownloadFinished();
            }
        }
    }

    @Override
    public void onInstalled() {
        DownloadStatus status = new DownloadStatus(4, 100);
        material.setDownloadStatus(status);
        HashSet<ListenerRef<IDownloadListener>> refs = material.getDownloadListeners();
        if (refs == null) {
            return;
        }
        for (ListenerRef<IDownloadListener> ref : refs) {
            IDownloadListener listener = ref.get();
            if (listener != null) {
                listener.onInstalled();
            }
        }
    }
}
