/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.source;

import com.dallara.shadow.base.ListenerRef;
import com.dallara.shadow.mediation.api.AdMaterial2;
import com.dallara.shadow.mediation.api.DownloadStatus;
import com.dallara.shadow.mediation.api.IDownloadListener;
import java.util.HashSet;
import java.util.List;

/** A material with its descriptive data (from the source's SDK object) and its download listeners. */
public abstract class BaseMaterial extends AdMaterialImpl {
    /**
     * Null when built with the no-arg constructor, which is why every getter below checks it
     * before delegating.
     */
    public final AdMaterial2 info;
    public final HashSet<ListenerRef<IDownloadListener>> downloadListeners = new HashSet<>();
    /**
     * Starts as status 1 (idle) with progress 0, until a source replaces it.
     */
    public DownloadStatus downloadStatus = new DownloadStatus(1, 0);
    /**
     * A single slot, separate from downloadListeners; each bindStatsListener call replaces the
     * previous listener.
     */
    public IDownloadListener statsListener;

    public BaseMaterial() {
        this(null);
    }

    public BaseMaterial(AdMaterial2 info) {
        this.info = info;
    }

    /**
     * Subclasses fix this value, for example 3 for banners.
     */
    public abstract int getMaterialType();

    /** An app-download ad: one with a download url. */
    public boolean isDownload() {
        // With no info, or info left on its null default, this is false; BannerMaterialBase
        // overrides it to always be false.
        return getDownloadUrl() != null;
    }

    /**
     * For example, a material with no info gives -1, and one whose info keeps the default gives 0.
     */
    public int getAdType() {
        return info != null ? info.getAdvType() : -1;
    }

    public int getAdvType() {
        return getAdType();
    }

    public String getTitle() {
        return info != null ? info.getTitle() : null;
    }

    public String getDesc() {
        return info != null ? info.getDesc() : null;
    }

    public String getIconUrl() {
        return info != null ? info.getIconUrl() : null;
    }

    public String getAppName() {
        return info != null ? info.getAppName() : null;
    }

    public String getPackageName() {
        return info != null ? info.getPackageName() : null;
    }

    public String getButtonText() {
        return info != null ? info.getButtonText() : null;
    }

    public String getDownloadUrl() {
        return info != null ? info.getAppDownloadUrl() : null;
    }

    public String getVideoUrl() {
        return info != null ? info.getVideoUrl() : null;
    }

    public String getEcpmLevel() {
        return info != null ? info.getEcpmLevel() : null;
    }

    public String getCornermark() {
        return info != null ? info.getCornermark() : null;
    }

    public String getAdvertiser() {
        return info != null ? info.getAppDeveloper() : null;
    }

    /**
     * Both ids come from the AdRequest that GroupLoadTask attaches when the material arrives, so
     * they are null before then.
     */
    public String getSlotId() {
        return adRequest != null ? adRequest.slotId : null;
    }

    public String getSourceId() {
        return adRequest != null ? adRequest.platform : null;
    }

    public String getSource() {
        return null;
    }

    public List<Image> getImageList() {
        return null;
    }

    public boolean isVideo() {
        return getVideoUrl() != null;
    }

    public void registerDownloadListener(IDownloadListener listener) {
        // A null listener is ignored; any other listener is wrapped in a new ListenerRef before it
        // is added to the set.
        if (listener != null) {
            downloadListeners.add(new ListenerRef<>(listener));
        }
    }

    /**
     * Returns the live set, so changes made by callers change this material's registrations.
     */
    public HashSet<ListenerRef<IDownloadListener>> getDownloadListeners() {
        return downloadListeners;
    }

    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * DownloadStatus fields are final, so each update replaces the whole object.
     */
    public void setDownloadStatus(DownloadStatus status) {
        this.downloadStatus = status;
    }

    public void bindStatsListener(IDownloadListener listener) {
        this.statsListener = listener;
    }
}
