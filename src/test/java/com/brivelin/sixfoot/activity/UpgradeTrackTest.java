/*
 * Seeds the old greenDAO database with tracks, points, footprints and POIs, runs
 * UpgradeTrackActivity, and reads the current Realm store to check what was moved. Each test first
 * clears the current store's tables and the old database's tables through emptyStores, since both
 * outlive a single test class. runUpgrade makes sure the Realm file exists and primes the cached
 * user as the splash would. It then starts the screen and pumps the main looper until the screen
 * finishes or about twenty seconds pass. The full upgrade sets the "upgraded" flag, while the
 * justPoi extra moves only POIs and sets "upgradedPoi".
 */
package com.brivelin.sixfoot.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brivelin.sixfoot.dao.DaoSession;
import com.brivelin.sixfoot.dao.FootPrint;
import com.brivelin.sixfoot.dao.Poi;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.dao.WayPoint;
import com.brivelin.sixfoot.dao.WayPointTemp;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.utils.DBManager;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.brivelin.sixfootPro.models.RMPoiTable;
import com.brivelin.sixfootPro.models.RMReferenceTrackTable;
import com.brivelin.sixfootPro.models.RMRemotePointTable;
import com.brivelin.sixfootPro.models.RMRemoteTrackTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.obverio.maps.applib.utils.FilePathUtils;

