package com.obverio.maps.applib.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obverio.maps.applib.tileprovider.TileSource;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;

import org.velrolor.osm.util.GeoPoint;
import org.velrolor.osm.util.MyMath;
import org.velrolor.osm.views.util.Util;

/**
 * The trail network ("sixfootNet_g" tiles) drawn over the base map when shown, tinted with the
 * chosen colour and strength (the provider's tint: a colour and an alpha level).
 */
public class SixfootNetOverlay extends TileViewOverlay {

    private static final String NET_SOURCE_ID = "sixfootNet_g";

    private final TileView tileView;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Handler redraw = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            tileView.invalidate();
        }
    };
    private TileSource tileSource;
    private boolean visible;

    public SixfootNetOverlay(final Context context, final TileView tileView) {
        this.tileView = tileView;
        try {
            tileSource = new TileSource(context, NET_SOURCE_ID, false, true);
            tileSource.setHandler(redraw);
        } catch (final Exception e) {
            tileSource = null;
        }
    }

    public void setShowNet(final boolean show) {
        setVisible(show);
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
        tileView.invalidate();
    }

    /** Tint colour and level (alpha 0..255) of the net lines. */
    public void setNetColor(final int color, final int alpha) {
        if (tileSource != null) tileSource.setTileSize(color, alpha);
        tileView.invalidate();
    }

    public void setColor(final int color, final int alpha) {
        setNetColor(color, alpha);
    }

    @Override
    public void Free() {
        if (tileSource != null) tileSource.shutdown();
    }

    @Override
    protected void onDraw(final Canvas canvas, final TileView view) {
        if (!visible || tileSource == null || tileSource.getProvider() == null) return;
        final int zoom = view.getZoomLevel();
        final int size = view.getTileSizePx();
        final int tiles = 1 << zoom;
        final GeoPoint center = view.getMapCenter();
        final double world = (double) size * tiles;
        final double left = (center.getLongitude() + 180.0) / 360.0 * world - view.getWidth() / 2.0;
        final double top = Util.mercatorY(center.getLatitude(), tileSource.projection == 0 ? 1 : tileSource.projection) * world - view.getHeight() / 2.0;
        final Rect rect = new Rect();
        for (int ty = (int) Math.max(0, Math.floor(top / size)); ty <= Math.min(tiles - 1, Math.floor((top + view.getHeight()) / size)); ty++) {
            for (int tx = (int) Math.floor(left / size); tx <= Math.floor((left + view.getWidth()) / size); tx++) {
                final Bitmap tile = tileSource.getTile(MyMath.mod(tx, tiles), ty, zoom);
                if (tile == null || tile.isRecycled()) continue;
                final int x = (int) Math.round(tx * (double) size - left);
                final int y = (int) Math.round(ty * (double) size - top);
                rect.set(x, y, x + size, y + size);
                canvas.drawBitmap(tile, null, rect, paint);
            }
        }
    }
}
