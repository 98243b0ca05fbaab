/*
 * Runnable posted by KsDrawAdLoader when the placement id is 0 or less; running it reports error
 * 90001 with a fixed message to the load callback.
 */
package com.dallara.shadow.branch.source.ks;

import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.source.LoadMaterialError;

public class KsDrawLoadErrorTask implements Runnable {
    public final KsDrawAdLoader loader;
    public final LoadCallback listener;

    public KsDrawLoadErrorTask(KsDrawAdLoader loader, LoadCallback listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void run() {
        LoadMaterialError error = new LoadMaterialError(90001, "广告位配置错误");
        listener.onError(error);
    }

}
