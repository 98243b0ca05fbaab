/*
 * Delivers a fixed configuration error to a load callback as a Runnable. A loader can post it to a
 * handler, so the failure is reported after load returns rather than inside it.
 */
package com.dallara.shadow.branch.source.ks;

import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.source.LoadMaterialError;

public class ConfigErrorTask implements Runnable {

    public final LoadCallback callback;
    public final KsRewardVideoLoader loader;

    public ConfigErrorTask(KsRewardVideoLoader loader, LoadCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void run() {
        final LoadMaterialError error = new LoadMaterialError(90001, "广告位配置错误");
        callback.onError(error);
    }
}
