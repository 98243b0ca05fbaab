/*
 * Wraps one SDK draw-feed ad as a NativeMaterialBase for the mediation display layer. Only
 * template ads in image mode 15 are usable: getMaterialType reports 15 or -1, and
 * getTemplateMediaView returns the SDK's own ad view in that mode. Title and description choice is
 * left to SdkCore. registerView stores the caller's interaction listener before handing the views
 * to the SDK with a CsjDrawInteractionListener that reads it back. Download tracking is attached
 * lazily and only for download ads.
 */
package com.dallara.shadow.branch.source.csj;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.dallara.mediation.R;
import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.IDownloadListener;
import com.dallara.shadow.mediation.api.IMaterialInteractionListener;
import com.dallara.shadow.mediation.display.api.IMaterialView;
import com.dallara.shadow.mediation.source.MaterialListeners;
import com.dallara.shadow.mediation.source.Image;
import com.dallara.shadow.mediation.source.NativeMaterialBase;

import java.util.List;

/**
 * Draw竖版播放的广告材料(CSJ广告).
 * 由{@link CsjDrawLoader}加载和转换.
 *
 * @see CsjDrawLoader
 */
public class CsjDrawMaterial extends NativeMaterialBase {
    private TTDrawFeedAd drawAd;
    /**
     * This is created at most once per material by bindDownloadListener, so repeated registrations
     * never attach a second SDK download listener.
     */
    private TTAppDownloadListener downloadListener;

    public CsjDrawMaterial(TTDrawFeedAd ad) {
        super(CsjAdParams.from(ad));
        this.drawAd = ad;
    }

    @Override
    public String getTitle() {
        // Both SDK strings are passed so SdkCore can choose the title; getDesc passes the same
        // pair to choose the description.
        String title = drawAd.getTitle();
        String desc = drawAd.getDescription();
        return SdkCore.getInstance().pickTitle(title, desc);
    }

    @Override
    public String getDesc() {
        String title = drawAd.getTitle();
        String desc = drawAd.getDescription();
        return SdkCore.getInstance().pickDesc(title, desc);
    }

    @Override
    public void bindLabelView(ImageView iconView, int label_style) {
        if (iconView == null) {
            return;
        }
        iconView.setVisibility(View.VISIBLE);
        // label_style 1 selects the round label drawable, and any other value selects the plain
        // one.
        int resId = label_style == 1 ? R.drawable.xm_label_csj_plus_round : R.drawable.xm_label_csj_plus;
        iconView.setImageResource(resId);
    }

    @Override
    public String getSource() {
        return drawAd.getSource();
    }

    @Override
    public List<Image> getImageList() {
        return null;
    }

    @Override
    public int getMaterialType() {
        // CsjDrawLoader drops materials that return -1 here, so only mode 15 ads leave the loader.
        return 15 == drawAd.getImageMode() ? 15 : -1;
    }

    @Override
    public View getTemplateMediaView(Context context) {
        final int imageMode = drawAd.getImageMode();
        final boolean isTemplate = 15 == imageMode;
        if (isTemplate) {
            return drawAd.getAdView();
        }
        return null;
    }

    @Override
    public boolean isDownload() {
        final int type = drawAd.getInteractionType();
        // 4: the ad opens a download
        return (4 == type);
    }

    @Override
    public void bindMaterialView(IMaterialView viewRenderer) {
        // 无操作
    }

    @Override
    public void registerView(Context context, ViewGroup container, List<View> clickViews, List<View> creativeViews, IMaterialInteractionListener listener) {
        // The wrapper is stored before the SDK registration so that SDK events can find a listener
        // through getAdEventListener.
        MaterialListeners.InteractionWrapper holder = new MaterialListeners.InteractionWrapper(this, listener);
        setInteractionListener(holder);
        prepareRegister();

        drawAd.registerViewForInteraction(container, clickViews, creativeViews, new CsjDrawInteractionListener(this));
    }

    @Override
    public void registerDownloadListener(IDownloadListener listener) {
        // For non-download ads the listener is ignored, so the base class never holds it.
        if (isDownload()) {
            super.registerDownloadListener(listener);
            bindDownloadListener();
        }
    }

    private void bindDownloadListener() {
        if (downloadListener == null) {
            downloadListener = CsjDownloadListeners.create(this);
            drawAd.setDownloadListener(downloadListener);
        }
    }
}
