package com.dallara.shadow.branch.source.csj;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.LoadMaterialError;

import java.util.List;

/**
 * 网络请求结果回调
 */
public class LoadListener implements TTAdNative.NativeExpressAdListener {
    public final CsjNativeLoader loader;
    public final LoadCallback callback;
    public final AdRequest request;

    public LoadListener(CsjNativeLoader l, LoadCallback cb, AdRequest rq) {
        this.loader = l;
        this.callback = cb;
        this.request = rq;
    }

    /**
     * The SDK code and message are passed through unchanged, with an AdErrorException carrying the
     * same values as the cause.
     */
    @Override
    public void onError(int i, String s) {
        AdErrorException throwable = new AdErrorException(i, s);
        LoadMaterialError error = new LoadMaterialError(i, s, throwable);
        callback.onError(error);
    }

    /**
     * Only the first ad is rendered, but the whole list is kept for wrapping once rendering
     * succeeds. A null or empty list is reported through onError.
     */
    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (list == null || list.isEmpty()) {
            onError(-1, "no ad returned");
            return;
        }

        TTNativeExpressAd ad = list.get(0);
        ad.setExpressInteractionListener(new RenderListener(this, list));
        ad.render();
    }
}
