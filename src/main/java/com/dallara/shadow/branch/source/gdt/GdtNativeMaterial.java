/*
 * Adapts one unified native ad data object to NativeMaterialBase. Title, description, download
 * flag and eCPM level are read live from that data, with pickTitle and pickDesc choosing between
 * its title and desc. registerView wraps the interaction listener, binds the container and click
 * views, and for type 15 also binds a lazily created media view. Finally it installs a
 * NativeEventListener. Resume, pause and video playback calls are forwarded to the data object.
 */
package com.dallara.shadow.branch.source.gdt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallara.mediation.R;
import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.IMaterialInteractionListener;
import com.dallara.shadow.mediation.display.api.IMaterialView;
import com.dallara.shadow.mediation.source.Image;
import com.dallara.shadow.mediation.source.MaterialListeners;
import com.dallara.shadow.mediation.source.NativeMaterialBase;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public class GdtNativeMaterial extends NativeMaterialBase {
    /**
     * The source of every value and action here; NativeEventListener reaches it through
     * getNativeData.
     */
    public NativeUnifiedADData nativeData;
    /**
     * Created on the first getTemplateMediaView call for a type-15 material, then reused.
     */
    public MediaView mediaView;

    public GdtNativeMaterial(NativeUnifiedADData data) {
        super(GdtNativeAdapter.convert(data));
        this.nativeData = data;
    }

    public static NativeUnifiedADData getNativeData(GdtNativeMaterial material) {
        return material.nativeData;
    }

    @Override
    public String getDesc() {
        // Both the title and desc go to pickDesc, so the chosen description can depend on the
        // title too.
        String d, t;
        t = nativeData.getTitle();
        d = nativeData.getDesc();
        return SdkCore.getInstance().pickDesc(t, d);
    }

    @Override
    public String getTitle() {
        // The same pair goes to pickTitle, so title and description are chosen together from two
        // source strings.
        String d, t;
        t = nativeData.getTitle();
        d = nativeData.getDesc();
        return SdkCore.getInstance().pickTitle(t, d);
    }

    @Override
    public String getSource() {
        return "广点通";
    }

    @Override
    public boolean isDownload() {
        return nativeData.isAppAd();
    }

    @Override
    public String getEcpmLevel() {
        return nativeData.getECPMLevel();
    }

    @Override
    public List<Image> getImageList() {
        // This class supplies no image list, so callers get null.
        return null;
    }

    @Override
    public View getTemplateMediaView(Context context) {
        // Later calls return the cached view, so registerView binds the same instance any earlier
        // caller received.
        if (mediaView != null) {
            return mediaView;
        }
        int type = getMaterialType();
        // Only type 15 gets a media view. Any other type returns null on every call and caches
        // nothing.
        if (type == 15) {
            mediaView = new MediaView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            mediaView.setLayoutParams(params);
            return mediaView;
        }

        return null;
    }

    @Override
    public int getAdvType() {
        // Always 3, the same value GDTInjector uses as av when building this source's keys.
        return 3;
    }

    @Override
    public void registerView(Context context
            , ViewGroup container, List<View> clickViews, List<View> creativeViews
            , IMaterialInteractionListener listener) {
        // The interaction listener is set and prepareRegister runs before any binding with the
        // SDK.
        setInteractionListener(new MaterialListeners.InteractionWrapper(this, listener));
        prepareRegister();

        // The cast requires a NativeAdContainer. wrapMaterialView is what guarantees one, so it
        // must run before this or the cast fails.
        NativeAdContainer adContainer = (NativeAdContainer) container;
        nativeData.bindAdToView(context, adContainer, null, clickViews);
        View templateMediaView = getTemplateMediaView(context);
        if (templateMediaView != null) {
            MediaView mediaView = (MediaView) templateMediaView;
            // Autoplay is muted, the detail page is on and user control is off, with autoplay
            // policy 1.
            VideoOption videoOption = new VideoOption.Builder()
                    .setAutoPlayMuted(true)
                    .setEnableDetailPage(true)
                    .setAutoPlayPolicy(1)
                    .setEnableUserControl(false)
                    .build();
            nativeData.bindMediaView(mediaView, videoOption, null);
        }
        // Runs after bindAdToView, so it sees the children as they are after binding. Only the
        // last child is checked.
        removeTrailingImage(adContainer);

        // Installed last, so click, exposure and status events go to a NativeEventListener that
        // reads this material's listeners.
        nativeData.setNativeAdEventListener(new NativeEventListener(this));
    }

    @Override
    public void onResume() {
        nativeData.resume();
    }

    @Override
    public void onPause() {
        // Stops the video rather than pausing it, whereas pauseVideo below pauses.
        nativeData.stopVideo();
    }

    @Override
    public void pauseVideo() {
        nativeData.pauseVideo();
    }

    @Override
    public void resumeVideo() {
        nativeData.resumeVideo();
    }

    @Override
    public void setLabelImage(ImageView imageView, int radio) {
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            int resId;
            // Only radio equal to 1 selects the round label, and any other value gets the plain
            // one. A null imageView is skipped entirely.
            if (1 == radio) {
                resId = R.drawable.xm_label_gdt_plus_round;
            } else {
                resId = R.drawable.xm_label_gdt_plus;
            }
            imageView.setImageResource(resId);
        }
    }

    @Override
    public void wrapMaterialView(IMaterialView v) {
        View rawView = v.getWrapper();
        // Wraps only when the current wrapper is not already a NativeAdContainer, so repeated
        // calls do not nest containers.
        if (!(rawView instanceof NativeAdContainer)) {
            Context context = v.getRoot().getContext();
            v.wrappedIn(new NativeAdContainer(context));
        }
    }

    @Override
    public int getMaterialType() {
        int type = nativeData.getAdPatternType();
        // pattern type 2 is a native video ad
        if (type == 2) {
            return 15;
        }

        // Any other pattern, for example 1, yields -1, which GdtDrawLoader filters out.
        return -1;
    }

    private void removeTrailingImage(NativeAdContainer container) {
        int count = container.getChildCount();
        // An empty container has no last child to check.
        if (count <= 0) {
            return;
        }

        View removeView = container.getChildAt(count - 1);
        if (removeView instanceof ImageView) {
            container.removeView(removeView);
        }
    }
}
