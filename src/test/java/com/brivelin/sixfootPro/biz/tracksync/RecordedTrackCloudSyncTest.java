package com.brivelin.sixfootPro.biz.tracksync;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;
import com.brivelin.sixfootPro.biz.home.ProMainActivity;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;
import com.brivelin.sixfootPro.immortal.RecordService;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.utils.RecordHelper;
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils;
import com.brivelin.v2.biz.trip.RemoteTripListFragment;
import com.obverio.maps.applib.utils.source.MapSourceUtils;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn;
import static com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A track recorded through RecordService is uploaded by the app after saving (the detail the
 * record screen opens uploads an unsynced track when auto-upload is on) to the server replacement, and comes back
 * in Mine -> 轨迹 -> 云端.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, so that Retrofit is loaded while TestSixfootApp names the VM Dalvik (as TripListTest).
@Config(instrumentedPackages = "retrofit2")
public class RecordedTrackCloudSyncTest {
    private static SixfootServer server;
    private static String serverUrl;

    @BeforeClass
    public static void startServer() {
        serverUrl = System.getProperty(SixfootServer.URL_PROPERTY);
        server = SixfootServer.startForApp();
    }

    @AfterClass
    public static void restoreServerUrl() {
        // The server stays up for the next class of this sandbox (its startForApp points the app at it again).
        if (serverUrl != null) System.setProperty(SixfootServer.URL_PROPERTY, serverUrl);
    }

    private static void feed(LocationManager manager, double latitude, long time) throws InterruptedException {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(116.0);
        fix.setAltitude(100.0);
        fix.setAccuracy(5f);
        fix.setSpeed(8f);
        fix.setTime(time);
        shadowOf(manager).simulateLocation(fix);
        // Past the service's 2 s selection window and its 2 s minimum gap between kept points (RecordServiceTest).
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(4_300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRecordedTrackUploadsAfterSavingAndIsListedUnderCloud() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ServerStore store = server.getStore();
        ServerStore.User user = signIn(store, "nightwalker");
        long leftOver = RecordHelper.getRecordingTrackId();
        if (leftOver != -1L) RecordHelper.removeCurrentRecord(leftOver);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        LocationManager manager = app.getSystemService(LocationManager.class);

        // Record: status 2 with a new track, the service, three fixes 33 m apart, then saved.
        RecordHelper.saveRecordStatus((byte) 2);
        long trackId = RecordHelper.getRecordingTrackId();
        ServiceController<RecordService> service = Robolectric.buildService(RecordService.class,
                new Intent(app, RecordService.class).putExtra("isContinue", 0)).create().startCommand(0, 1);
        long start = System.currentTimeMillis();
        feed(manager, 40.00000, start);
        feed(manager, 40.00030, start + 3_000);
        feed(manager, 40.00060, start + 6_000);
        RecordHelper.updateRealDurationAndRemoveStatus(120L, trackId, 0);
        service.destroy();
        // What the save sheet's track info screen stores, and 启用 in the detail's auto-upload prompt.
        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.executeTransaction(r -> {
            RMTrackTable track = r.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();
            track.setName("百望山夜走");
            track.setSportType("hiking");
            track.setSportDifficult("easy");
        });
        EasySharePreference.getEditorInstance(app).putBoolean("autoUploadTrip", true).apply();
        // The map sources the app's start keeps from the server's settings (as TripDetailV2Test).
        JSONArray maps = new JSONArray();
        for (String id : new String[] {"mapgaode_satellite", "mapgd_text", "tdtbzmap"}) {
            maps.put(new JSONObject().put("id", id).put("name", id).put("baseurl", "http://127.0.0.1:9/" + id + "/"));
        }
        MapSourceUtils.Companion.getInstance().saveOfficialMaps(app, maps);

        // The record screen opens the saved track's detail, which uploads it.
        Activity recordScreen = Robolectric.buildActivity(Activity.class).setup().get();
        TripDetailActivityV2.start(recordScreen, trackId, true);
        Screens.start(shadowOf(recordScreen).getNextStartedActivity());
        waitFor("the upload", () -> {
            realm.refresh();
            return realm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst().getWebTrackId() > 0;
        });
        RMTrackTable uploaded = realm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();
        long tripId = uploaded.getWebTrackId();
        float distance = uploaded.getDistance();
        realm.close();
        assertEquals(66.7, distance, 1.5);
        synchronized (store) {
            ServerStore.Trip trip = store.getTrips().get(tripId);
            assertEquals(user.getId(), trip.getOwnerId());
            // Sent in kilometres with two decimals.
            assertEquals(distance, trip.getStats().get("distance_meters").getAsDouble(), 5.0);
        }

        // Mine -> 轨迹 -> 云端 lists it (as TripListTest opens it).
        SharedPrefrenceUtils.saveBoolean(app, "privacyDialog", false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sixfoot://app_tabbar/4"))
                .setClassName(app, ProMainActivity.class.getName());
        Activity main = Screens.followStarted(Screens.start(link));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screens.tap(main, "llTripCount");
        Activity list = Screens.followStarted(main);
        ((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(1);
        // In the 云端 page itself: the 本地 page beside it lists the recorded track too.
        waitFor("the cloud trip", () -> {
            for (Fragment page : ((FragmentActivity) list).getSupportFragmentManager().getFragments()) {
                if (page instanceof RemoteTripListFragment && page.getView() != null
                        && Screens.texts(page.getView()).contains("百望山夜走")) return true;
            }
            return false;
        });
    }
}
