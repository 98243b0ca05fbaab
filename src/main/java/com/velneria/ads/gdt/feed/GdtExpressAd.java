/*
 * Pairs a NativeExpressADView with the NativeExpressADListener set for it, so a feed entry carries
 * both. GdtExpressAdsRenderer reads the view and stores its listener here. Both fields stay null
 * until set.
 */
package com.velneria.ads.gdt.feed;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

public class GdtExpressAd {

    private NativeExpressAD.NativeExpressADListener listener;
    private NativeExpressADView view;

    public NativeExpressADView getView() {
        return view;
    }

    public void setView(NativeExpressADView view) {
        this.view = view;
    }

    public NativeExpressAD.NativeExpressADListener getListener() {
        return listener;
    }

    public void setListener(NativeExpressAD.NativeExpressADListener listener) {
        this.listener = listener;
    }

}
