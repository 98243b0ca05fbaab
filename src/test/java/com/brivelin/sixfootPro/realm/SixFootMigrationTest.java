/*
 * Writes two reference tracks into a new store at schema version 27, closes it, and reopens the
 * same file at version 29 with SixFootMigration, so Realm runs the migration between those
 * versions. The track with only a web id must come out with source type "native_trip" and its web
 * id, 42, as business id. The track with track id 7 keeps its source type and gets 7 as business
 * id.
 */
package com.brivelin.sixfootPro.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivelin.sixfootPro.models.RMReferenceTrackTable;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Opening a store of an older schema version with a newer one runs SixFootMigration's steps: the
 * reference-track step fills a blank source type and a missing business id.
 */
@RunWith(RobolectricTestRunner.class)
public class SixFootMigrationTest {

    @Test
    public void referenceTrackStepFillsSourceAndBusinessId() {
        // The nanoTime suffix gives each run a file of its own, so a store already at version 29
        // cannot skip the migration.
        String name = "migration-" + System.nanoTime() + ".realm";
        Realm old = Realm.getInstance(new RealmConfiguration.Builder().name(name).schemaVersion(27).build());
        old.beginTransaction();
        RMReferenceTrackTable webOnly = old.createObject(RMReferenceTrackTable.class);
        webOnly.setWebTrackId(42);
        RMReferenceTrackTable local = old.createObject(RMReferenceTrackTable.class);
        local.setTrackId(7);
        local.setWebTrackId(42);
        local.setSourceType("route_plan");
        old.commitTransaction();
        old.close();

        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name(name).schemaVersion(29)
                .migration(new SixFootMigration()).build());
        RMReferenceTrackTable migrated = realm.where(RMReferenceTrackTable.class).equalTo("trackId", 0L).findFirst();
        assertEquals("native_trip", migrated.getSourceType());
        assertEquals(42L, migrated.getBusinessId());
        RMReferenceTrackTable kept = realm.where(RMReferenceTrackTable.class).equalTo("trackId", 7L).findFirst();
        assertEquals("route_plan", kept.getSourceType());
        assertEquals(7L, kept.getBusinessId());
        assertTrue(realm.where(RMReferenceTrackTable.class).count() == 2);
        realm.close();
    }
}
