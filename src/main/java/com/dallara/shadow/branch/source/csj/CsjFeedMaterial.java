/*
 * Adapts one SDK feed ad to NativeMaterialBase for the mediation display layer. It maps the SDK
 * image mode to a material type, converts SDK images into Image objects, and supplies a default
 * source name. For mode 5 it returns the SDK's own ad view as template media. registerView stores
 * a wrapped interaction listener and then registers the views with the SDK through a
 * CsjFeedInteractionListener that reads that listener back. Download callbacks are wired in only
 * for ads whose interaction type is 4.
 */
package com.dallara.shadow.branch.source.csj;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.dallara.shadow.mediation.source.MaterialListeners;
import com.dallara.mediation.R;
import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.IDownloadListener;
import com.dallara.shadow.mediation.api.IMaterialInteractionListener;
import com.dallara.shadow.mediation.display.api.IMaterialView;
import com.dallara.shadow.mediation.source.NativeMaterialBase;
import com.dallara.shadow.mediation.source.Image;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 网盟信息流(CSJ)的广告材料
 *
 * @see IEmbeddedMaterial
 */
public class CsjFeedMaterial extends NativeMaterialBase {
    private TTFeedAd feedAd;
    /**
     * This is set once by bindDownloadListener and reused afterwards, so this material gives the
     * SDK ad at most one download listener.
     */
    private TTAppDownloadListener downloadListener;

    /**
     * 构造函数
     *
     * @param ad CSJ广告对象
     */
    public CsjFeedMaterial(TTFeedAd ad) {
        super(CsjAdParams.from(ad));
        this.feedAd = ad;
    }

    @Override
    public String getTitle() {
        String title = feedAd.getTitle();
        String desc = feedAd.getDescription();
        // SdkCore decides from the title and description pair which text serves as title; getDesc
        // passes the same pair for the description.
        return SdkCore.getInstance().pickTitle(title, desc);
    }

    @Override
    public String getDesc() {
        String title = feedAd.getTitle();
        String desc = feedAd.getDescription();
        return SdkCore.getInstance().pickDesc(title, desc);
    }

    @Override
    public String getSource() {
        String source = feedAd.getSource();
        // A null or empty SDK source falls back to a fixed label, so callers never receive an
        // empty source from here.
        if (TextUtils.isEmpty(source)) {
            source = "网盟";
        }
        return source;
    }

    @Override
    public List<Image> getImageList() {
        List<TTImage> imageList = feedAd.getImageList();
        // Returns an empty list, not null, when the SDK provides no images.
        if (imageList == null || imageList.isEmpty()) {
            return Collections.emptyList();
        }

        List<Image> images = new ArrayList<>(imageList.size());
        for (TTImage ttImage : imageList) {
            // Each SDK image keeps its URL, width and height, and the order of the SDK list is
            // preserved.
            Image image = new Image(ttImage.getImageUrl(), ttImage.getWidth(), ttImage.getHeight());
            images.add(image);
        }
        return images;
    }

    @Override
    public void bindLabelView(ImageView iconView, int label_style) {
        if (iconView == null) {
            return;
        }
        iconView.setVisibility(View.VISIBLE);
        int resId = label_style == 1 ? R.drawable.xm_label_csj_plus_round : R.drawable.xm_label_csj_plus;
        iconView.setImageResource(resId);
    }

    @Override
    public void bindMaterialView(IMaterialView viewRenderer) {
        // 无操作
    }

    @Override
    public int getMaterialType() {
        int type = -1;
        int imageMode = feedAd.getImageMode();
        // An SDK mode of -1 returns at once; every other value goes through the checks below.
        if (imageMode == -1) {
            return -1;
        }

        // Only these image modes are supported; any other mode maps to -1
        if (imageMode == 2) {
            type = 2;
        } else if (imageMode == 4) {
            type = 4;
        } else if (imageMode == 3) {
            type = 3;
        } else if (imageMode == 16) {
            type = 16;
        } else if (imageMode == 5) {
            type = 5;
        } else if (imageMode == 15) {
            type = 15;
        }

        // Mode 16 gives 16, for example, while mode 7 matches no branch and keeps the initial -1.
        return type;
    }

    @Override
    public boolean isDownload() {
        final int type = feedAd.getInteractionType();
        // 4: the ad opens a download
        return (4 == type);
    }

    @Override
    public void registerView(Context context, ViewGroup container, List<View> clickViews, List<View> creativeViews, IMaterialInteractionListener listener) {
        MaterialListeners.InteractionWrapper holder = new MaterialListeners.InteractionWrapper(this, listener);
        setInteractionListener(holder);
        prepareRegister();

        feedAd.registerViewForInteraction(container, clickViews, creativeViews, new CsjFeedInteractionListener(this));
    }

    @Override
    public void registerDownloadListener(IDownloadListener listener) {
        // Non-download ads ignore the listener, so neither the base class nor the SDK sees it.
        if (isDownload()) {
            super.registerDownloadListener(listener);
            bindDownloadListener();
        }

    }

    private void bindDownloadListener() {
        if (downloadListener == null) {
            downloadListener = CsjDownloadListeners.create(this);
            feedAd.setDownloadListener(downloadListener);
        }
    }

    @Override
    public View getTemplateMediaView(Context context) {
        // Only image mode 5 supplies a template view; every other mode returns null.
        if (feedAd.getImageMode() != 5) {
            return null;
        }
        return feedAd.getAdView();
    }
}
