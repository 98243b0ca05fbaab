// Part of the AMap stand-in (replaces the native GL surface inside AMap's MapView): an empty
// child view; work queued for the "render thread" runs later on the main thread, in order.
package com.amap.api.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.autonavi.base.amap.api.mapcore.IGLSurfaceView;

final class MapSurface extends View implements IGLSurfaceView {
    private final Handler handler = new Handler(Looper.getMainLooper());

    MapSurface(Context context) {
        super(context);
    }

    @Override
    public void queueEvent(Runnable event) {
        handler.post(event);
    }
}
