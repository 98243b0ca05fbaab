/*
 * Starts DownloadMapActivity with a map-centre extra and waits through LegacyScreenSupport.waitFor
 * until the background tile count is shown. It then clicks the download button and waits for a
 * started service. The service intent is unpacked: its serialized tile ranges are cast back to
 * MaxMinRawTile and summed.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.activity.LegacyScreenSupport;
import com.brivelin.sixfoot.maps.tools.MaxMinRawTile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velrolor.osm.util.GeoPoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The legacy map-area download: the screen opens on the map centre it is given, counts the tiles of the chosen
 * accuracy, and "开始下载" starts the tile download service with the ranges under the map.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadMapActivityTest {

    @Test
    public void startDownloadHandsTheServiceTheTilesUnderTheMap() {
        Application app = ApplicationProvider.getApplicationContext();
        // The extra key is the activity's fully qualified class name followed by ".mapcenter".
        Intent open = new Intent(app, DownloadMapActivity.class)
                .putExtra("com.brivelin.sixfoot.newepoch.ui.communal.DownloadMapActivity.mapcenter",
                        new GeoPoint(39980336, 116308241));
        DownloadMapActivity screen = (DownloadMapActivity) Screens.start(open);
        TextView info = screen.findViewById(R.id.tvDownloadInfo);
        // Waits until the info line shows the download range, which appears once the tile count
        // has been worked out.
        LegacyScreenSupport.waitFor("the tile count", () -> info.getText().toString().startsWith("下载范围：当前屏幕"));

        screen.findViewById(R.id.btnDownloadMaps).performClick();
        LegacyScreenSupport.waitFor("the download to start", () -> shadowOf(app).peekNextStartedService() != null);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.brivelin.sixfoot.utils.DownloadProgress", started.getAction());
        Object[] tiles = (Object[]) started.getSerializableExtra("tiles");
        // The "tiles" extra is an array of five ranges.
        assertEquals(5, tiles.length);
        int total = 0;
        for (Object tile : tiles) {
            MaxMinRawTile range = (MaxMinRawTile) tile;
            // Each range is inclusive at both ends: minX 3, maxX 4, minY 7 and maxY 7 count 2 × 1
            // = 2 tiles.
            total += (range.maxX - range.minX + 1) * (range.maxY - range.minY + 1);
        }
        assertTrue(total > 0);
        // The first range's s field names the same map source as the intent's "mapSource" extra.
        assertEquals(started.getStringExtra("mapSource"), ((MaxMinRawTile) tiles[0]).s);
    }
}
