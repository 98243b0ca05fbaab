/*
 * Holds a view together with a NativeExpressADListener so both travel as one value; each getter
 * returns whatever was last set, or null before any set.
 */
package com.velneria.ads.bz.feed;

import android.view.View;

import com.velneria.ads.bz.listener.NativeExpressADListener;

public class BzExpressAd {

    private NativeExpressADListener listener;
    private View view;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public NativeExpressADListener getListener() {
        return listener;
    }

    public void setListener(NativeExpressADListener listener) {
        this.listener = listener;
    }

}
