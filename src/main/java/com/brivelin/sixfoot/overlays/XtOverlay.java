/*
 * Draws an extra layer of map tiles over a TileView, laid out around the current map centre, but
 * only while showXtText is on and a tile source exists. A TileSource built with a fixed name
 * supplies the bitmaps. It is rebuilt on construction, in reloadSettings (also run on a map id
 * change) and in initTileSource, and each new source is handed the invalidation handler. That
 * handler invalidates the view for messages with what 0 or 1000. onDraw finds the tile under the
 * map centre, places it on screen with toScreenPoint, counts how many tiles fit on each side and
 * draws every available bitmap into its square.
 */
package com.brivelin.sixfoot.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.obverio.maps.applib.tileprovider.TileSource;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;

import org.velrolor.osm.util.GeoPoint;
import org.velrolor.osm.util.MyMath;
import org.velrolor.osm.util.constants.OpenStreetMapConstants;
import org.velrolor.osm.views.util.Util;
import org.velrolor.osm.views.util.constants.OpenStreetMapViewConstants;

public class XtOverlay extends TileViewOverlay implements OpenStreetMapConstants,OpenStreetMapViewConstants{
    // ===========================================================
    // Constants
    // ===========================================================

    private static final int MSG_INVALIDATE = 0;
    private static final int MSG_REDRAW = 1;
    // ===========================================================
    // Fields
    // ===========================================================


    private TileSource tileSource;


    private TileView tileView;
    private Context context;


    private final Paint paint = new Paint();

    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so its
     * messages run there and that thread must have a Looper.
     */
    private SimpleInvalidationHandler invalidationHandler = new SimpleInvalidationHandler();

    /**
     * The constructor's reloadSettings replaces this value with the stored preference, which
     * defaults to false when unset.
     */
    boolean showXtText = true;

    /**
     * reloadSettings runs here, so the flag and the tile source are set before the first draw.
     */
    public XtOverlay(Context context, TileView osmv) {
        this.tileView = osmv;
        this.context = context;
        reloadSettings();
    }

    /**
     * Rebuilds the source like reloadSettings, but also passes cacheMode and does not reread the
     * flag. If the constructor throws, the field stays null and onDraw skips drawing. If only
     * a(cacheMode) throws, the new source is kept and still gets the handler.
     */
    public void initTileSource(int cacheMode)
    {

        if (tileSource != null) {
            tileSource.d();
        }
        // Clearing the field before the try means a failed construction leaves null, not the old
        // source on which d() was already called.
        tileSource = null;
        try{
            tileSource = new TileSource(this.context, "xtbzmap");
            tileSource.a(cacheMode);
        }catch(Exception e){
            e.printStackTrace();
        }


        if (tileSource != null) {
            tileSource.a(invalidationHandler);
        }
    }

    /**
     * Rereads the flag from preferences and rebuilds the source without any cache mode call.
     */
    public void reloadSettings() {
        showXtText = EasySharePreference.getPrefInstance(this.context).getBoolean("showXtText", false);

        if (tileSource != null) {
            tileSource.d();
        }
        tileSource = null;

        try{
            tileSource = new TileSource(this.context, "xtbzmap");
        }catch(Exception e){
            e.printStackTrace();
        }

        if (tileSource != null) {
            tileSource.a(invalidationHandler);
        }
    }



    @Override
    public void Free() {
        if (tileSource != null) {
            tileSource.d();
        }
    }



