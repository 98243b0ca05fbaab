/*
 * Holds an ad and the callback for its result, and starts the load by queuing an image request.
 * LoadCallback and ImageCallback later read both fields back through the static getters.
 */
package com.dallara.fs.adload;

import com.dallara.fs.AdInfo;
import com.dallara.fs.listener.AdRequestParams;
import com.dallara.shadow.base.SdkCore;

public class AdImageLoadTask {
    public AdInfo ad;
    public AdRequestParams callback;

    public AdImageLoadTask(AdInfo adInfo, AdRequestParams adRequestParams) {
        this.ad = adInfo;
        this.callback = adRequestParams;
    }

    public static AdRequestParams getCallback(AdImageLoadTask task) {
        return task.callback;
    }

    public static AdInfo getAd(AdImageLoadTask task) {
        return task.ad;
    }

    /**
     * The request reports to a LoadCallback that holds this task, which is how results reach the
     * callback field.
     */
    public void load() {
        ImageRequestConfig imageRequestConfig = new ImageRequestConfig(this.ad);
        ImageRequest imageRequest = new ImageRequest(imageRequestConfig, new LoadCallback(this));
        SdkCore.getRequestQueue().add(imageRequest);
    }
}
