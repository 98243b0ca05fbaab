/*
 * Adapts one native ad data object to NativeMaterialBase. It exposes title, description and
 * images, picks a material type from the ad's pattern type and image count, and binds the ad to
 * the host's views. NativeMaterialLoader builds it and drops any instance whose type is -1.
 * registerView casts its container to NativeAdContainer, and wrapMaterialView is what places the
 * view inside one. After registration, NativeMaterialEventListener turns the SDK's exposure, click
 * and download-status events into mediation callbacks.
 */
package com.dallara.shadow.branch.source.gdt;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallara.mediation.R;
import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.IMaterialInteractionListener;
import com.dallara.shadow.mediation.display.api.IMaterialView;
import com.dallara.shadow.mediation.source.MaterialListeners;
import com.dallara.shadow.mediation.source.NativeMaterialBase;
import com.dallara.shadow.mediation.source.Image;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 功 能：Gdt原生广告物料
 */
public class NativeMaterial extends NativeMaterialBase {
    /**
     * 广点通数据对象
     */
    public NativeUnifiedADData adData;
    /**
     * Created lazily by getTemplateMediaView for type-5 material and reused on later calls.
     */
    public MediaView mediaView;

    /**
     * 构造方法
     *
     * @param adData 广点通数据对象
     */
    public NativeMaterial(NativeUnifiedADData adData) {
        super(GdtNativeAdapter.convert(adData));
        this.adData = adData;
    }

    public static NativeUnifiedADData getAdData(NativeMaterial material) {
        return material.adData;
    }

    @Override
    public String getSource() {
        return "广点通";
    }

    @Override
    public int getAdvType() {
        return 3;
    }

    @Override
    public boolean isDownload() {
        return adData.isAppAd();
    }

    @Override
    public String getTitle() {
        String title = adData.getTitle();
        String desc = adData.getDesc();

        // Both strings go to SdkCore, which chooses the title; getDesc passes the same pair to
        // pickDesc.
        return SdkCore.getInstance().pickTitle(title, desc);
    }

    @Override
    public String getDesc() {
        String title = adData.getTitle();
        String desc = adData.getDesc();
        return SdkCore.getInstance().pickDesc(title, desc);
    }

    @Override
    public List<Image> getImageList() {
        int adPatternType = adData.getAdPatternType();
        List<Image> result = new ArrayList<>();
        Image image;

        // Pattern 3 takes at most three URLs, each marked 1200x800. With five URLs the list holds
        // the first three; with two it holds only the first; a null or empty list yields no
        // images.
        if (adPatternType == 3) {
            List<String> img = adData.getImgList();
            if (img != null && img.size() >= 3) {
                for (int i = 0; i < img.size() && i < 3; i++) {
                    image = new Image(img.get(i), 1200, 800);
                    result.add(image);
                }
            } else if (img != null && img.size() > 0) {
                image = new Image(img.get(0), 1200, 800);
                result.add(image);
            }
        } else if (adPatternType == 4) {
            String picUrl = adData.getImgUrl();
            if (TextUtils.isEmpty(picUrl)) {
                picUrl = adData.getIconUrl();
            }

            if (TextUtils.isEmpty(picUrl)) {
                return result;
            }

            image = new Image(picUrl, 1280, 720);
            result.add(image);
        } else if (adPatternType == 1) {
            String picUrl = adData.getImgUrl();
            if (TextUtils.isEmpty(picUrl)) {
                picUrl = adData.getIconUrl();
            }

            if (TextUtils.isEmpty(picUrl)) {
                return result;
            }

            image = new Image(picUrl, 1280, 720);
            result.add(image);
        }

        // Any other pattern type gives an empty list.
        return result;
    }