    @Override
    protected void onDraw(Canvas c, TileView tileView2) {
        // Nothing is drawn while the layer is hidden or when creating the source failed.
        if (showXtText == false || tileSource == null) {
            return;
        }

        final int zoomLevel = tileView.getZoomLevel();

        final int viewWidth = this.tileView.getWidth();
        final int viewHeight = this.tileView.getHeight();





        final GeoPoint mLocation = this.tileView.getMapCenter();



        // Drawn tile edge in pixels, truncated to an int: a scale of 1.0 gives 512 and 1.5 gives
        // 768.
        final int tileSizePx = (int) (this.tileView.tileScale * 512.0);




        final int[] centerTile = Util.getMapTileFromCoordinates(mLocation.b(), mLocation.a(), zoomLevel, null, tileSource.R_2);
        // The returned point is used as the tile's top-left corner, since each target rect starts
        // at it.
        final Point centerTileScreenCentrePx = toScreenPoint(centerTile, tileSizePx, null);
        final int centerTileScreenCenterLeftPx = centerTileScreenCentrePx.x;
        final int centerTileScreenCenterTopPx = centerTileScreenCentrePx.y;

        // Draw all the MapTiles (from the upper left to the lower right)
        // So this is how many tiles we need on the left
        final int xNeededLeft = (int)Math.ceil(centerTileScreenCenterLeftPx/(float)tileSizePx);

        // These counts are in drawn tile-size steps and round up, so a partly visible tile is still
        // drawn. Example: with the centre tile's left edge at 700 on a 1080-wide view, left needs
        // ceil(1.37) = 2 and right needs ceil((1080 - 1212) / 512) = 0.
        final int xNeededRight = (int)Math.ceil((viewWidth - (centerTileScreenCenterLeftPx + tileSizePx))/(float)tileSizePx);

        final int yNeededTop = (int)Math.ceil(centerTileScreenCenterTopPx/(float)tileSizePx);

        final int yNeededBottom = (int)Math.ceil((viewHeight - (centerTileScreenCenterTopPx + tileSizePx))/(float)tileSizePx);






        // Tile indices are taken modulo this count, so cells past the edge of the tile grid wrap
        // around.
        final int bottomTileSerial = tileSource.b(zoomLevel);

        final int[] tileXY = new int[2];
        tileXY[0] = centerTile[0]; // x
        tileXY[1] = centerTile[1]; // y

        // Receives the cell count of the grid, rows times columns: with 1 above, 1 below, 2 left
        // and 0 right this is (1+1+1)*(2+0+1) = 9. g().d() is called after the loop.
        this.tileSource.g().a((yNeededTop + yNeededBottom + 1) * (xNeededLeft + xNeededRight + 1));



        // i steps over rows and j over columns, both relative to the centre tile, which sits at i
        // = j = 0.
        for (int i = -yNeededTop; i <= yNeededBottom; i++) {
            for (int j = -xNeededLeft; j <= xNeededRight; j++) {

                tileXY[0] = MyMath.mod(centerTile[0] + i, bottomTileSerial);
                tileXY[1] = MyMath.mod(centerTile[1] + j, bottomTileSerial);

                // Cells for which the source returns no bitmap are skipped.
                final Bitmap currentMapTile = tileSource.a(tileXY[1], tileXY[0], zoomLevel);

                if (currentMapTile != null) {

                    // Example: with the centre tile at left 700, j = -2 and a 512 tile, x = -324,
                    // so the rect spans -324 to 188 and is only partly on screen.
                    final int x = centerTileScreenCenterLeftPx + (j * tileSizePx);
                    final int y = centerTileScreenCenterTopPx + (i * tileSizePx);
                    final Rect target = new Rect(x, y, x + tileSizePx, y + tileSizePx);

                    // Canvas throws when asked to draw a recycled bitmap, so these are skipped.
                    if (!currentMapTile.isRecycled()) 
                    {
                        // A null source rect scales the whole bitmap into the target square.
                        c.drawBitmap(currentMapTile, null, target, this.paint);
                    }
                }
            }
        }

        tileSource.g().d();
    }


    /**
     * Takes the map centre's offset inside the tile's bounding box (pos[1] as x, pos[0] as y, in
     * tile units), scales it to pixels and subtracts it from the view centre. Example: offset
     * 0.25, 0.5 with a 512 tile on a 1080x1920 view gives 128 and 256, so the result is (412,
     * 704). When reuse is null, a new Point is returned.
     */
    private Point toScreenPoint(final int[] tileXY, final int pTileSizePx,
            final Point reuse) {
        final GeoPoint centre = tileView.getMapCenter();
        final Point out = reuse != null ? reuse : new Point();

        final int screenCenterX = tileView.getWidth() / 2;
        final int screenCenterY = tileView.getHeight() / 2;


        final float[] pos = Util.getBoundingBoxFromMapTile(tileXY, tileView.getZoomLevel(), tileSource.R_2).getRelativeOffsetMercator(
                centre.b(), centre.a(), null);

        float x = pos[1];
        float y = pos[0];
        x *= pTileSizePx;
        y *= pTileSizePx;

        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel.
        x += 0.5f;
        y += 0.5f;
        out.set(screenCenterX - (int) x, screenCenterY - (int) y);
        return out;
    }
    /**
     * A map change rereads the flag and rebuilds the tile source.
     */
    @Override
    public void onMapIdChanged() {
        super.onMapIdChanged();
        reloadSettings();
    }
    /**
     * Takes effect on the next onDraw; nothing is invalidated here. reloadSettings later
     * overwrites it from preferences.
     */
    public void setShowXtText(boolean showText)
    {
        showXtText = showText;
    }

    @Override
    protected void onDrawFinished(Canvas c, TileView tileView2) {

    }

    /**
     * Messages with other what values are ignored.
     */
    private class SimpleInvalidationHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            case MSG_INVALIDATE:
                tileView.invalidate();
                break;
            case 1000:
                tileView.invalidate();
                break;
            }
        }
    }
}
