/*
 * Draws tiles from a separate "mapgd_text" tile source over the map, aligned to the view's centre,
 * zoom and tile scale, while the showGaoDeText preference is on. loadSettings, run at construction
 * and on map id changes, rereads that flag and recreates the tile source; reloadLayer recreates it
 * with a skin. Both attach RedrawHandler so the source can trigger an invalidate. onDraw finds the
 * tile under the centre, places it on screen with projectPoint, then walks a grid of neighbours
 * wide enough to cover the view.
 */
package com.brivelin.sixfoot.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.obverio.maps.applib.tiles.TileSource;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;

import org.maps.core.util.GeoPoint;
import org.maps.core.util.MathUtil;
import org.maps.core.util.constants.MapConstants;
import org.maps.core.views.util.TileUtil;
import org.maps.core.views.util.constants.MapViewConstants;

public class GaoDeTextOverlay extends TileViewOverlay implements MapConstants, MapViewConstants {
	private Paint paint = new Paint();
	/**
	 * Used for all drawing and projection; the view argument passed to onDraw is ignored.
	 */
	private TileView mapView;
	private Context context;
	private TileSource textLayer;
	private static final int MSG_REDRAW = 0;
	private static final int MSG_UPDATE = 1;

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that builds the overlay.
	 */
	private RedrawHandler handler = new RedrawHandler();
	boolean enabled = true;

