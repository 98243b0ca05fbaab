/*
 * Banner loader. load only schedules a BannerLoadTask on the main thread, and results reach the
 * callback later through BannerListener. BannerHolder carries the banner view and its material
 * between that task and that listener. createBannerMaterial is a static bridge so the listener can
 * reach the private factory.
 */
package com.dallara.shadow.branch.source.gdt;

import android.content.Context;

import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.api.MaterialLoader;
import com.dallara.shadow.mediation.source.AdRequest;
import com.qq.e.ads.banner2.UnifiedBannerView;

public class GdtBannerLoader implements MaterialLoader<GdtBannerMaterial> {

    @Override
    public void load(Context context, AdRequest request, LoadCallback<GdtBannerMaterial> callback) {
        // Posted at the front of the main queue, so it runs before other pending main-thread
        // messages. load itself returns at once, before anything is loaded.
        SdkCore.getInstance().getMainHandler().postAtFrontOfQueue(new BannerLoadTask(this, callback, request));
    }

    private GdtBannerMaterial newBannerMaterial(UnifiedBannerView view, AdRequest request) {
        return new GdtBannerMaterial(view);
    }

    /**
     * One holder per load. BannerLoadTask sets the view before loadAD, and BannerListener sets the
     * material in onADReceive; the static accessors simply read or write those two fields.
     */
    public static class BannerHolder {
        public UnifiedBannerView bannerView;
        public GdtBannerMaterial material;

        public static UnifiedBannerView setBannerView(BannerHolder holder, UnifiedBannerView v) {
            holder.bannerView = v;
            return v;
        }

        public static UnifiedBannerView getBannerView(BannerHolder holder) {
            return holder.bannerView;
        }

        public static GdtBannerMaterial setMaterial(BannerHolder holder, GdtBannerMaterial v) {
            holder.material = v;
            return v;
        }

        public static GdtBannerMaterial getMaterial(BannerHolder holder) {
            return holder.material;
        }
    }

    public static GdtBannerMaterial createBannerMaterial(GdtBannerLoader loader, UnifiedBannerView view, AdRequest request) {
        return loader.newBannerMaterial(view, request);
    }
}
