/*
 * Turns map corners, given as GeoPoints or as screen pixels of a MapView, into E6 coordinate
 * arrays. It also counts the map tiles that the rectangle between two corners covers over a list
 * of zoom levels. The pixel-based methods first map pixels to GeoPoints through the tile view's
 * projection. The counting methods add one inclusive tile rectangle per zoom level. The single
 * instance is created eagerly and holds no state.
 */
package com.brivelin.sixfoot.utils;

import android.graphics.Point;

import com.obverio.maps.applib.view.MapView;

import java.util.List;

import org.velrolor.osm.util.GeoPoint;
import org.velrolor.osm.views.util.Util;

public class MapDownloadUtils {

    private static MapDownloadUtils instance = new MapDownloadUtils();

    public static MapDownloadUtils getInstance() {
        return instance;
    }

    private MapDownloadUtils() {
    }

    /**
     * 根据左上角、右下角 获取 tile 范围
     */
    public int[] getTileRange(GeoPoint pTopLeft, GeoPoint pBottomRight) {

        // Returns corner coordinates, not tile numbers: the top-left latitude and longitude, then
        // the bottom-right ones, each as an E6 integer.
        return new int[]{
                pTopLeft.getLatitudeE6(),
                pTopLeft.getLongitudeE6(),
                pBottomRight.getLatitudeE6(),
                pBottomRight.getLongitudeE6()};
    }

    /**
     * 获取某一个视图的图片 tile 范围
     */
    public int[] getViewTileRange(MapView mapView, Point pTopLeft, Point pBottomRight) {

        // Pixels are mapped through the projection of the view as it is currently panned and
        // zoomed, so the result depends on the map's state at call time.
        GeoPoint geoTopLeft = mapView.getTileView().getProjection().fromPixels(pTopLeft.x, pTopLeft.y);
        GeoPoint geoBottomRight = mapView.getTileView().getProjection().fromPixels(pBottomRight.x, pBottomRight.y);

        return new int[]{
                geoTopLeft.getLatitudeE6(),
                geoTopLeft.getLongitudeE6(),
                geoBottomRight.getLatitudeE6(),
                geoBottomRight.getLongitudeE6()};
    }

    /**
     * 计算 tile 数量
     * @param pTopLeft 左上角
     * @param pBottomRight 右下角
     * @param pZoomLevels 缩放级别
     * @param pTilePixel 每一个tile的像素值，比如 256
     */
    public int countTiles(GeoPoint pTopLeft, GeoPoint pBottomRight, List<Integer> pZoomLevels, int pTilePixel) {

        int count = 0;
        for (int i = 0; i < pZoomLevels.size(); i++) {
            int zoomLevel = pZoomLevels.get(i);
            int[] xyStart = Util.getMapTileFromCoordinates(pTopLeft.getLatitude(), pTopLeft.getLongitude(), zoomLevel, null, pTilePixel);
            int[] xyEnd = Util.getMapTileFromCoordinates(pBottomRight.getLatitude(), pBottomRight.getLongitude(), zoomLevel, null, pTilePixel);

            // Taking the minimum and maximum gives the same count whichever way the corners or the
            // tile axes run.
            int xStart = xyStart[0] < xyEnd[0] ? xyStart[0] : xyEnd[0];
            int xEnd = xyEnd[0] > xyStart[0] ? xyEnd[0] : xyStart[0];
            int yStart = xyStart[1] < xyEnd[1] ? xyStart[1] : xyEnd[1];
            int yEnd = xyEnd[1] > xyStart[1] ? xyEnd[1] : xyStart[1];

            // Both ends are inclusive: x from 10 to 12 and y from 5 to 6 give 3 × 2 = 6 tiles. The
            // counts of all zoom levels are added, so a level listed twice counts twice and an
            // empty list gives 0.
            count += (xEnd - xStart + 1) * (yEnd - yStart + 1);
        }
        return count;
    }


    /**
     * @param pTopLeft     屏幕左上角的坐标
     * @param pBottomRight 屏幕右下角的坐标
     * @param pZoomLevels  指需要下载的 zoom 级别
     */
    public int countViewTiles(MapView mapView, Point pTopLeft, Point pBottomRight, List<Integer> pZoomLevels) {

        // 把坐标转换为 geoPoint
        GeoPoint geoTopLeft = mapView.getTileView().getProjection().fromPixels(pTopLeft.x, pTopLeft.y);
        GeoPoint geoBottomRight = mapView.getTileView().getProjection().fromPixels(pBottomRight.x, pBottomRight.y);

        int count = 0;
        for (int i = 0; i < pZoomLevels.size(); i++) {
            int zoomLevel = pZoomLevels.get(i);
            // Tile indices here come from the map's tile overlay rather than from Util, and no
            // tile size is passed in.
            int[] xyStart = mapView.getTileView().getTileOverlay().getTileXY(geoTopLeft, zoomLevel);
            int[] xyEnd = mapView.getTileView().getTileOverlay().getTileXY(geoBottomRight, zoomLevel);

            int xStart = xyStart[0] < xyEnd[0] ? xyStart[0] : xyEnd[0];
            int xEnd = xyEnd[0] > xyStart[0] ? xyEnd[0] : xyStart[0];
            int yStart = xyStart[1] < xyEnd[1] ? xyStart[1] : xyEnd[1];
            int yEnd = xyEnd[1] > xyStart[1] ? xyEnd[1] : xyStart[1];

            count += (xEnd - xStart + 1) * (yEnd - yStart + 1);
        }
        return count;
    }

}
