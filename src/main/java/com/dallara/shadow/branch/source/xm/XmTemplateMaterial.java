/*
 * Adapts a video FeedAd to the mediation template contract, where the ad is shown through a video
 * play view, not through images. The constructor builds an AdEventDispatcher from the ad's
 * AdSession. getTemplateMediaView creates the play view on first use and gives it that dispatcher
 * along with the video url. Pause, resume and lifecycle calls go to that view once it exists, and
 * interaction events come back through XmTemplateInteractionListener.
 */
package com.dallara.shadow.branch.source.xm;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallara.fs.FeedAd;
import com.dallara.fs.MaterialType;
import com.dallara.fs.adplay.AdEventDispatcher;
import com.dallara.fs.core.AdImageManager;
import com.dallara.fs.core.AdSession;
import com.dallara.fs.NativeAd;
import com.dallara.mediation.R;
import com.dallara.shadow.mediation.source.MaterialListeners;
import com.dallara.shadow.mediation.api.IMaterialInteractionListener;
import com.dallara.shadow.mediation.display.api.IMaterialView;
import com.dallara.shadow.mediation.source.NativeMaterialBase;
import com.dallara.shadow.mediation.source.Image;
import com.dallara.shadow.widget.DouYinAdvVideoPlayView;

import java.util.List;

public class XmTemplateMaterial extends NativeMaterialBase {
    /**
     * Cast from the constructor argument, so a FeedAd that is not a NativeAd fails at
     * construction.
     */
    public NativeAd adData;

    public AdEventDispatcher videoController;

    public DouYinAdvVideoPlayView videoView;

    public XmTemplateMaterial(FeedAd adData) {
        super(NativeConverter.toMaterial((NativeAd) adData));
        this.adData = (NativeAd) adData;
        // Built at construction, before any view exists, and later handed to the one play view.
        videoController = new AdEventDispatcher(this.adData.getAdSession(), null);
    }

    @Override
    public List<Image> getImageList() {
        // Returns null, not an empty list, since template materials carry no image list.
        return null;
    }

    @Override
    public View getTemplateMediaView(Context context) {
        // Created on the first call and reused after that; later calls return the same view even
        // when given a different context.
        if (videoView == null) {
            videoView = new DouYinAdvVideoPlayView(context);
            videoView.setSource(adData.getVideoUrl(), videoController);
        }
        return videoView;
    }

    @Override
    public int getMaterialType() {
        int materialType = adData.getMaterialType();
        if (materialType == MaterialType.VIDEO) {
            // Only video ads are kept: every other type returns -1, and XmTemplateLoader drops it.
            return 15;
        }
        return -1;
    }

    @Override
    public void registerView(Context context, ViewGroup parent, List<View> clickView, List<View> creativeView,
                             IMaterialInteractionListener l) {
        setInteractionListener(new MaterialListeners.InteractionWrapper(this, l));
        prepareRegister();
        adData.registerView(parent, clickView, creativeView,
                new XmTemplateInteractionListener(this));
    }

    @Override
    public int getAdvType() {
        return 1;
    }

    @Override
    public void bindCoverImage(ImageView iv, int d) {
        if (iv != null) {
            // Unlike the native material, this sets no label before the corner-mark load starts,
            // so the view keeps its current image until the callback runs.
            iv.setVisibility(View.VISIBLE);
            int adLabelId = R.drawable.adv_label;
            AdSession adInfo = adData.getAdSession();
            if (adInfo != null) {
                String cnMark = adInfo.getCornerMarkUrl();
                if (!TextUtils.isEmpty(cnMark)) {
                    AdImageManager.getInstance().loadImage(iv.getContext(), cnMark,
                            new XmTemplateImageCallback(this, iv));
                    return;
                }
            }
            iv.setImageResource(adLabelId);
        }
    }

    @Override
    public void onPause() {
        // Before getTemplateMediaView has been called there is no view, so pausing and resuming do
        // nothing.
        if (videoView != null) {
            videoView.pausePlayback();
        }
    }

    @Override
    public void onResume() {
        if (videoView != null) {
            videoView.resumePlayback();
        }
    }

    @Override
    public void pauseVideo() {
        if (videoView != null) {
            videoView.pausePlayback();
        }
    }

    @Override
    public void resumeVideo() {
        if (videoView != null) {
            videoView.resumePlayback();
        }
    }

    @Override
    public void setMuted(boolean muted) {
        adData.getAdSession().toggleMute();
    }

    @Override
    public void bindMaterialView(IMaterialView materialView) {
    }

    @Override
    public String getCornermark() {
        AdSession adInfo = adData.getAdSession();
        if (adInfo != null) {
            return adInfo.getCornerMarkUrl();
        }
        return null;
    }
}