import io.realm.Realm;
import io.realm.RealmModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Upgrade: a track, its points, a footprint, a POI and a followed cloud track kept in the
 * older greenDAO store are moved into the current Realm store by UpgradeTrackActivity, started as the splash starts it when
 * the old database exists and "upgraded" is not set.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTrackTest {

    @Test
    public void oldGreenDaoTracksMigrateIntoTheCurrentStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is a fresh session over the old database, and every insert below goes through it.
        DaoSession old = DBManager.getInstance(app).getDaoMaster().newSession();
        emptyStores(old);
        Track track = new Track();
        track.setName("老轨迹");
        track.setDistance(1234f);
        track.setStartTime(1500000000000L);
        track.setCreatorId(7L);
        track.setMaxElevation(812.5);
        track.setFinished(true);
        // insert returns the new row id, which the points and footprint below use as their track
        // id.
        long oldId = old.getTrackDao().insert(track);
        // The second argument ties each point to the track's row id, and these two points are
        // expected back as two migrated GPS points.
        old.getWayPointDao().insert(new WayPoint(null, oldId, 1500000001000L, 30.1, 120.1, 10.0, 1f, 0f, 5f));
        old.getWayPointDao().insert(new WayPoint(null, oldId, 1500000002000L, 30.2, 120.2, 11.0, 1f, 0f, 5f));
        FootPrint footPrint = new FootPrint();
        footPrint.setTrackId(oldId);
        footPrint.setLatitude(30.15);
        footPrint.setLongitude(120.15);
        // A bare file name: after migration it is expected under a per-track folder keyed by the
        // old id, for example ending "/track/1/fp1.jpg" when oldId is 1.
        footPrint.setImagePath("fp1.jpg");
        footPrint.setCreateTime(1500000001500L);
        old.getFootPrintDao().insert(footPrint);
        Poi poi = new Poi();
        poi.setName("山顶");
        poi.setLatitude(30.3f);
        poi.setLongitude(120.3f);
        old.getPoiDao().insert(poi);
        // A cloud track the user followed (reference list): it becomes a remote track with a reference entry.
        Track followed = new Track();
        followed.setName("循迹路线");
        followed.setWebTrackId(555L);
        followed.setReferenceInList(true);
        followed.setAddReferenceListTime(1500000000000L);
        followed.setFinished(true);
        // The followed track's single point is expected to land as one remote point, not as a
        // local GPS point.
        long followedId = old.getTrackDao().insert(followed);
        old.getWayPointDao().insert(new WayPoint(null, followedId, 1500000003000L, 30.4, 120.4, 12.0, 1f, 0f, 5f));

        UpgradeTrackActivity screen = runUpgrade(new Intent(app, UpgradeTrackActivity.class));
        assertTrue(screen.isFinishing());
        assertTrue(EasySharePreference.getPrefInstance(app).getBoolean("upgraded", false));

        Realm realm = SixfootRealm.getInstance().getRealm();
        try {
            // Only the local track counts here, because the followed track with a web track id
            // must not become a second local track.
            assertEquals(1, realm.where(RMTrackTable.class).count());
            RMTrackTable migrated = realm.where(RMTrackTable.class).findFirst();
            assertEquals("老轨迹", migrated.getName());
            assertEquals(1234f, migrated.getDistance(), 0.01f);
            assertEquals(7, migrated.getCreatorId());
            // Points are looked up by the migrated track's id, which need not equal the old row
            // id.
            assertEquals(2, realm.where(RMGpsPointTable.class).equalTo("trackId", migrated.getTrackId()).count());
            RMFootprintTable fp = realm.where(RMFootprintTable.class).equalTo("trackId", migrated.getTrackId()).findFirst();
            // The path is passed as the message, so a failure shows the actual value.
            assertTrue(fp.getLocalFilePath(), fp.getLocalFilePath().endsWith("/track/" + oldId + "/fp1.jpg"));
            assertEquals("山顶", realm.where(RMPoiTable.class).findFirst().getName());
            RMRemoteTrackTable remote = realm.where(RMRemoteTrackTable.class).equalTo("webTrackId", 555L).findFirst();
            assertTrue(remote.getInfoJson().contains("循迹路线"));
            // The reference entry and the remote point are both keyed by the web track id 555.
            assertEquals(1, realm.where(RMReferenceTrackTable.class).equalTo("webTrackId", 555L).count());
            assertEquals(1, realm.where(RMRemotePointTable.class).equalTo("webTrackId", 555L).count());
        } finally {
            realm.close();
        }
    }

    @Test
    public void aTrackStillBeingRecordedMigratesWithItsPoints() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DaoSession old = DBManager.getInstance(app).getDaoMaster().newSession();
        emptyStores(old);
        // emptyStores leaves the temp point table alone, so this test clears that table itself.
        old.getWayPointTempDao().deleteAll();
        Track recording = new Track();
        recording.setName("记录中");
        // An unfinished track keeps its points in the temp table, not the way point table.
        recording.setFinished(false);
        long oldId = old.getTrackDao().insert(recording);
        // A track still being recorded keeps its points in the temp table.
        old.getWayPointTempDao().insert(new WayPointTemp(null, oldId, 1500000001000L, 30.1, 120.1, 10.0, 1f, 0f, 5f));
        old.getWayPointTempDao().insert(new WayPointTemp(null, oldId, 1500000002000L, 30.2, 120.2, 11.0, 1f, 0f, 5f));

        UpgradeTrackActivity screen = runUpgrade(new Intent(app, UpgradeTrackActivity.class));
        assertTrue(screen.isFinishing());

        Realm realm = SixfootRealm.getInstance().getRealm();
        try {
            RMTrackTable migrated = realm.where(RMTrackTable.class).findFirst();
            assertNotNull(migrated);
            assertEquals("记录中", migrated.getName());
            // Two points from the temp table are expected as two GPS points under the new track.
            assertEquals(2, realm.where(RMGpsPointTable.class).equalTo("trackId", migrated.getTrackId()).count());
        } finally {
            realm.close();
        }
    }

    /**
     * Before an upgrade the current store holds no tracks or POIs, and the old database only the test's rows (earlier test
     * classes share the store and the database).
     */
    private static void emptyStores(DaoSession old) {
        // All seven current tables are cleared in one transaction, and the instance is closed
        // before the upgrade screen opens its own.
        Realm current = SixfootRealm.getInstance().getRealm();
        current.beginTransaction();
        for (Class<? extends RealmModel> table : Arrays.asList(RMTrackTable.class, RMGpsPointTable.class, RMFootprintTable.class,
                RMPoiTable.class, RMRemoteTrackTable.class, RMRemotePointTable.class, RMReferenceTrackTable.class)) {
            current.where(table).findAll().deleteAllFromRealm();
        }
        current.commitTransaction();
        current.close();
        // On the old side only tracks, way points, footprints and POIs are cleared, not the temp
        // point table.
        old.getTrackDao().deleteAll();
        old.getWayPointDao().deleteAll();
        old.getFootPrintDao().deleteAll();
        old.getPoiDao().deleteAll();
    }

    private static UpgradeTrackActivity runUpgrade(Intent intent) throws InterruptedException {
        // The current store is there (the app opened it before); the screen writes into it.
        try {
            // createNewFile leaves an existing file as it is and just returns false, so this step
            // works whether or not the file is already there.
            new File(FilePathUtils.getRealmFolder(), SixfootRealm.REALM_FILE_NAME).createNewFile();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // The splash has read the user on the main thread before (UserInfoInstance fills its cache there).
        UserInfoInstance.instance.getUserInfo();
        ActivityController<UpgradeTrackActivity> controller = Robolectric.buildActivity(UpgradeTrackActivity.class, intent).setup();
        // At most 800 rounds of 25 ms, about 20 seconds, and each round runs what was posted to
        // the main looper. The activity is returned whether or not it finished, so callers assert
        // isFinishing themselves.
        for (int i = 0; i < 800 && !controller.get().isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller.get();
    }

    @Test
    public void thePoiOnlyUpgradeMovesThePoisAndNoTrack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DaoSession old = DBManager.getInstance(app).getDaoMaster().newSession();
        emptyStores(old);
        Track track = new Track();
        track.setName("老轨迹");
        track.setFinished(true);
        // With justPoi this old track is expected to stay behind, since the check below expects no
        // tracks in the current store.
        old.getTrackDao().insert(track);
        Poi poi = new Poi();
        poi.setName("垭口");
        poi.setLatitude(30.5f);
        poi.setLongitude(120.5f);
        old.getPoiDao().insert(poi);

        // The splash's second case: the tracks were upgraded before, the POIs not.
        UpgradeTrackActivity screen = runUpgrade(new Intent(app, UpgradeTrackActivity.class).putExtra("justPoi", true));
        assertTrue(screen.isFinishing());
        assertTrue(EasySharePreference.getPrefInstance(app).getBoolean("upgradedPoi", false));

        Realm realm = SixfootRealm.getInstance().getRealm();
        try {
            assertEquals(0, realm.where(RMTrackTable.class).count());
            assertEquals(1, realm.where(RMPoiTable.class).count());
            RMPoiTable moved = realm.where(RMPoiTable.class).findFirst();
            assertEquals("垭口", moved.getName());
            // The latitude was set as a float, so it is compared with a small tolerance.
            assertEquals(30.5, moved.getLatitude(), 0.001);
        } finally {
            realm.close();
        }
    }
}
