/*
 * Draws a second layer of map tiles from the "mapgd_text" TileSource over the base map, but only
 * while showText is true. The constructor and onMapIdChanged call initSource, which reads showText
 * from the "showGaoDeText" preference and replaces the source. loadSourceAt also replaces the
 * source, using a chosen cache mode instead. Each onDraw works out the grid of tiles that covers
 * the view around the map centre and draws whichever bitmaps the source already holds. When
 * SimpleInvalidationHandler receives a tile message from the current source, it invalidates the
 * view, and the next onDraw picks up the new tile.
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

public class GaodeOverlay extends TileViewOverlay implements OpenStreetMapConstants, OpenStreetMapViewConstants {
    /**
     * Added to every buffer count in onDraw; at 0 the grid just reaches the view edges.
     */
    private static final int baseOffset = 0;
    private static final int extraOffset = 1;

    private final Paint paint = new Paint();
    private Context context;
    private TileView tileView;

    private TileSource tileSource;
    /**
     * Handed to each TileSource this class creates, so messages from the current source redraw
     * tileView.
     */
    private SimpleInvalidationHandler invalidationHandler = new SimpleInvalidationHandler();
    /**
     * Gates onDraw. initSource overwrites it from preferences, so a value set through setShowText
     * lasts only until the next initSource call, such as on a map id change.
     */
    boolean showText = true;

    public GaodeOverlay(Context ctx, TileView osmv) {
        this.tileView = osmv;
        this.context = ctx;

        initSource();

    }

    /**
     * Shuts the old source down before replacing it. If construction throws, tileSource stays null
     * and onDraw draws nothing. Unlike initSource, it does not reread showText.
     */
    public void loadSourceAt(int cacheMode) {
        if (tileSource != null) tileSource.shutdown();
        tileSource = null;

        try {
            tileSource = new TileSource(context, "mapgd_text");
            tileSource.setCacheMode(cacheMode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (tileSource != null) tileSource.setHandler(invalidationHandler);
    }

    public void initSource() {
        // Defaults to false, so the text layer stays hidden until the preference is stored as true
        // or setShowText is called.
        showText = EasySharePreference.getPrefInstance(context)
                .getBoolean("showGaoDeText", false);

        if (tileSource != null) tileSource.shutdown();
        tileSource = null;

        try {
            tileSource = new TileSource(context, "mapgd_text");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (tileSource != null) tileSource.setHandler(invalidationHandler);
    }

    @Override
    public void Free() {
        // Only shuts the source down; the field keeps the shut-down source until initSource or
        // loadSourceAt replaces it.
        if (tileSource != null) tileSource.shutdown();
    }

    @Override
    protected void onDrawFinished(Canvas c, TileView osmv) {
    }

    @Override
    protected void onDraw(Canvas c, TileView osmv) {

        if (!showText || tileSource == null) {
            return;
        }

        // Zoom, size and centre are read from the view passed to the constructor, not from osmv.
        final int zoomLevel = tileView.getZoomLevel();

        final int tileSizePx = 512;

        final int scrWidth = tileView.getWidth();
        final int scrHeight = tileView.getHeight();

        final GeoPoint centerGeoPoint = tileView.getMapCenter();

        // on-screen tile size, scaled from the 512px source tiles
        int tileSize = (int) (tileView.tileScale * tileSizePx);

        // Tile indices of the tile that holds the map centre, computed in the source's own
        // projection.
        int[] centerTile = Util.getMapTileFromCoordinates(centerGeoPoint.getLatitudeE6(), centerGeoPoint.getLongitudeE6(), zoomLevel, null, tileSource.projection);

        // Computed at the scaled tileSize, for the buffer counts and the drawing positions.
        Point centerPoint = toScreenPoint(centerTile, tileSize, null);
        final int centerScreenOffsetX = centerPoint.x;
        final int centerScreenOffsetY = centerPoint.y;

        // Counts the tiles needed on each side of the centre tile to reach the view edges.
        // Example: with tileSize 512 and the centre tile starting at x = 300 in a 1080 px view,
        // left = ceil(300 / 512) = 1 and right = ceil((1080 - 300 - 512) / 512) = ceil(0.52) = 1,
        // so columns -1..1 are drawn.
        int leftBufferCount = baseOffset + (int) Math.ceil((float) centerScreenOffsetX / (float) tileSize);
        int rightBufferCount = baseOffset + (int) Math.ceil((float) (scrWidth - centerScreenOffsetX - tileSize) / (float) tileSize);
        int topBufferCount = baseOffset + (int) Math.ceil((float) centerScreenOffsetY / (float) tileSize);
        int bottomBufferCount = baseOffset + (int) Math.ceil((float) (scrHeight - centerScreenOffsetY - tileSize) / (float) tileSize);

        final int offsetXLeft = -leftBufferCount;
        final int offsetYLeft = -topBufferCount;
        final int offsetXRight = rightBufferCount;
        final int offsetYRight = bottomBufferCount;

        Bitmap tile = null;
        Rect tileRect = null;

        int destTileXTemp = centerTile[0];
        int destTileYTemp = centerTile[1];

        int i, j, pixelX, pixelY;

        // Used as the wrap-around modulus for both the row and the column indices.
        final int xTileCount = tileSource.getTileCountForZoom(zoomLevel);

        final int[] destTileCoords = new int[2];
        destTileCoords[0] = centerTile[0];
        destTileCoords[1] = centerTile[1];

        // Sized to the number of grid cells before any getTile call; for example, 3 rows by 3
        // columns gives 9. commitCache is called once after the loop.
        tileSource.getProvider().resizeCache((topBufferCount + bottomBufferCount + 1) * (leftBufferCount + rightBufferCount + 1));

        for (i = offsetYLeft; i <= offsetYRight; i++) {
            // Row i starts from centerTile[0] and column j from centerTile[1]. Both are wrapped
            // with MyMath.mod, and getTile receives the column value first.
            destTileYTemp = centerTile[0] + i;
            destTileYTemp = MyMath.mod(destTileYTemp, xTileCount);
            destTileCoords[0] = destTileYTemp;

            for (j = offsetXLeft; j <= offsetXRight; j++) {
                destTileXTemp = centerTile[1] + j;
                destTileXTemp = MyMath.mod(destTileXTemp, xTileCount);
                destTileCoords[1] = destTileXTemp;
                tile = tileSource.getTile(destTileXTemp, destTileYTemp, zoomLevel);
                // A tile the source does not hold yet is skipped for this frame.
                if (tile == null) {
                    continue;
                }
                // Cells are laid out from the centre tile's corner in steps of tileSize, so j = -1
                // with offset 300 and size 512 lands at x = -212.
                pixelX = j * tileSize + centerScreenOffsetX;
                pixelY = i * tileSize + centerScreenOffsetY;

                tileRect = new Rect(pixelX, pixelY, pixelX + tileSize, pixelY + tileSize);

                // Canvas throws when asked to draw a recycled bitmap, so such tiles are skipped.
                if (tile.isRecycled())
                    continue;

                // A null source rectangle scales the whole bitmap into the on-screen tile
                // rectangle.
                c.drawBitmap(tile, null, tileRect, this.paint);
            }
        }

        tileSource.getProvider().commitCache();
    }

    /**
     * Returns the screen point where onDraw places the top-left of aTile. It is half the view size
     * minus the tile's Mercator offset from the map centre, multiplied by aTileSizePx. When aReuse
     * is given, it is filled instead of allocating a new Point.
     */
    private Point toScreenPoint(final int[] aTile, final int aTileSizePx, final Point aReuse) {
        final GeoPoint centerGeoPoint = tileView.getMapCenter();
        final Point screenPoint = aReuse != null ? aReuse : new Point();

        final int screenWidth_2 = tileView.getWidth() / 2;
        final int screenHeight_2 = tileView.getHeight() / 2;

        float[] tileGeneralPosition = Util.getBoundingBoxFromMapTile(aTile, tileView.getZoomLevel(), tileSource.projection)
                .getRelativeOffsetMercator(centerGeoPoint.getLatitudeE6(), centerGeoPoint.getLongitudeE6(), null);

        // Adding 0.5 before the int cast rounds non-negative products to the nearest pixel.
        screenPoint.set(screenWidth_2 - (int) (tileGeneralPosition[1] *
                        aTileSizePx + 0.5f),
                screenHeight_2 - (int) (tileGeneralPosition[0] * aTileSizePx + 0.5f));

        return screenPoint;
    }

    private class SimpleInvalidationHandler extends Handler {

        @Override
        public void handleMessage(final Message msg) {
            // Message codes 0 and 1000 redraw the view; any other code is ignored.
            switch (msg.what) {
                case 0:
                case 1000:
                    // tile loaded, redraw map
                    tileView.invalidate();
                    break;
            }
        }
    }

    @Override
    public void onMapIdChanged() {
        super.onMapIdChanged();

        // Rebuilds the source for the new map and rereads showText from preferences.
        initSource();
    }

    /**
     * No redraw is requested here, so the change shows on the next draw.
     */
    public void setShowText(boolean show){
        showText = show;
    }
}