	public GaoDeTextOverlay(Context context, TileView osmv) {
		this.mapView = osmv;
		this.context = context;
		loadSettings();
	}
	/**
	 * Frees the old source first; if creating the new one throws, textLayer stays null and onDraw
	 * draws nothing.
	 */
	public void reloadLayer(int skin) {
		if (textLayer != null) {
			textLayer.free();
		}
		textLayer = null;
		try {
			textLayer = new TileSource(context, "mapgd_text");
			textLayer.setSkin(skin);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (textLayer != null) {
			textLayer.setHandler(handler);
		}

	}
	/**
	 * Unlike reloadLayer, this sets no skin. The flag defaults to false when the preference is
	 * absent.
	 */
	public void loadSettings() {
		enabled = EasySharePreference.getPrefInstance(context).getBoolean(
				"showGaoDeText", false);
		if (textLayer != null) {
			textLayer.free();
		}
		textLayer = null;
		try {
			textLayer = new TileSource(context, "mapgd_text");
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (textLayer != null) {
			textLayer.setHandler(handler);
		}

	}

	/**
	 * Releases the tile source but leaves the textLayer reference in place.
	 */
	@Override
	public void Free() {
		if (textLayer != null) {
			textLayer.free();
		}
	}

	@Override
	protected void onDraw(Canvas c, TileView osmv) {
		if (!enabled || textLayer == null) {
			return;
		}
		final TileView currentMapView = mapView;

		final int zoomLevel = currentMapView.getZoomLevel();
		final int width = currentMapView.getWidth();
		final int height = currentMapView.getHeight();

		final double curMapTileDescaledx = currentMapView.tileScale;

		final GeoPoint center = currentMapView.getMapCenter();
		final TileSource tileSource = textLayer;
		// For example, a tileScale of 1.5 gives 768-pixel tiles.
		final int tileSize512Scaled = (int) (512 * curMapTileDescaledx);

		// Index 0 of the result is the row and index 1 the column, which is why getTile below
		// receives them swapped.
		final int[] centerMapTileCoords = TileUtil.getMapTileFromCoordinates(center.getLatitudeE6(),
				center.getLongitudeE6(), zoomLevel, null, textLayer.projection);
		// Screen position of the centre tile's top-left corner.
		final Point cornerMapTile = projectPoint(centerMapTileCoords,
				tileSize512Scaled, null);
		final int cornerX = (int) Math.floor(cornerMapTile.x);
		final int cornerY = (int) Math.floor(cornerMapTile.y);

		// Tiles needed on each side of the center tile, at the drawn size. For example, with
		// cornerX 300, width 1080 and scale 1, that is ceil(300/512) = 1 left and ceil(268/512) = 1 right.
		final int tilesLeft = (int) Math.ceil((float) (cornerX) / tileSize512Scaled);
		final int tilesRight = (int) Math.ceil((float) (width - (cornerX + tileSize512Scaled)) / tileSize512Scaled);
		final int tilesUp = (int) Math.ceil((float) (cornerY) / tileSize512Scaled);
		final int tilesDown = (int) Math.ceil((float) (height - (cornerY + tileSize512Scaled)) / tileSize512Scaled);

		final int mapTileUpperBound = textLayer
				.getTileUpperBound(zoomLevel);

		final int[] mapTileCoords = { centerMapTileCoords[0],
				centerMapTileCoords[1] };
		// The cache is sized to the grid: 1 up, 2 down, 1 left and 1 right give 4 × 3 = 12 tiles.
		// commitCache after the loop ends the pass.
		textLayer.getTileProvider().resizeCache((tilesUp + tilesDown + 1)
				* (tilesLeft + tilesRight + 1));
		for (int y = -tilesUp; y <= tilesDown; y++) {
			for (int x = -tilesLeft; x <= tilesRight; x++) {

				// Tile indices wrap with MathUtil.mod against mapTileUpperBound, so offsets past
				// the edge fold back into range.
				mapTileCoords[0] = MathUtil.mod(centerMapTileCoords[0] + y,
						mapTileUpperBound);
				mapTileCoords[1] = MathUtil.mod(centerMapTileCoords[1] + x,
						mapTileUpperBound);

				Bitmap bmp = textLayer.getTile(mapTileCoords[1], mapTileCoords[0],
						zoomLevel);
				if (bmp != null) {

					int xSeperatorScaled = x * tileSize512Scaled;
					int ySeperatorScaled = y * tileSize512Scaled;
					int left = xSeperatorScaled + cornerX;
					int top = ySeperatorScaled + cornerY;
					int right = left + tileSize512Scaled;
					int bottom = top + tileSize512Scaled;
					Rect destRect = new Rect(left, top, right, bottom);
					// Skips a bitmap that was recycled after getTile returned it.
					if (!bmp.isRecycled()) {
						c.drawBitmap(bmp, null, destRect, paint);
					}
				}
			}
		}
		textLayer.getTileProvider().commitCache();
	}

	/**
	 * Subtracts the centre's fractional offset inside the tile, scaled to tile pixels and rounded,
	 * from the middle of the view. Offsets [0.25, 0.5] with 512-pixel tiles on a 1080×1920 view
	 * give (540 - 256, 960 - 128) = (284, 832).
	 */
	private Point projectPoint(int[] pMapTileCoords, int pMapTileSize,
			Point reuse) {
		Point RetPointDeviceCoords;
		final GeoPoint curCenter = mapView.getMapCenter();
		if (reuse == null) {
			RetPointDeviceCoords = new Point();
		} else {
			RetPointDeviceCoords = reuse;
		}

		final int screenX = mapView.getWidth() / 2;
		final int screenY = mapView.getHeight() / 2;
		final float[] currentMapTileCoordsFine = TileUtil
				.getBoundingBox(pMapTileCoords, mapView.getZoomLevel(),
						textLayer.projection).getRelativeOffset(
						curCenter.getLatitudeE6(), curCenter.getLongitudeE6(), null);

		RetPointDeviceCoords.set(screenX
				- (int) (currentMapTileCoordsFine[1] * pMapTileSize + 0.5f),
				screenY
						- (int) (currentMapTileCoordsFine[0] * pMapTileSize + 0.5f));
		return RetPointDeviceCoords;
	}

	/**
	 * Rereads the preference and rebuilds the tile source, which drops any skin set by
	 * reloadLayer.
	 */
	@Override
	public void onMapIdChanged() {
		super.onMapIdChanged();
		loadSettings();
	}

	@Override
	protected void onDrawFinished(Canvas c, TileView osmv) {
		// NOOP
	}
	

    /**
     * Invalidates the view when msg.what is MSG_REDRAW or 1000; other messages, including
     * MSG_UPDATE, are ignored.
     */
    private class RedrawHandler extends Handler {

        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == MSG_REDRAW || msg.what == 1000) {
            	mapView.invalidate();
            }
        }
    }

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	

}
