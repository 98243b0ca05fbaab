// Part of the AMap stand-in: what MapView and TextureMapView share (the map, its surface child,
// and turning touches into the map's gestures: tap, double tap, long press, drag, fling).
package com.amap.api.maps;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptorFactory;

final class MapViewSupport {
    final AMap map;
    private final GestureDetector detector;

    MapViewSupport(FrameLayout view) {
        BitmapDescriptorFactory.setContext(view.getContext());
        map = new AMap(view);
        view.addView(new MapSurface(view.getContext()),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                map.onDown(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                map.onSingleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                map.onDoubleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.onLongPress(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                map.onScroll(distanceX, distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                map.onFling(velocityX, velocityY);
                return true;
            }
        });
    }

    boolean onTouchEvent(MotionEvent event) {
        map.onTouch(event);
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            map.onUp(event.getX(), event.getY());
        }
        return true;
    }
}
