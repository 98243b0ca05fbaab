package com.brivelin.sixfootPro.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.exceptions.RealmException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * The object store's rules the track jobs rest on, through the app's Realm models: a track's points
 * are found by trackId in time order, its footprints by sync state, ids come from max(), a cancelled
 * write leaves nothing behind, and views hear of a commit.
 */
@RunWith(RobolectricTestRunner.class)
public class RealmStoreTest {

    private Realm realm;

    @Before
    public void open() {
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("store-" + System.nanoTime() + ".realm").schemaVersion(1).build();
        realm = Realm.getInstance(config);
    }

    @After
    public void close() {
        realm.close();
    }

    private void point(long trackId, long time, double altitude) {
        RMGpsPointTable p = new RMGpsPointTable();
        p.setTrackId(trackId);
        p.setTime(time);
        p.setAltitude(altitude);
        realm.copyToRealm(p);
    }

    private void footprint(long id, long trackId, int syncStatus, String description) {
        RMFootprintTable f = realm.createObject(RMFootprintTable.class, id);
        f.setTrackId(trackId);
        f.setSyncStatus((byte) syncStatus);
        f.setDescription(description);
    }

    @Test
    public void queriesFilterSortAndAggregate() {
        realm.beginTransaction();
        point(1, 300, 12.5);
        point(2, 100, 99);
        point(1, 100, 10);
        point(1, 200, 30);
        footprint(1, 1, 1, "Summit hut");
        footprint(2, 1, 5, "deleted");
        footprint(3, 1, 4, "Lake view");
        footprint(4, 2, 1, "other track");
        realm.commitTransaction();

        RealmResults<RMGpsPointTable> points = realm.where(RMGpsPointTable.class)
                .equalTo("trackId", 1L).findAll().sort("time", Sort.DESCENDING);
        List<Long> times = new ArrayList<>();
        for (RMGpsPointTable p : points) times.add(p.getTime());
        assertEquals(List.of(300L, 200L, 100L), times);
        assertEquals(30.0, realm.where(RMGpsPointTable.class).equalTo("trackId", 1).max("altitude").doubleValue(), 0);
        assertEquals(10.0, points.min("altitude").doubleValue(), 0);
        assertEquals(300L, realm.where(RMGpsPointTable.class).equalTo("trackId", 1).between("time", 150, 300)
                .sort("altitude").findFirst().getTime());

        // footprints of track 1 that are not deleted and wait for upload, or whose text matches
        long pending = realm.where(RMFootprintTable.class).equalTo("trackId", 1L)
                .notEqualTo("syncStatus", (byte) 5)
                .beginGroup().equalTo("syncStatus", (byte) 1).or().contains("description", "LAKE", Case.INSENSITIVE).endGroup()
                .count();
        assertEquals(2, pending);
        assertEquals(4L, realm.where(RMFootprintTable.class).max("id").longValue());
        assertEquals(List.of(4L, 3L, 2L, 1L), ids(realm.where(RMFootprintTable.class)
                .sort(new String[]{"trackId", "id"}, new Sort[]{Sort.DESCENDING, Sort.DESCENDING}).findAll()));
        assertNull(realm.where(RMFootprintTable.class).in("id", new Long[]{7L, 8L}).findFirst());
    }

    private static List<Long> ids(List<RMFootprintTable> list) {
        List<Long> out = new ArrayList<>();
        for (RMFootprintTable f : list) out.add(f.getId());
        return out;
    }

    @Test
    public void cancelRestoresAndCommitKeeps() {
        realm.beginTransaction();
        footprint(1, 1, 1, "before");
        realm.commitTransaction();
        RealmResults<RMFootprintTable> live = realm.where(RMFootprintTable.class).findAll();
        RMFootprintTable managed = live.first();

        realm.beginTransaction();
        managed.setDescription("edited");
        footprint(2, 1, 1, "new");
        managed.deleteFromRealm();
        realm.cancelTransaction();
        assertEquals("before", managed.getDescription());
        assertTrue(managed.isValid());
        assertEquals(1, live.size());

        try {
            realm.beginTransaction();
            footprint(1, 1, 1, "same id");
        } catch (RealmException duplicate) {
            realm.cancelTransaction();
        }
        assertFalse(realm.isInTransaction());

        realm.executeTransaction(r -> {
            managed.setSyncStatus((byte) 4);
            r.copyToRealmOrUpdate(detached(1, "updated"));
        });
        assertEquals(1, live.size());
        assertEquals("updated", live.first().getDescription());
        assertEquals("updated", realm.copyFromRealm(managed).getDescription());
    }

    private static RMFootprintTable detached(long id, String description) {
        RMFootprintTable f = new RMFootprintTable();
        f.setId(id);
        f.setDescription(description);
        return f;
    }

    @Test
    public void listenersHearOfCommitsThatTouchThem() {
        RealmResults<RMGpsPointTable> points = realm.where(RMGpsPointTable.class).findAllAsync();
        AtomicInteger pointChanges = new AtomicInteger();
        AtomicInteger realmChanges = new AtomicInteger();
        points.addChangeListener(r -> pointChanges.incrementAndGet());
        realm.addChangeListener(r -> realmChanges.incrementAndGet());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the async query reports its first load", 1, pointChanges.get());

        realm.executeTransaction(r -> point(1, 1, 1));
        realm.executeTransaction(r -> footprint(1, 1, 1, "x"));
        realm.beginTransaction();
        point(1, 2, 2);
        realm.cancelTransaction();
        assertEquals(2, pointChanges.get());
        assertEquals(2, realmChanges.get());
        assertEquals(1, points.size());
    }
}
