/*
 * Runs the legacy offline-map download under Robolectric. The first test lays out a 512 px square
 * map centred on Beijing at zoom 12 and checks the tile ranges General.getTileList derives for the
 * cursory preset: one range per level from 8 to 12, each holding Beijing's tile. The second test
 * stores two tiles locally and starts DownloadProgress on a range covering just those tiles. It
 * then waits for the service to stop itself and checks the completion toast, the emptied
 * notification list and the last broadcast sent to the download screen.
 */
package com.brivelin.sixfoot.utils;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.common.General;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.LegacyScreenSupport;
import com.brivelin.sixfoot.maps.tileprovider.TileSource;
import com.brivelin.sixfoot.maps.view.MapView;
import com.brivelin.sixfoot.maps.tileprovider.TileProviderInet;
import com.brivelin.sixfoot.maps.tools.MaxMinRawTile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.velrolor.osm.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The legacy offline-map download (DownloadMapActivity starts DownloadProgress with the chosen tile ranges): the
 * service runs the ranges through MapSaver, tiles already on the phone count as saved without a download, and once
 * every tile is accounted for the progress notification goes, "下载完成！" is shown, the service stops itself and the
 * download screen is told the download finished.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadProgressTest {

    /** The ranges the download screen hands the service (General.getTileList): the tiles under the map at every level. */
    @Test
    public void theMapsAreaGivesTheTilesUnderItAtEveryLevelOfThePreset() {
        Application app = ApplicationProvider.getApplicationContext();
        MapView map = new MapView(app, 0, 0);
        map.setTileSource(new TileSource("googlemap"));
        map.getController().setZoomLevel(12);
        map.getController().setCenter(new GeoPoint(39980336, 116308241));
        // Measuring and laying out at an exact 512 × 512 gives the view a real size; the ranges
        // are taken from the map's area, so the view must be sized before getTileList runs.
        map.measure(View.MeasureSpec.makeMeasureSpec(512, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(512, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 512, 512);

        Stack<MaxMinRawTile> ranges = General.getTileList(map, R.id.radio_cursory);

        // Range i is at zoom 8 + i, so five ranges mean levels 8 through 12 in ascending order.
        assertEquals(5, ranges.size());
        for (int i = 0; i < ranges.size(); i++) {
            MaxMinRawTile range = ranges.get(i);
            assertEquals(8 + i, range.z);
            // Each level down halves tile indices, so shift moves Beijing's zoom-12 tile to the
            // range's level: at zoom 8, shift is 4, giving column 3371 >> 4 = 210 and row 1550 >>
            // 4 = 96; at zoom 12, shift is 0.
            int shift = 12 - range.z;
            // Beijing's tile at zoom 12 is column 3371, row 1550; 512 px of map span at most 3 tiles a side.
            assertTrue(range.z + ": x " + range.minX + ".." + range.maxX, range.minX <= 3371 >> shift && 3371 >> shift <= range.maxX);
            // In Java, >> binds tighter than <=, so each check reads minY <= (1550 >> shift) &&
            // (1550 >> shift) <= maxY.
            assertTrue(range.z + ": y " + range.minY + ".." + range.maxY, range.minY <= 1550 >> shift && 1550 >> shift <= range.maxY);
            assertTrue(range.maxX - range.minX <= 3 && range.maxY - range.minY <= 3);
            // Every range carries the tile source set on the map above.
            assertEquals("googlemap", range.s);
        }
    }

    @Test
    public void aRangeWhoseTilesAreAlreadySavedFinishesWithoutDownloading() {
        Application app = ApplicationProvider.getApplicationContext();
        // Saving both tiles under "googlemap", the source the start intent names, puts every tile
        // of the download on the phone before the service starts.
        TileProviderInet saved = new TileProviderInet(app, "googlemap", "googlemap");
        saved.saveTile(843, 388, 10, new byte[] {1});
        saved.saveTile(844, 388, 10, new byte[] {1});
        List<Intent> told = new ArrayList<>();
        // The receiver collects every broadcast on the download screen's action. Registering a
        // receiver for such broadcasts from Android 14 on requires an exported flag.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent);
            }
        }, new IntentFilter("com.brivelin.sixfoot.ConfigOffLineMap"), Context.RECEIVER_NOT_EXPORTED);

        // tileCount 2 matches the range, which covers exactly the two saved tiles: columns 843 and
        // 844 on row 388 at zoom 10.
        Intent start = new Intent("com.brivelin.sixfoot.utils.DownloadProgress").setPackage(app.getPackageName())
                .putExtra("tileCount", 2)
                .putExtra("mapSource", "googlemap")
                .putExtra("tiles", new MaxMinRawTile[] {new MaxMinRawTile(844, 843, 388, 388, 10, "googlemap")});
        // create() then startCommand(0, 1) runs onCreate and onStartCommand with no flags and
        // start id 1, as a normal start would.
        ServiceController<DownloadProgress> controller =
                Robolectric.buildService(DownloadProgress.class, start).create().startCommand(0, 1);
        DownloadProgress service = controller.get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The service finishes on its own time, so the test polls until stopSelf has been called
        // rather than asserting at once.
        LegacyScreenSupport.waitFor("the service to stop itself", () -> shadowOf(service).isStoppedBySelf());
        ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
        assertEquals("下载完成！", ((TextView) toast.getChildAt(0)).getText().toString());
        // An empty list shows that the progress notification was cancelled once every tile was
        // accounted for.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // The final broadcast is read only after destroy. The main looper is idled because
        // Robolectric delivers broadcasts to registered receivers through it.
        controller.destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only the last broadcast matters here, and it must carry downloadfinish set to true.
        Intent last = told.get(told.size() - 1);
        assertTrue(last.getBooleanExtra("downloadfinish", false));
    }
}
