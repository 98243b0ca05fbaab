/*
 * Requests one native unified ad for a position id and reports the outcome through a
 * GdtBannerListener. The SDK answers asynchronously. A loaded ad is wrapped in a BannerModel,
 * while an empty list or a no-ad error both give the listener null.
 */
package com.velneria.ads.gdt.banner;

import android.content.Context;

import com.ads.base.utils.Trace;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GdtBannerRequest {

    public void requestBanner(Context mContext, String posId, GdtBannerListener listener) {
        NativeUnifiedAD adManager = new NativeUnifiedAD(mContext, posId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (list == null || list.isEmpty()) {
                    Trace.log("ads_banner_sdk", "【GdtBannerRequest】 [onSuccess] size: 0");
                    listener.requestResult(null);
                } else {
                    // Only the first ad is used, and any extra entries are ignored.
                    NativeUnifiedADData data = list.get(0);
                    BannerModel model = new BannerModel();
                    model.setAd(data);
                    Trace.log("ads_banner_sdk", "【GdtBannerRequest】 [onSuccess] desc: " + data.getDesc());

                    listener.requestResult(model);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                Trace.log("ads_banner_sdk", "【GdtBannerRequest】 [onError] code: " + adError.getErrorCode() + " & msg: " + adError.getErrorMsg());
                // A failure reaches the listener the same way as an empty result, so the listener
                // cannot tell the two apart.
                listener.requestResult(null);
            }
        });

        // 只请求一条广告
        adManager.loadData(1);
    }

}
