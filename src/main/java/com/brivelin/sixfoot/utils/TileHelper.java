/*
 * Counts or reports map tiles covering a rectangle given by two corner points, which may be map
 * points or screen points on a MapView, summed over a list of zoom levels. A single eager instance
 * is shared through getInstance.
 */
package com.brivelin.sixfoot.utils;

import android.graphics.Point;

import com.obverio.maps.applib.view.MapView;
import org.b.a.a.b_2;

import java.util.List;

public class TileHelper {
    private static TileHelper instance = new TileHelper();

    private TileHelper() {
    }

    public static TileHelper getInstance() {
        return instance;
    }

    public int[] getTileIndexRange(b_2 point1, b_2 point2) {
        // Returns b() then a() of the first point, then the same two of the second, with no
        // ordering or conversion.
        int[] r=new  int[]{
                point1.b(),
                point1.a(),
                point2.b(),
                point2.a()
        };
        return r;
    }

    public int[] getTileIndexRangeForView(MapView mapView, Point point1, Point point2) {
        // Each screen point's x and y go through mapView.c().i().a before the results are passed
        // on.
        b_2 geoPoint1=mapView.c().i().a(point1.x, point1.y);
        b_2 geoPoint2=mapView.c().i().a(point2.x, point2.y);
        return getTileIndexRange(geoPoint1, geoPoint2);
    }

    public int countTilesAtZoom(b_2 point1, b_2 point2, List<Integer> zoomLevels, int mapId) {

        int count=0;
        for(int z=0;z<zoomLevels.size();z++) {
            int zoom=zoomLevels.get(z);

            // Each corner's tile comes from c_2.a with the point's d() and c(), the zoom and
            // mapId; below, index 0 is read as the column and index 1 as the row.
            int[] tile1 = org.b.a.b.a.c_2.a(point1.d(),
                    point1.c(),
                    zoom,
                    null,
                    mapId);

            int[] tile2 = org.b.a.b.a.c_2.a(point2.d(),
                    point2.c(),
                    zoom,
                    null,
                    mapId);

            // Corners may come in any order; min and max make each range ascending.
            int x1 = Math.min(tile1[0], tile2[0]);
            int x2= Math.max(tile1[0], tile2[0]);
            int y1= Math.min(tile1[1], tile2[1]);
            int y2= Math.max(tile1[1], tile2[1]);

            // Counts are inclusive: tiles (3,5) and (6,4) give x 3..6 and y 4..5, so 4 × 2 = 8
            // tiles.
            int w = x2 - x1 + 1;
            int h = y2 - y1 + 1;
            // Duplicate zoom levels are added again, an empty list gives 0, and the int total
            // wraps past 2147483647.
            count +=w * h;
        }

        return count;
    }

    public int countTilesForView(MapView mapView, Point point1, Point point2, List<Integer> zoomLevels) {
        int count=0;

        b_2 point11=mapView.c().i().a(point1.x, point1.y);
        b_2 point12=mapView.c().i().a(point2.x, point2.y);
        for(int i=0;i<zoomLevels.size();i++) {
            int zoom=zoomLevels.get(i);
            // Counts the same way as countTilesAtZoom, but the tile coordinates come from
            // mapView.c().a().a for each converted point.
            int[] tile1 = mapView.c().a().a(point11, zoom);
            int[] tile2 = mapView.c().a().a(point12, zoom);

            int x1 = Math.min(tile1[0], tile2[0]);
            int x2 = Math.max(tile1[0], tile2[0]);
            int y1 = Math.min(tile1[1], tile2[1]);
            int y2 = Math.max(tile1[1], tile2[1]);

            int w = x2 - x1 + 1;
            int h = y2 - y1 + 1;
            count +=w * h;
        }

        return count;
    }
}
