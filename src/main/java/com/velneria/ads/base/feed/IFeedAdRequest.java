/*
 * Contract for starting a feed ad request with a context, a result callback and an options map.
 */
package com.velneria.ads.base.feed;

import android.content.Context;

import com.velneria.ads.AdRequestCallback;

import java.util.Map;

public interface IFeedAdRequest {

    void requestAd(Context mContext, AdRequestCallback callback, Map<String, Object> map);

}
