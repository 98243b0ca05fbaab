/*
 * Draws a layer of map tiles over a TileView while showTianText is set. The constructor and
 * onMapIdChanged call initTiles, which reads that flag from shared preferences, builds a new
 * provider for "tdtbzmap" and registers RedrawHandler with it. setMapType builds the provider the
 * same way and also passes it a type number. onDraw finds the tile under the view centre and
 * places it on screen through tileToScreen. It then walks the grid of neighbouring tiles that
 * covers the view and draws each bitmap the provider returns, and the handler invalidates the view
 * on message 0 or 1000.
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

import com.obverio.maps.applib.view.TileView;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;

public class TianDiTuOverlay 
extends com.obverio.maps.applib.view.c_2 implements org.b.a.a.a.b_2, org.b.a.b.a.a.b_2 {

	private static final int MSG_INVALIDATE = 0;
	private static final int MSG_REFRESH = 1;
	
	private final Paint paint = new Paint();
	
	private com.obverio.maps.applib.i.l tileProvider;
	private TileView tileView;
	private Context context;
	private RedrawHandler handler = new RedrawHandler();
	boolean showTianText = true;
	
	public TianDiTuOverlay(Context c,TileView tileView) {
		this.tileView = tileView;
		context = c;
		initTiles();
	}
	
	public void setMapType(int i){
		if (tileProvider != null) {
			tileProvider.d();
		}
		// Clearing the field before the try means a failed construction leaves null, so onDraw
		// draws nothing and no handler is registered.
		tileProvider = null; 
		try {
			tileProvider = new com.obverio.maps.applib.i.l(context, "tdtbzmap");
			tileProvider.a(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tileProvider != null) {
			tileProvider.a(handler);
		}
	}
	
	public void initTiles() {
 		// Reading the flag here overrides the field's initial true, and an unset key gives false.
 		showTianText = EasySharePreference.getPrefInstance(context).getBoolean("showTianText", false);
		if (tileProvider != null) {
			tileProvider.d();
		}
		tileProvider = null; 
		try {
			tileProvider = new com.obverio.maps.applib.i.l(context, "tdtbzmap");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tileProvider != null) {
			tileProvider.a(handler);
		}
	}
	
	@Override
	public void Free() {
		if (tileProvider != null) {
			tileProvider.d();
		}
	}
	
	@Override
	protected void onDraw(Canvas c, TileView tileView) {
		if(!showTianText || tileProvider == null)
			return;
		int zoomLevel = this.tileView.f();

		int screenWidth = this.tileView.getWidth();
		int screenHeight = this.tileView.getHeight();
		org.b.a.a.b_2 geoPoint = this.tileView.e();
		// Drawn tile size in pixels: 512 scaled by the view's g_3, e.g. g_3 of 0.5 gives 256.
		int beta = (int) (512.0 * this.tileView.g_3);
		
    	// The loop below treats tile[0] as the row and tile[1] as the column.
    	int[] tile = org.b.a.b.a.c_2.a(geoPoint.b(), geoPoint.a(), zoomLevel, null, tileProvider.R);

		// Centre tile position at the current scale, used to count and draw the visible tiles
		Point scaledPoint = tileToScreen(tile, beta, null);
		int xOffset = scaledPoint.x;
		int yOffset = scaledPoint.y;
    	
    	// Whole drawn tiles between the centre tile and each screen edge, e.g. xOffset 700 at scale
    	// 1 gives ceil(1.37) = 2 to the left.
    	int left = (int)(Math.ceil(xOffset / (float) beta));
    	// E.g. width 1080, xOffset 300 and beta 512 give ceil(268 / 512) = 1 tile to the right.
    	int right = (int)(Math.ceil((screenWidth - (xOffset + beta)) / (float) beta));
    	int top = (int)(Math.ceil(yOffset / (float) beta));
    	int bottom = (int)(Math.ceil((screenHeight - (yOffset + beta)) / (float) beta));
    	
    	int tileZoom = tileProvider.b(zoomLevel);
    	
    	int[] loadTile = new int[] {tile[0], tile[1]};

    	// Receives the grid cell count, e.g. top 1, bottom 1, left 2 and right 1 give 3 * 4 = 12,
    	// and is paired with g().d() after the loop.
    	tileProvider.g().a(((top + bottom) + 1) * ((left + right) + 1));
    	
    	for (int y = -top; y <= bottom; y++) {
    		for (int x = -left; x <= right; x++) {
    			loadTile[0] = tile[0] + y;
    			loadTile[1] = tile[1] + x;

    			loadTile[0] = org.b.a.a.c_2.a(loadTile[0], tileZoom);
    	    	loadTile[1] = org.b.a.a.c_2.a(loadTile[1], tileZoom);
    	    	
    			// Column comes first here, and the view's zoom is passed rather than tileZoom.
    			Bitmap tileBitmap = tileProvider.a(loadTile[1], loadTile[0], zoomLevel);
    			if (tileBitmap != null) {
    				// E.g. x = -2, beta 512 and xOffset 300 put the tile's left edge at -724,
    				// partly off screen.
    				int wOffset = x * beta + xOffset;
    				int hOffset = y * beta + yOffset;
    				Rect rect = new Rect(wOffset, hOffset, wOffset + beta, hOffset + beta);
    				// Drawing a recycled bitmap makes Canvas throw, so such tiles are skipped.
    				if (!tileBitmap.isRecycled())
    					c.drawBitmap(tileBitmap, null, rect, paint);
    			}
    		}
    	}
    	tileProvider.g().d();
	}

	@Override
	protected void onDrawFinished(Canvas c, TileView tileView) {
		
	}
	
    /**
     * Returns the screen top-left of the given tile, reusing screenTopLeft when it is passed. E.g.
     * centre at 0.25 down and 0.75 across the tile, beta 512, in a 1080x1920 view gives (540 -
     * 384, 960 - 128) = (156, 832).
     */
    private Point tileToScreen(final int[] tile, final int beta, final Point screenTopLeft) {
    	
    	org.b.a.a.b_2 geoPoint = tileView.e();

    	Point out = screenTopLeft;
    	if (out == null)
    		out = new Point();
    	
    	int screenHalfWidth = tileView.getWidth() / 2;
    	int screenHalfHeight = tileView.getHeight() / 2;
    	
        // Position of the map centre inside the tile, relative to the tile size
        float[] coord = org.b.a.b.a.c_2.a(tile, tileView.f(), tileProvider.R).a(geoPoint.b(), geoPoint.a(), null);
        float scale = beta;

		// Adding 0.5 before truncating rounds the non-negative pixel offsets to the nearest pixel.
		out.set(screenHalfWidth - (int)(coord[1] * scale + 0.5f), screenHalfHeight - (int)(coord[0] * scale + 0.5f));
		return out;
    }
	
	@Override
	public void onMapIdChanged(){
		super.onMapIdChanged();
		initTiles();
	}

	public void setShowTianText(boolean isShow) {
		// Only changes the in-memory flag, and the next initTiles call reloads it from
		// preferences.
		showTianText = isShow;
	}
	
	private class RedrawHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			final int msgId = msg.what;
			// Message 1000 also invalidates, while MSG_REFRESH (1) does nothing.
			if ((msgId == MSG_INVALIDATE) || (msgId == 1000)) {
				TianDiTuOverlay.this.tileView.invalidate();
			}
		}
	}
}