    /**
     * @return - 返回素材类型
     */
    @Override
    public int getMaterialType() {
        // Derived on each call: pattern 2 gives 5 without looking at images. Patterns 1 and 4 give
        // 3 with an image and -1 without one. Pattern 3 gives 4 with three images, 2 with fewer,
        // and -1 with none. Any other pattern gives 2. For example, pattern 3 with two URLs yields
        // one image and so type 2.
        int adPatternType = adData.getAdPatternType();
        List<Image> images;
        if (adPatternType == 2) {
            return 5;
        } else if (adPatternType == 1 || adPatternType == 4) {
            images = getImageList();
            if (images != null && images.size() > 0) {
                return 3;
            }
            return -1;
        } else if (adPatternType == 3) {
            images = getImageList();
            if (images == null || images.isEmpty()) {
                return -1;
            }

            if (images.size() >= 3) {
                return 4;
            } else {
                return 2;
            }
        }

        return 2;
    }

    @Override
    public String getEcpmLevel() {
        return adData.getECPMLevel();
    }

    @Override
    public void setLabelImage(ImageView view, int platform) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            int mipmapLabel;

            // A platform value of 1 picks the round label drawable and any other value the plain
            // one; a null view is ignored.
            if (1 == platform) {
                mipmapLabel = R.drawable.xm_label_gdt_plus_round;
            } else {
                mipmapLabel = R.drawable.xm_label_gdt_plus;
            }

            view.setImageResource(mipmapLabel);
        }
    }

    /**
     * 确保素材视图包裹在 NativeAdContainer 中
     *
     * @param root 素材视图
     */
    @Override
    public void wrapMaterialView(IMaterialView root) {
        View warpedView = root.getWrapper();
        // Returning when the view is already wrapped keeps repeated calls from nesting a second
        // container.
        if (warpedView instanceof NativeAdContainer) {
            return;
        }

        Context context = root.getRoot().getContext();
        NativeAdContainer warpedParent = new NativeAdContainer(context);
        root.wrappedIn(warpedParent);
    }

    @Override
    public void registerView(Context context,
                             ViewGroup container,
                             List<View> touchableWidgets,
                             List<View> mediaWidgets,
                             IMaterialInteractionListener listener) {
        // Installed before prepareRegister and the SDK binding, so the base class already holds it
        // when binding starts.
        setInteractionListener(new MaterialListeners.InteractionWrapper(this, listener));

        prepareRegister();

        // Throws ClassCastException unless the container is a NativeAdContainer, as produced by
        // wrapMaterialView; only touchableWidgets are handed to the SDK.
        final NativeAdContainer warpedParent = (NativeAdContainer) container;
        adData.bindAdToView(context, warpedParent, null, touchableWidgets);

        // Non-null only for type-5 material; the video plays muted on autoplay, with a detail page
        // and without user controls.
        View mediaView = getTemplateMediaView(context);
        if (mediaView != null) {
            MediaView media = (MediaView) mediaView;
            VideoOption option = new VideoOption.Builder()
                    .setAutoPlayMuted(true)
                    .setEnableDetailPage(true)
                    .setAutoPlayPolicy(1)
                    .setEnableUserControl(false)
                    .build();
            adData.bindMediaView(media, option, null);
        }

        // Runs after binding; only the container's last child is checked, and it is removed only
        // when it is an ImageView.
        removeLastImageView(warpedParent);
        // From here on, SDK events go through NativeMaterialEventListener, which reads this
        // material's callback and download listeners.
        adData.setNativeAdEventListener(new NativeMaterialEventListener(this));
    }

    @Override
    public void onPause() {
        adData.stopVideo();
    }

    @Override
    public void onResume() {
        adData.resume();
    }

    @Override
    public void resumeVideo() {
        adData.resumeVideo();
    }

    @Override
    public void pauseVideo() {
        adData.pauseVideo();
    }

    @Override
    public View getTemplateMediaView(Context context) {
        if (mediaView != null) {
            return mediaView;
        }

        // Uses getMaterialType, so only pattern-2 ads get a view; for every other type
        // registerView binds no video.
        if (getMaterialType() == 5) {
            mediaView = new MediaView(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mediaView.setLayoutParams(lp);
            return mediaView;
        }

        return null;
    }

    private void removeLastImageView(NativeAdContainer warpedParent) {
        int count = warpedParent.getChildCount();
        if (count > 0) {
            View imgView = warpedParent.getChildAt(count - 1);
            if (imgView instanceof ImageView) {
                warpedParent.removeView(imgView);
            }
        }
    }
}
