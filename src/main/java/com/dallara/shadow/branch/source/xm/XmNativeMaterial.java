/*
 * Adapts one native FeedAd to the mediation NativeMaterialBase contract. Most getters read
 * straight from the FeedAd, or from the NativeAd it is cast to, whose AdSession supplies the
 * corner mark and mute control. registerView sends SDK interaction events back through
 * XmNativeInteractionListener. Registering a download listener attaches a DownloadStatusDispatcher
 * on first use, so SDK download events reach the base class's listener set.
 */
package com.dallara.shadow.branch.source.xm;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallara.fs.AdItem;
import com.dallara.fs.FeedAd;
import com.dallara.fs.MaterialType;
import com.dallara.fs.core.AdImageManager;
import com.dallara.fs.core.AdSession;
import com.dallara.fs.download.DownloadListener;
import com.dallara.fs.NativeAd;
import com.dallara.mediation.R;
import com.dallara.shadow.mediation.source.MaterialListeners;
import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.IDownloadListener;
import com.dallara.shadow.mediation.api.IMaterialInteractionListener;
import com.dallara.shadow.mediation.display.api.IMaterialView;
import com.dallara.shadow.mediation.source.NativeMaterialBase;
import com.dallara.shadow.mediation.source.Image;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XmNativeMaterial extends NativeMaterialBase {

    /**
     * Must be a NativeAd at runtime: the constructor and several methods cast it, and any other
     * FeedAd type throws ClassCastException.
     */
    public FeedAd adData;
    /**
     * Null until the first download listener is registered; after that the single bridge stays
     * attached to adData.
     */
    public DownloadListener downloadListenerBridge;

    public XmNativeMaterial(FeedAd adData) {
        super(NativeConverter.toMaterial((NativeAd) adData));
        this.adData = adData;
    }

    @Override
    public String getVideoUrl() {
        return ((NativeAd) adData).getVideoUrl();
    }

    @Override
    public int getMaterialType() {
        // Known SDK types map to the mediation codes below; any other type returns -1, which makes
        // XmNativeLoader drop the ad.
        int materialType = adData.getMaterialType();
        if (materialType == MaterialType.IMAGE) {
            return 3;
        } else if (materialType == MaterialType.IMAGE_GROUP) {
            return 4;
        } else if (materialType == MaterialType.ICON) {
            return 2;
        } else if (materialType == MaterialType.VIDEO) {
            return 9;
        }
        return -1;
    }

    @Override
    public List<Image> getImageList() {
        List<AdItem> imageList = adData.getImageList();
        if (imageList == null || imageList.isEmpty()) {
            // No images gives an empty list, never null, so callers can iterate without a check.
            return Collections.emptyList();
        }
        List<Image> images = new ArrayList<>(imageList.size());
        for (AdItem adItem : imageList) {
            Image image = new Image(adItem.getUrl(), adItem.getWidth(), adItem.getHeight());
            images.add(image);
        }
        return images;
    }

    @Override
    public int getAdvType() {
        return 1;
    }

    @Override
    public boolean isReady() {
        return adData.isReady();
    }

    @Override
    public String getTitle() {
        String title = adData.getTitle();
        String desc = adData.getDesc();
        // SdkCore picks the title from both values; getDesc passes the same pair to pickDesc.
        return SdkCore.getInstance().pickTitle(title, desc);
    }

    @Override
    public String getDesc() {
        String title = adData.getTitle();
        String desc = adData.getDesc();
        return SdkCore.getInstance().pickDesc(title, desc);
    }

    @Override
    public void registerView(Context context, ViewGroup parent, List<View> clickView, List<View> creativeView,
                             IMaterialInteractionListener l) {
        // The interaction wrapper is set and prepareRegister is called before the views go to the
        // SDK; the SDK's events then come back through XmNativeInteractionListener.
        setInteractionListener(new MaterialListeners.InteractionWrapper(this, l));
        prepareRegister();
        adData.registerView(parent, clickView, creativeView,
                new XmNativeInteractionListener(this));
    }

    @Override
    public void bindCoverImage(ImageView icon, int d) {
        if (icon != null) {
            // A d of 1 selects the round label drawable; any other value uses the plain label. The
            // chosen resource is also the fallback if the corner-mark load fails.
            int adLabelRes = d == 1 ? R.drawable.xm_adv_label_round :
                    R.drawable.adv_label;
            // The label is shown at once, so the view has an image while any corner-mark download
            // is in progress.
            icon.setImageResource(adLabelRes);
            icon.setVisibility(View.VISIBLE);
            NativeAd nativeAd = (NativeAd) adData;
            AdSession adInfo = nativeAd.getAdSession();
            if (adInfo != null) {
                String cnMark = adInfo.getCornerMarkUrl();
                // A non-empty corner-mark url starts an asynchronous load whose callback replaces
                // or restores the image, so the method returns without touching the view again.
                if (!TextUtils.isEmpty(cnMark)) {
                    AdImageManager.getInstance().loadImage(icon.getContext(), cnMark,
                            new XmNativeImageCallback(this, icon, adLabelRes));
                    return;
                }
            }
            icon.setImageResource(adLabelRes);
        }
    }

    @Override
    public void bindMaterialView(IMaterialView materialView) {
    }

    @Override
    public void setMuted(boolean muted) {
        NativeAd nativeAd = (NativeAd) adData;
        nativeAd.getAdSession().toggleMute();
    }

    @Override
    public String getSource() {
        return adData.getSource();
    }

    @Override
    public String getCornermark() {
        NativeAd nativeAd = (NativeAd) adData;
        AdSession adInfo = nativeAd.getAdSession();
        if (adInfo != null) {
            return adInfo.getCornerMarkUrl();
        }
        return null;
    }

    @Override
    public boolean isDownload() {
        return adData.isDownload();
    }

    @Override
    public void registerDownloadListener(IDownloadListener listener) {
        super.registerDownloadListener(listener);
        ensureDownloadCallback();
    }

    // Forwards the SDK's download events to the registered listeners; attached only once.
    private void ensureDownloadCallback() {
        if (downloadListenerBridge == null) {
            downloadListenerBridge = DownloadCallbackFactory.create(this);
            adData.setDownloadListener(downloadListenerBridge);
        }
    }
}
