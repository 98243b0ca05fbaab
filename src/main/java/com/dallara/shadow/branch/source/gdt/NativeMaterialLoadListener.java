package com.dallara.shadow.branch.source.gdt;

import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.source.AdRequest;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 功 能：Gdt 原生广告加载监听器
 */
public class NativeMaterialLoadListener implements NativeADUnifiedListener {
    // 外部类
    public final NativeMaterialLoader loader;
    // 回调
    public final LoadCallback<NativeMaterial> callback;
    // 请求
    public final AdRequest request;

    public NativeMaterialLoadListener(NativeMaterialLoader loader, LoadCallback<NativeMaterial> callback, AdRequest request) {
        this.loader = loader;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        final List<NativeMaterial> result = NativeMaterialLoader.buildMaterialsFor(loader, list, request);
        // 没有数据返回，物料构建失败
        if (result == null || result.isEmpty()) {
            callback.onError(new GdtMaterialError(7, "no data back!"));
            return;
        }

        // The result cannot be empty here, so this branch means exactly one material. The pattern
        // is read from the kept material's raw ad. Several materials are reported at once,
        // without any preload.
        if (result.size() <= 1) {
            NativeUnifiedADData gdtData = NativeMaterial.getAdData(result.get(0));
            if (gdtData.getAdPatternType() == 2) {
                // 视频广告需要进行缓存
                gdtData.preloadVideo(new NativeVideoPreloadListener(this, result));
            } else {
                callback.onSuccess(result);
            }
        } else {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // Error 5 carries the SDK's message but not its code.
        callback.onError(new GdtMaterialError(5, adError.getErrorMsg()));
    }
}
