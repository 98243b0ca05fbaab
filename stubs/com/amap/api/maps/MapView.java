// Stand-in for AMap's com.amap.api.maps.MapView (AMap 3D map SDK, not served here; the real one holds a native GL surface):
// a plain FrameLayout that owns the stand-in AMap, tells it when it has been laid out, and turns
// touches into the map's gestures. Lifecycle calls are accepted; nothing is rendered.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final MapViewSupport support;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        support = new MapViewSupport(this);
    }

    public AMap getMap() {
        return support.map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        support.map.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        support.map.onViewLaidOut();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return support.onTouchEvent(event);
    }
}
