/*
 * Runs TrackWriterService under Robolectric: the service is created and started, its binder is
 * wrapped as IRemoteService, and a callback stub collects each reported point and each track-info
 * Location. Three fixes go through the shadow LocationManager, with the looper clock moved on
 * between them, and the middle fix has speed 0. The collected callbacks and the rows of
 * writedtrack.db are then checked against each other: two points, the last at latitude 40.001.
 */
package com.brivelin.sixfoot.maps.trackwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.maps.utils.Ut;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * Legacy track writer: started, it records the GPS fixes the provider reports into writedtrack.db
 * (trackid 0, time in seconds) and tells a bound client each written point and the track's running
 * totals; a fix without speed is not written.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackWriterServiceTest {

    /**
     * Builds a GPS fix at a fixed longitude of 116.0, altitude 100 m and accuracy 10 m; only
     * latitude and speed vary. Both time stamps are read at call time, so each fix follows the
     * looper clock.
     */
    private static Location fix(double latitude, float speed) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(116.0);
        l.setAltitude(100.0);
        l.setAccuracy(10f);
        l.setSpeed(speed);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void writesTheFixesAndReportsTheTotals() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Fine-location permission is granted before the service is created, so its GPS
        // registration is permitted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceController<TrackWriterService> controller = Robolectric.buildService(TrackWriterService.class,
                new Intent(app, TrackWriterService.class)).create().startCommand(0, 1);
        // onBind returns the service's binder. asInterface on an in-process binder yields the
        // local implementation, so the callback is registered directly with the service object.
        IRemoteService service = IRemoteService.Stub.asInterface(controller.get().onBind(new Intent()));
        final List<double[]> written = new ArrayList<double[]>();
        final List<Location> infos = new ArrayList<Location>();
        service.registerCallback(new ITrackWriterCallback.Stub() {
            @Override
            public void newPointWrited(double latitude, double longitude) {
                written.add(new double[] {latitude, longitude});
            }

            @Override
            public void resultTrackInfo(Location location) {
                infos.add(location);
            }

            // The minimum time and distance callback is not checked here.
            @Override
            public void reSetMinTimeMinDistance(long minTime, long minDistance) {
            }
        });

        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix(40.0, 2f));
        // Moves the paused main looper and SystemClock on by 2 s, so queued callbacks run and the
        // next fix carries a later elapsed-realtime stamp.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Speed 0 counts as no speed: this fix is dropped and is neither written nor reported as a
        // point.
        shadowOf(manager).simulateLocation(fix(40.0005, 0f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(manager).simulateLocation(fix(40.001, 2f));
        shadowOf(Looper.getMainLooper()).idle();

        // The two points are the fixes at 40.0 and 40.001, and the last one written is at 40.001.
        assertEquals(2, written.size());
        assertEquals(40.001, written.get(1)[0], 1e-9);
        Location last = infos.get(infos.size() - 1);
        assertNotNull(last.getExtras());
        assertEquals(2, last.getExtras().getLong(TrackWriterService.Constants.TRACK_TOTAL_POINT));
        // This is the distance between the two written fixes: 0.001 degree of latitude at equal
        // longitude is about 111 m, checked with a 1 m tolerance.
        assertEquals(111.0, last.getExtras().getDouble(TrackWriterService.Constants.TRACK_TOTAL_DISTANCE), 1.0);
        // Speed is reported in km/h: the fixes' 2 m/s × 3.6 = 7.2.
        assertEquals(7.2, last.getExtras().getDouble(TrackWriterService.Constants.TRACK_SPEED), 1e-6);
        // Both fixes are at 100 m: no climb.
        assertEquals(0.0, last.getExtras().getDouble(TrackWriterService.Constants.TRACK_GO_UP), 1e-9);

        // Opens the service's own database file under the app's data directory, read-only, after
        // the callbacks have been checked.
        File db = new File(Ut.getAppDir(app, "data"), "writedtrack.db");
        SQLiteDatabase check = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = check.rawQuery("SELECT trackid, lat, lon, date FROM trackpoints ORDER BY id", null);
        assertEquals(2, c.getCount());
        c.moveToLast();
        assertEquals(0, c.getLong(0));
        assertEquals(40.001, c.getDouble(1), 1e-9);
        assertEquals(116.0, c.getDouble(2), 1e-9);
        // The date column is in seconds, so it is compared with the current time divided by 1000,
        // within 5 s.
        assertEquals(System.currentTimeMillis() / 1000, c.getLong(3), 5);
        c.close();
        check.close();
        controller.destroy();
    }
}
