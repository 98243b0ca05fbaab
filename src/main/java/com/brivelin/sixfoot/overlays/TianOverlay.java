/*
 * Draws a second layer of map tiles from its own tile source on top of a map view, only while the
 * showTianText flag is set. The constructor and onMapIdChanged rebuild the tile source and re-read
 * the flag from shared preferences; setTileLayer rebuilds it with a cache mode. The source is
 * given a handler that invalidates the map view on redraw messages, so tiles that arrive later
 * lead to another onDraw. onDraw locates the tile under the map center, works out how many tiles
 * surround it on screen, and draws every tile bitmap already available.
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

public class TianOverlay extends TileViewOverlay implements
		OpenStreetMapConstants, OpenStreetMapViewConstants {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final int MSG_REDRAW = 0;
	private static final int MSG_REDRAW_DELAYED = 1;

	// ===========================================================
	// Fields
	// ===========================================================
	private Context context;
	private TileView mapView;
	private final Paint paint = new Paint();
	private SimpleInvalidationHandler invalidationHandler = new SimpleInvalidationHandler();
	private TileSource tileSource;
	boolean showTianText = true;
	// ===========================================================
	// Constructors
	// ===========================================================

	public TianOverlay(final Context context, final TileView aMapView) {
		this.mapView = aMapView;
		this.context = context;
		initTileSource();
	}
	
	/**
	 * Any previous source is shut down before it is replaced; if construction throws, tileSource
	 * stays null and onDraw draws nothing. The cache mode is applied only on this path.
	 */
	public void setTileLayer(int cacheMode) {
		if (tileSource != null) tileSource.shutdown();
		tileSource = null;
		try {
			tileSource = new TileSource(context, "tdtbzmap");
			tileSource.setCacheMode(cacheMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tileSource != null) tileSource.setHandler(this.invalidationHandler);
	}
	
	public void initTileSource() {
		// The preference defaults to false, so the field initializer's true holds only until this
		// first read.
		showTianText = EasySharePreference.getPrefInstance(context).getBoolean("showTianText", false);
		if (tileSource != null) tileSource.shutdown();
		tileSource = null;
		try {
			tileSource = new TileSource(context, "tdtbzmap");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tileSource != null) tileSource.setHandler(this.invalidationHandler);
	}
	
    @Override
    public void Free(){
        if (tileSource != null) this.tileSource.shutdown();
    }
	
	@Override
	protected void onDraw(Canvas c, TileView osmv) {
		// Skipping here also skips resizeCache and commitCache for this frame.
		if(!showTianText || tileSource == null) return;
		
		final int zoomLevel = mapView.getZoomLevel();
		final int width = mapView.getWidth();
		final int height = mapView.getHeight();
		final GeoPoint center = mapView.getMapCenter();

		// Screen size of one tile is 512 times tileScale, truncated; tileScale 1 gives 512.
		final int adaptTileSizePx = (int) (mapView.tileScale * 512.0);
		
		// Index 0 of the result is used as the row and index 1 as the column, matching
		// getTile(tile[1], tile[0], ...) below.
		final int centerTileId[] = Util.getMapTileFromCoordinates(center.getLatitudeE6(), center.getLongitudeE6(),
				zoomLevel, null, tileSource.projection);

		// Tiles are counted and placed with the scaled position. With
		// tileScale 1.5 they are placed 768 px apart.
		final Point adaptCenterTilePos = toScreenPoint(centerTileId, adaptTileSizePx, null);
		final int adaptCenterTilePosX = adaptCenterTilePos.x;
		final int adaptCenterTilePosY = adaptCenterTilePos.y;

		final int TilesToSpanWidth = 0;
		final int TilesToSpanHeight = 0;
		
		// Number of tiles needed left, right, above and below the center tile
		final int w2i = (int) Math.ceil(adaptCenterTilePosX / (float) adaptTileSizePx) + TilesToSpanWidth;
		// Tiles to the right of the center tile. For example, width 1080 with adaptCenterTilePosX 284
		// at tileScale 1 gives ceil(284 / 512) = 1 on each side.
		final int w2 = (int) Math.ceil((width - (adaptCenterTilePosX + adaptTileSizePx)) / (float) adaptTileSizePx) + TilesToSpanWidth;
		// Same count vertically: a center tile top at y 300 with 512 px tiles gives ceil(300 /
		// 512) = 1 row above.
		final int h2i = (int) Math.ceil(adaptCenterTilePosY / (float) adaptTileSizePx) + TilesToSpanHeight;
		final int h2 = (int) Math.ceil((height - (adaptCenterTilePosY + adaptTileSizePx)) / (float) adaptTileSizePx) + TilesToSpanHeight;

		final int numberOfTiles = tileSource.getTileCountForZoom(zoomLevel);
		
		final int[] tile = {centerTileId[0], centerTileId[1]};

		// One row and one column on every side give (1 + 1 + 1) * (1 + 1 + 1) = 9, and the
		// provider cache is resized to hold that many tiles.
		final int tilesToTry = (h2i + h2 + 1) * (w2i + w2 + 1);
		tileSource.getProvider().resizeCache(tilesToTry);
		Bitmap tileImage;
		for (int i = -h2i; i <= h2; i++) {
			for (int j = -w2i; j <= w2; j++) {
				// Row and column are reduced modulo the tile count at this zoom, so indexes past
				// the edge of the world map wrap around.
				final int lNewY = MyMath.mod(centerTileId[0] + i, numberOfTiles);
				tile[0] = lNewY;
				final int lNewX = MyMath.mod(centerTileId[1] + j, numberOfTiles);
				tile[1] = lNewX;
				
				// A null result skips the cell; the tile source can later send a message to the
				// handler, which triggers a redraw.
				tileImage = tileSource.getTile(tile[1], tile[0], zoomLevel);
				if (tileImage != null){
					// Offsets are whole tile steps from the center tile's top-left corner, so the
					// grid lines up with the scaled tile size.
					final int left = adaptCenterTilePosX + (j * adaptTileSizePx);
					final int top = adaptCenterTilePosY + (i * adaptTileSizePx);
					final Rect screenRect = new Rect(left, top, left + adaptTileSizePx, top + adaptTileSizePx);
					// Android throws when drawing a recycled bitmap, so such tiles are skipped.
					if (!tileImage.isRecycled()){
						c.drawBitmap(tileImage, null, screenRect, paint);
					}
				} 
			}
		}
		// Called once after all getTile calls of the frame.
		tileSource.getProvider().commitCache();	
	}

	@Override
	protected void onDrawFinished(Canvas c, TileView osmv) {
		/* Nothing. */
	}

	// Redraws the map on messages 0 and 1000 from the tile source
	private class SimpleInvalidationHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case MSG_REDRAW:
			case 1000:
				mapView.invalidate();
				break;
			}
		}
	}
	
	/**
	 * Returns the screen position of the center tile's top-left corner: the map center's relative
	 * offset inside that tile, scaled by the tile size and rounded, is subtracted from the view's
	 * center. Width 1080 gives 540, and an offset of 0.5 with 512 px tiles gives 540 - 256 = 284.
	 */
	private Point toScreenPoint(final int[] centerTileId, final int aRequestedTileSizePx, final Point reuse) {
		final GeoPoint mapCenter = mapView.getMapCenter();

		// When reuse is given it is filled and returned instead of allocating.
		final Point out = reuse != null ? reuse : new Point();

		final int i = mapView.getWidth() / 2;
		final int j = mapView.getHeight() / 2;

		final float[] xy = Util.getBoundingBoxFromMapTile(centerTileId, mapView.getZoomLevel(), tileSource.projection)
				.getRelativeOffsetMercator(mapCenter.getLatitudeE6(), mapCenter.getLongitudeE6(), null);
		out.set(
				i - (int) ((xy[1]*aRequestedTileSizePx) + 0.5f), 
				j - (int) ((xy[0]*aRequestedTileSizePx) + 0.5f)
		);
		return out;
	}

	@Override
	public void onMapIdChanged() {
		super.onMapIdChanged();
		// Rebuilds the source without a cache mode, so a mode set by setTileLayer is not
		// reapplied.
		initTileSource();
	}

	/**
	 * Neither saves the preference nor invalidates the view; the change shows on the next onDraw.
	 */
	public void setShowTianText(boolean showTianText) {
		this.showTianText = showTianText;
	}
}
