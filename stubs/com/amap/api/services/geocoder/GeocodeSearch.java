// Stand-in for AMap's com.amap.api.services.geocoder.GeocodeSearch (AMap search SDK, not served
// here). The geocoding service is AMap's server, which cannot be reached from here: every query
// fails as a network error (AMapException 1804), synchronously by exception, asynchronously
// through the listener's error code on the main thread. No address is ever made up.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        throw unreachable();
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        if (l == null) return;
        final int code = unreachable().getErrorCode();
        handler.post(() -> l.onRegeocodeSearched(null, code));
    }

    private static AMapException unreachable() {
        return new AMapException("geocoding server unreachable",
                AMapException.CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION);
    }
}
