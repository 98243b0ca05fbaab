/*
 * Sets up the preview map when a download begins. It passes the tile source, the midpoint of the
 * tile bounds and the zoom level to mapView. It then converts the corners (minX, minY) and (maxX,
 * maxY) to screen Points, gives them and the map's top edge to rectView, and refreshes the zoom
 * levels.
 */
package com.brivelin.sixfoot.activity;

import android.graphics.Point;

class DownloadStartRunnable implements Runnable {

    final PreviewDownloaderCallback owner;
    final String tileSource;
    final int minX;
    final int maxX;
    final int minY;
    final int maxY;
    final int zoomLevel;

    DownloadStartRunnable(PreviewDownloaderCallback owner, String tileSource, int minX, int maxX, int minY, int maxY, int zoomLevel) {
        this.owner = owner;
        this.tileSource = tileSource;
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        this.zoomLevel = zoomLevel;
    }

    @Override
    public void run() {
        owner.activity.mapView.a(tileSource);
        // The midpoint uses integer division, so minX 100 and maxX 105 give 102. The sum is
        // already an int before the cast.
        owner.activity.mapView.c().a((int) ((minX + maxX) / 2), (int) ((minY + maxY) / 2));
        owner.activity.mapView.c().a(zoomLevel);

        // These conversions run after the zoom level has been passed in, so both corners use the
        // map state that call leaves behind.
        Point pt1 = owner.activity.mapView.c().i().a(new org.b.a.a.b_2(minX, minY));
        Point pt2 = owner.activity.mapView.c().i().a(new org.b.a.a.b_2(maxX, maxY));

        owner.activity.rectView.a(pt1, pt2);

        // getTop is the map view's top edge in its parent's coordinates.
        owner.activity.rectView.a(owner.activity.mapView.getTop());

        owner.activity.populateZoomLevels();
    }
}
