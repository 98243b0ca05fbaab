/*
 * Supplies an AMap tile layer with one light grey 256×256 PNG tile for every coordinate and zoom
 * level. The image is drawn and encoded only on the first getTile call, through the lazy field,
 * and that same Tile object is returned from then on.
 */
package com.brivelin.sixfootPro.biz.record2.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.compose.runtime.internal.StabilityInferred;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 0)
public final class PlaceholderProvider implements TileProvider {
    public static final int STABILITY_FLAGS = 8;

    @NotNull
    public final Lazy placeholderLazy = LazyKt.lazy(() -> buildPlaceholderTile(this));

    private final Tile getPlaceholderTile() {
        return (Tile) placeholderLazy.getValue();
    }

    @Override
    @NotNull
    public Tile getTile(int x, int y, int zoom) {
        // x, y and zoom are ignored; every request shares the one cached Tile.
        return getPlaceholderTile();
    }

    @Override
    public int getTileWidth() {
        return 256;
    }

    @Override
    public int getTileHeight() {
        return 256;
    }

    private final Tile createBlankTile(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#EEEEEE"));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect; the Tile keeps only these
        // encoded bytes, not the Bitmap.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] data = stream.toByteArray();
        return new Tile(width, height, data);
    }

    public static final Tile buildPlaceholderTile(PlaceholderProvider provider) {
        // 256 must match getTileWidth and getTileHeight; change all three together.
        return provider.createBlankTile(256, 256);
    }
}
