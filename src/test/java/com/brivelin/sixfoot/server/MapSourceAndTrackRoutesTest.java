/*
 * Starts one SixfootServer for the class, which the app reaches, and drives two flows against it.
 * The first launches the app's launcher activity, waits for the official map-sources file and then
 * opens a trip detail. The second encodes three points with GeobufEncoder, stores them on the
 * server as the trip's track object and waits for TripDataInstance.wayPoints to fill. openFromList
 * opens the detail the way a list would, through TripDetailActivityV2.start, and every change to
 * the store is made while holding the store's lock.
 */
package com.brivelin.sixfoot.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn;
import static com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.http.response.ResponseWayPoints;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;
import com.brivelin.sixfootPro.gpx.geobuf.GeobufEncoder;
import com.brivelin.sixfootPro.gpx.geobuf.TrackSegmentData;
import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.obverio.maps.applib.utils.source.MapSourceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A fresh start stores the map sources the server hands out, and a cloud trip's points reach its detail map. */
@RunWith(RobolectricTestRunner.class)
public class MapSourceAndTrackRoutesTest {

    private static SixfootServer server;
    private final Context context = ApplicationProvider.getApplicationContext();

    @BeforeClass
    public static void startServer() {
        server = SixfootServer.startForApp();
    }

    /**
     * start is called from a plain activity, and the intent it recorded is launched as the real
     * screen. The main looper is then idled so work posted during opening runs.
     */
    private static TripDetailActivityV2 openFromList(long tripId, boolean isLocal) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        TripDetailActivityV2.start(list, tripId, isLocal);
        Intent started = Shadows.shadowOf(list).getNextStartedActivity();
        TripDetailActivityV2 screen = (TripDetailActivityV2) Screens.start(started);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void aFreshStartKeepsTheServersMapSourcesAndTheMapScreenOpens() {
        File official = new File(context.getFilesDir(), MapSourceUtils.Companion.getInstance().OFFICIAL_MAPS_FILE);
        // The file must not exist yet, so its appearance shows that this start wrote it.
        assertTrue(!official.exists());
        Screens.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        waitFor("the map sources from the config", official::exists);
        // The mapgd_text source's base URL points at the test server: the server's base URL
        // followed by tiles/mapgd_text/.
        assertEquals(server.getBaseUrl() + "tiles/mapgd_text/",
                MapSourceUtils.Companion.getInstance().findMapSource(context, "mapgd_text").getBaseUrl());

        ServerStore store = server.getStore();
        ServerStore.Trip trip;
        // Store changes are made under the store's monitor, the same lock that is held when the
        // store is read.
        synchronized (store) {
            trip = store.newTrip(store.createUser("climber"));
            trip.setTitle("云台山");
        }
        // Signs in as a user other than the trip's owner, so the detail is opened as a reader.
        signIn(store, "reader");
        assertNotNull(openFromList(trip.getId(), false).getWindow().getDecorView());
    }

    @Test
    public void aCloudTripsUploadedPointsReachItsDetailMap() throws Exception {
        RMTrackTable table = new RMTrackTable();
        List<RMGpsPointTable> points = new ArrayList<>();
        // Three points one second apart, at latitudes 36.25, 36.251 and 36.252 and altitudes 1500
        // to 1502.
        for (int i = 0; i < 3; i++) {
            RMGpsPointTable p = new RMGpsPointTable();
            p.setTime(1_700_000_000_000L + i * 1000L);
            p.setLatitude(36.25 + i * 0.001);
            p.setLongitude(117.1);
            p.setAltitude(1500 + i);
            points.add(p);
        }
        // One segment of type "normal" with index 0 holds all three points.
        byte[] pbf = new GeobufEncoder().encode(Collections.singletonList(new TrackSegmentData(points, "normal", 0)), table);
        ServerStore store = server.getStore();
        ServerStore.Trip trip;
        synchronized (store) {
            trip = store.newTrip(store.createUser("climber2"));
            trip.setTitle("云台山");
            store.putObject(TripRoutes.TRACK_BUCKET, trip.getId() + ".pbf", pbf, "application/x-protobuf");
            // The trip refers to the object as bucket/name, the same path it was stored under.
            trip.setTrackObject(TripRoutes.TRACK_BUCKET + "/" + trip.getId() + ".pbf");
        }
        signIn(store, "reader2");
        // Saves the server's map sources directly, because this test does not go through the
        // launcher start that fetches them.
        MapSourceUtils.Companion.getInstance().saveOfficialMaps(context,
                new org.json.JSONArray(store.getMapSources().toString()));
        // Cleared so the wait below sees the value loaded for this trip and not one left over from
        // earlier.
        TripDataInstance.getInstance().wayPoints.setValue(null);

        openFromList(trip.getId(), false);
        waitFor("the trip's points", () -> TripDataInstance.getInstance().wayPoints.getValue() != null);
        ResponseWayPoints got = TripDataInstance.getInstance().wayPoints.getValue();
        assertEquals(3, got.data.size());
        // Element 2 of the third row holds its latitude: 36.25 + 2 × 0.001 = 36.252.
        assertEquals(36.252, got.data.get(2)[2], 1e-6);
    }
}
