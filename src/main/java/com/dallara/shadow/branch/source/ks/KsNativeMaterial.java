/*
 * Wraps one SDK native ad as a mediation material, reading title, description, source, images and
 * type from the ad on each call. registerView installs the interaction wrapper and lets the SDK
 * report clicks and shows through KsNativeInteractionListener. For ads whose interaction type is
 * 1, registering a download listener also attaches a single KsDownloadListener to the SDK ad. That
 * listener updates this material's status and the downloading flag the click listener reads.
 */
package com.dallara.shadow.branch.source.ks;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallara.mediation.R;
import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.IDownloadListener;
import com.dallara.shadow.mediation.api.IMaterialInteractionListener;
import com.dallara.shadow.mediation.display.api.IMaterialView;
import com.dallara.shadow.mediation.source.MaterialListeners;
import com.dallara.shadow.mediation.source.NativeMaterialBase;
import com.dallara.shadow.mediation.source.Image;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KsNativeMaterial extends NativeMaterialBase {
    public KsNativeAd nativeAd;
    /**
     * Created on first need by bindDownloadListener and kept, so the SDK ad gets at most one
     * download listener.
     */
    public KsAppDownloadListener downloadListener;
    /**
     * True between the first progress update and a finish or failure; read on click to decide on a
     * toast.
     */
    public boolean downloading = false;

    public KsNativeMaterial(KsNativeAd nativeAd) {
        super(KsNativeMaterialReader.buildNativeMaterial(nativeAd));
        this.nativeAd = nativeAd;
    }

    @Override
    public void registerView(Context context, ViewGroup adContainer, List<View> clickViews,
                             List<View> creativeViews, IMaterialInteractionListener adEventListener) {
        MaterialListeners.InteractionWrapper listener = new MaterialListeners.InteractionWrapper(this,
                adEventListener);
        setInteractionListener(listener);
        prepareRegister();
        nativeAd.registerViewForInteraction(adContainer, clickViews, new KsNativeInteractionListener(this));
    }

    @Override
    public void bindMaterialView(IMaterialView materialView) {

    }

    @Override
    public String getTitle() {
        String desc = nativeAd.getAdDescription();
        String appName = nativeAd.getAppName();
        // Falls back to the description when the app name is empty: app name "" with description
        // "X" gives candidate title "X", and pickTitle then chooses from that pair.
        String title = TextUtils.isEmpty(appName) ? desc : appName;
        return SdkCore.getInstance().pickTitle(title, desc);
    }

    @Override
    public String getDesc() {
        String desc = nativeAd.getAdDescription();
        String appName = nativeAd.getAppName();
        String title = TextUtils.isEmpty(appName) ? desc : appName;
        // Derives the same candidate title as getTitle so pickDesc sees the same pair.
        return SdkCore.getInstance().pickDesc(title, desc);
    }

    @Override
    public String getSource() {
        String source = nativeAd.getAdSource();
        // A null or empty SDK source falls back to a fixed label.
        return TextUtils.isEmpty(source) ? "快手" : source;
    }

    @Override
    public void bindLabelView(ImageView view, int height) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.xm_label_ks_plus);
        }
    }

    @Override
    public List<Image> getImageList() {
        List<KsImage> images = nativeAd.getImageList();
        // A null or empty SDK list gives an empty list here, unlike the loaders, which return null
        // for no ads.
        if (images != null && !images.isEmpty()) {
            List<Image> imageList = new ArrayList<>(images.size());
            for (KsImage image : images) {
                Image item = new Image(image.getImageUrl(), image.getWidth(), image.getHeight());
                imageList.add(item);
            }
            return imageList;
        } else {
            return Collections.emptyList();
        }
    }

    // Maps the SDK material type to the mediation material type; -1 marks unsupported ads.
    @Override
    public int getMaterialType() {
        int materialType = nativeAd.getMaterialType();
        // For example, SDK type 2 becomes 3, 3 becomes 4 and 1 becomes 5; 0 and any other value
        // become -1.
        if (materialType == 0) {
            return -1;
        } else if (materialType == 2) {
            return 3;
        } else if (materialType == 3) {
            return 4;
        } else if (materialType == 1) {
            return 5;
        } else {
            return -1;
        }
    }

    @Override
    public int getAdvType() {
        return 6;
    }

    @Override
    public boolean isDownload() {
        return nativeAd.getInteractionType() == 1;
    }

    @Override
    public void registerDownloadListener(IDownloadListener listener) {
        // Non-download ads ignore the listener, so it is not added to the material's listener set.
        if (!isDownload()) {
            return;
        }
        super.registerDownloadListener(listener);
        bindDownloadListener();
    }

    private void bindDownloadListener() {
        // Repeated registrations add to the material's listener set but reuse one SDK listener.
        if (downloadListener == null) {
            downloadListener = KsDownloadListenerFactory.create(this);
            nativeAd.setDownloadListener(downloadListener);
        }
    }

    @Override
    public View getTemplateMediaView(Context context) {
        // Only SDK type 1, the one mapped to 5, yields a video view; other types return null.
        if (nativeAd.getMaterialType() == 1) {
            return nativeAd.getVideoView(context, null);
        }
        return null;
    }

}
