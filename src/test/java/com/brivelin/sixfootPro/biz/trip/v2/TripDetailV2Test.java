/*
 * Robolectric tests of the V2 trip detail screen, each opened through openFromList, which calls
 * TripDetailActivityV2.start on a bare activity and launches the intent it fires. Before opening,
 * a test sets up its data: a signed-in user and Realm rows for a stored track, or trips in the
 * shared server's store for a cloud track. Every test that opens the screen also saves map sources
 * first. After opening, the tests search the window's view tree with the recursive findById and
 * findByText helpers, press menu items and dialog buttons, or poll with waitFor until asynchronous
 * loading, toasts or Realm changes show up. State shared across tests lives in the static server,
 * the UserInfoInstance and TripDataInstance singletons and the Realm database. The last test skips
 * the screen and drives HybridFootprintOverlay directly on a bitmap canvas.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn;
import static com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfootPro.map.overlays.HybridFootprintOverlay;
import com.brivelin.sixfootPro.map.overlays.listener.FootprintPopupViewListener;
import com.brivelin.sixfootPro.models.RMCollectedFootprintTable;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.brivelin.sixfootPro.models.RMRemoteTrackTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.utils.TrackDataFormater;

import com.obverio.maps.applib.utils.StorageUtils;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.utils.source.MapSourceUtils;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail V2: a track is opened the way the track lists open it (TripDetailActivityV2.start(ctx,
 * id, isLocal)); the detail shows its name, stats and footprints, from the device or from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TripDetailV2Test {

    /**
     * Used both as the signed-in user's id and as the creator id of the stored tracks, so the two
     * always match.
     */
    private static final long OWNER = 50505L;
    /**
     * Started once for the class by startServer; the cloud tests add users and trips to its store.
     */
    private static SixfootServer server;

    @BeforeClass
    public static void startServer() {
        server = SixfootServer.startForApp();
    }

    /**
     * Depth-first search that returns the first view carrying the id that is also a TextView. A
     * matching id on a non-TextView does not stop the search, which goes on into that view's
     * children. Returns null when nothing matches, so callers that dereference the result fail
     * with a NullPointerException instead of an assertion message.
     */
    private static TextView findById(View v, int id) {
        if (v.getId() == id && v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findById(g.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static TextView findByText(View v, String text) {
        // contentEquals compares the characters of any CharSequence, so styled or spanned text
        // still matches a plain String.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findByText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The map sources the app keeps from the server's global settings (GlobalInfoInitializer). */
    private static void keepMapSources() throws Exception {
        // Each of the three entries uses its id as both id and name, and its base URL is built
        // from the id.
        JSONArray maps = new JSONArray();
        for (String id : new String[] {"mapgaode_satellite", "mapgd_text", "tdtbzmap"}) {
            maps.put(new JSONObject().put("id", id).put("name", id).put("baseurl", "http://127.0.0.1:9/" + id + "/"));
        }
        // Saved through the MapSourceUtils singleton, the same place the screen reads its map
        // sources from.
        MapSourceUtils.Companion.getInstance().saveOfficialMaps(ApplicationProvider.getApplicationContext(), maps);
    }

    /** A track list (local or cloud) opens the detail from its screen. */
    private static TripDetailActivityV2 openFromList(long tripId, boolean isLocal) {
        // setup() runs the full create/start/resume cycle, so the activity can start others the
        // way a real list screen would.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        TripDetailActivityV2.start(list, tripId, isLocal);
        // Robolectric records the intent that start() issued instead of launching it. This is null
        // if start() did not call startActivity.
        Intent started = Shadows.shadowOf(list).getNextStartedActivity();
        TripDetailActivityV2 screen = (TripDetailActivityV2) Screens.start(started);
        // Runs the work posted to the main thread while the screen opened, such as loading data
        // and binding adapters, before any assertion reads views.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void aStoredTrackShowsItsNameStatsAndFootprints() throws Exception {
        ResponseUserInfo user = new ResponseUserInfo();
        user.user_id = OWNER;
        user.nickname = "walker";
        // Makes OWNER the current user, the same id set as the track's creator below.
        UserInfoInstance.instance.updateUserInfo(user);

        keepMapSources();

        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.executeTransaction(r -> {
            // 5151 is the track's primary key; the footprint below points back to it through
            // setTrackId.
            RMTrackTable track = r.createObject(RMTrackTable.class, 5151L);
            track.setName("灵山古道");
            track.setCreatorId(OWNER);
            track.setSportType("hiking");
            track.setStartTime(1_700_000_000_000L);
            track.setDistance(12345f);
            track.setDuration(3_600_000L);
            track.setAccumulateUphill(678f);
            RMFootprintTable note = r.createObject(RMFootprintTable.class, 515101L);
            note.setTrackId(5151L);
            note.setKind((byte) 3);
            note.setTime(1_700_000_600_000L);
            note.setDescription("山顶休息");
        });

        TripDetailActivityV2 screen = openFromList(5151L, true);

        View root = screen.getWindow().getDecorView();
        TextView name = findById(root, R.id.tripName);
        assertNotNull("the trip header is shown", name);
        assertEquals("灵山古道", name.getText().toString());
        // The expected texts come from the same TrackDataFormater calls the screen uses, so the
        // test checks which value is shown and not the formatting.
        assertEquals(TrackDataFormater.formatDistance(12345f), findById(root, R.id.tvTripDistance).getText().toString());
        assertEquals("里程(公里)", findById(root, R.id.tvTripDistanceUnit).getText().toString());
        assertEquals(TrackDataFormater.formatElevation(678f), findById(root, R.id.tvTripDataRise).getText().toString());
        assertEquals(TrackDataFormater.formatDuration(3_600_000L), findById(root, R.id.tvTripDuration).getText().toString());
        // The footprints follow the header in the list: scroll to the first one.
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        rows.scrollToPosition(1);
        // Lets the RecyclerView lay out the rows it scrolled to; until then the footprint's
        // TextView is not in the view tree.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the track's footprint is listed", findByText(root, "山顶休息"));
        // Closes only the Realm instance this test opened; the screen keeps its own.
        realm.close();
    }

    /** A public trip of another walker, opened from a cloud list (isLocal false), comes from the server. */
    @Test
    public void aCloudTripShowsTheServersNameAndStats() throws Exception {
        ServerStore store = server.getStore();
        ServerStore.Trip trip;
        // The test edits the store inside the store's monitor, the same lock every other test here
        // takes around store access.
        synchronized (store) {
            ServerStore.User owner = store.createUser("climber");
            trip = store.newTrip(owner);
            trip.setTitle("华山长空栈道");
            trip.setActivity("hiking");
            // The stats are JSON properties; the assertions below expect them shown as distance
            // and ascent.
            trip.getStats().addProperty("distance_meters", 8800);
            trip.getStats().addProperty("ascent_meters", 1500);
        }
        // Signed in as a different user from the trip's owner, so the trip is someone else's.
        signIn(store, "reader");
        keepMapSources();

        TripDetailActivityV2 screen = openFromList(trip.getId(), false);
        View root = screen.getWindow().getDecorView();
        // The cloud load finishes asynchronously, so the header is polled until it shows the
        // server's title and not just until it exists.
        waitFor("the trip from the server", () -> {
            TextView name = findById(root, R.id.tripName);
            return name != null && "华山长空栈道".contentEquals(name.getText());
        });
        assertEquals(TrackDataFormater.formatDistance(8800f), findById(root, R.id.tvTripDistance).getText().toString());
        assertEquals("里程(公里)", findById(root, R.id.tvTripDistanceUnit).getText().toString());
        // formatElevation is called here with a double, where the local-track test passes a float.
        assertEquals(TrackDataFormater.formatElevation(1500.0), findById(root, R.id.tvTripDataRise).getText().toString());
        // Opening loads the recommendations; it exports nothing (that is the menu's "导出轨迹").
        assertFalse(new File(StorageUtils.getExportDir(screen) + File.separator + trip.getId() + ".gpx").exists());
    }

    /** "导出轨迹" in the menu writes the stored track's points to a GPX file in the export folder. */
    @Test
    public void theMenuExportsTheStoredTrackAsGpx() throws Exception {
        ResponseUserInfo user = new ResponseUserInfo();
        user.user_id = OWNER;
        user.nickname = "walker";
        UserInfoInstance.instance.updateUserInfo(user);
        keepMapSources();
        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.executeTransaction(r -> {
            RMTrackTable track = r.createObject(RMTrackTable.class, 5252L);
            track.setName("香山");
            track.setCreatorId(OWNER);
            for (int i = 0; i < 2; i++) {
                RMGpsPointTable p = r.createObject(RMGpsPointTable.class);
                p.setTrackId(5252L);
                p.setTime(1_700_000_000_000L + i * 1000L);
                p.setLatitude(39.99 + i * 0.001);
                p.setLongitude(116.19);
                p.setAltitude(100 + i);
            }
        });
        realm.close();

        TripDetailActivityV2 screen = openFromList(5252L, true);
        Shadows.shadowOf(screen).clickMenuItem(R.id.menu_export_gpx);

        // Expected export location: the export folder plus the track id and ".gpx", so 5252
        // becomes 5252.gpx.
        String path = StorageUtils.getExportDir(screen) + File.separator + "5252.gpx";
        // Waits for any toast first, then checks the exact text, whose second line is the file's
        // path.
        waitFor("the export", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("导出成功\n" + path, ShadowToast.getTextOfLatestToast());
        String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        // split with limit -1 keeps trailing empty pieces, so n occurrences always give n + 1
        // pieces: the two stored points give 3 pieces, minus one is 2.
        assertEquals(2, text.split("<trkpt", -1).length - 1);
    }

    /** "导航到终点" on a cloud trip with no recorded points opens no map app. */
    @Test
    public void navigatingToTheEndOfACloudTripWithoutPointsOpensNothing() throws Exception {
        ServerStore store = server.getStore();
        ServerStore.Trip trip;
        synchronized (store) {
            // A bare trip with no title, stats or points.
            trip = store.newTrip(store.createUser("ranger"));
        }
        signIn(store, "trailreader");
        keepMapSources();

        TripDetailActivityV2 screen = openFromList(trip.getId(), false);
        // The menu is pressed only after the trip's point list has been loaded, so the action runs
        // against a loaded but empty point list.
        waitFor("the trip's points", () -> TripDataInstance.getInstance().wayPoints.getValue() != null);
        Shadows.shadowOf(screen).clickMenuItem(R.id.menu_navigation_end);

        // No started activity means no navigation intent was fired.
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }

    /** "删除行程" on one's own cloud trip deletes it on the server and drops its cached copy. */
    @Test
    public void deletingOwnCloudTripDropsItsCachedCopy() throws Exception {
        ServerStore store = server.getStore();
        // signIn returns the signed-in user, who becomes the trip's owner, so the delete applies
        // to the user's own trip.
        ServerStore.User owner = signIn(store, "trailowner");
        ServerStore.Trip trip;
        synchronized (store) {
            trip = store.newTrip(owner);
        }
        keepMapSources();
        long id = trip.getId();
        Realm realm = SixfootRealm.getInstance().getRealm();

        TripDetailActivityV2 screen = openFromList(id, false);
        // Opening a cloud trip caches exactly one RMRemoteTrackTable row keyed by its webTrackId;
        // the test waits for it so the delete has a cached copy to drop.
        waitFor("the cached trip", () -> realm.where(RMRemoteTrackTable.class).equalTo("webTrackId", id).count() == 1);
        Shadows.shadowOf(screen).clickMenuItem(R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Polls the test's own Realm instance until the cached row disappears.
        waitFor("the cached trip dropped", () -> realm.where(RMRemoteTrackTable.class).equalTo("webTrackId", id).count() == 0);
        synchronized (store) {
            // The server side is checked under the store's lock: the trip id no longer maps to a
            // trip.
            assertNull(store.getTrips().get(id));
        }
        realm.close();
    }

    /** A cloud trip's audio footprint: its play button in the detail list plays the recording. */
    @Test
    public void playOnACloudTripsAudioFootprintPlaysIt() throws Exception {
        ServerStore store = server.getStore();
        ServerStore.Trip trip;
        synchronized (store) {
            trip = store.newTrip(store.createUser("singer"));
        }
        signIn(store, "listener");
        keepMapSources();
        TripDetailActivityV2 screen = openFromList(trip.getId(), false);
        // Waits for the screen's own footprint load, so the list set below replaces the loaded one
        // and the load does not replace it later.
        waitFor("the trip's footprints", () -> TripDataInstance.getInstance().footprintDetails.getValue() != null);
        ResponseFootprintDetail audio = new ResponseFootprintDetail();
        audio.id = 5353L;
        audio.content_type = "audio";
        // The recording's URL is never fetched for this check; only the button's icon is asserted.
        audio.extend_url = "http://127.0.0.1:9/oss/footprints/5353.m4a";
        audio.exifinfo = new ResponseFootprintDetail.ExifInfo();
        audio.exifinfo.setDuration(12f);
        List<ResponseFootprintDetail> footprints = new ArrayList<>();
        footprints.add(audio);
        // Setting the LiveData directly feeds the one audio footprint to the detail list.
        TripDataInstance.getInstance().footprintDetails.setValue(footprints);
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        rows.scrollToPosition(1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // findViewHolderForAdapterPosition returns null for rows that are not laid out, which is
        // why the scroll and idle come first.
        ImageButton play = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ibPlayAudio);
        play.performClick();
        // After the click, the icon is created from icon_pause, which shows that playback started.
        assertEquals(R.drawable.icon_pause, Shadows.shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /** A stored track's audio footprint: its play button in the detail list plays the recording. */
    @Test
    public void playOnAStoredTracksAudioFootprintPlaysIt() throws Exception {
        ResponseUserInfo user = new ResponseUserInfo();
        user.user_id = OWNER;
        UserInfoInstance.instance.updateUserInfo(user);
        keepMapSources();
        // A real 64-byte file gives the footprint an existing local path; its content plays no
        // part in the check.
        File audio = File.createTempFile("note", ".m4a");
        Files.write(audio.toPath(), new byte[64]);
        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.executeTransaction(r -> {
            RMTrackTable track = r.createObject(RMTrackTable.class, 5454L);
            track.setName("百望山");
            track.setCreatorId(OWNER);
            RMFootprintTable note = r.createObject(RMFootprintTable.class, 545401L);
            note.setTrackId(5454L);
            note.setKind((byte) 2);
            note.setLocalFilePath(audio.getPath());
        });
        realm.close();

        TripDetailActivityV2 screen = openFromList(5454L, true);
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        rows.scrollToPosition(1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ImageButton play = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ibPlayAudio);
        play.performClick();
        assertEquals(R.drawable.icon_pause, Shadows.shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /** A cloud trip's second footprint is selected on the map, then the list shrinks to one: the map still draws. */
    @Test
    public void aShorterFootprintListAfterASelectionStillDraws() {
        // The overlay needs a popup listener; every callback here is empty, so only drawing is
        // exercised.
        FootprintPopupViewListener popup = new FootprintPopupViewListener() {
            public void onShowFootprintPopupView(int index) { }
            public void onHideFootprintPopupView(int index) { }
            public void onShowCollectedFootprintView(RMCollectedFootprintTable footprint) { }
            public void onHideCollectedFootprintView() { }
            public void onMoveMap(int centerX, int centerY) { }
        };
        HybridFootprintOverlay overlay = new HybridFootprintOverlay(ApplicationProvider.getApplicationContext(), popup);
        TileView map = new TileView(ApplicationProvider.getApplicationContext());
        // A 100×100 bitmap gives onDraw a real canvas to paint on.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        List<ResponseFootprintDetail> footprints = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ResponseFootprintDetail footprint = new ResponseFootprintDetail();
            // Two picture footprints 0.01 degrees apart in latitude at the same longitude.
            footprint.latitude = 30.0 + i / 100.0;
            footprint.longitude = 120.0;
            footprint.content_type = "pic";
            footprints.add(footprint);
        }
        overlay.setFootPrints(footprints);
        // Drawn once with both footprints before one is selected.
        overlay.onDraw(canvas, map);
        // Selects index 1, the second footprint.
        overlay.setTapId(1);

        // The copy makes the new list independent of the original, one footprint long, so the
        // selected index 1 is now past its end.
        overlay.setFootPrints(new ArrayList<>(footprints.subList(0, 1)));
        overlay.onDraw(canvas, map);
        // The redraw with the stale index must not throw, and afterwards the selected position
        // reads -9999.
        assertEquals(-9999, overlay.getSelectedPosition());
    }
}
