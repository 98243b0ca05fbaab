/*
 * Seeds the app's Realm directly, then opens each Mine screen from a plain Intent and polls the
 * window's visible texts until the seeded name appears. The first test stores a cloud track record
 * with a visit time. The second stores a local track and a reference row that points at it by id.
 */
package com.brivelin.sixfoot.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfootPro.models.RMReferenceTrackTable;
import com.brivelin.sixfootPro.models.RMRemoteTrackTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor;

/**
 * Recently viewed and the v1 reference list, opened as Mine opens them (ProMineFragment:
 * llMyRecent -> RecentBrowserTripActivity, llMyReference -> ReferenceListActivity); both read what
 * earlier viewing / adding left in the app's Realm.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentAndReferenceTest {

    @Test
    public void aViewedCloudTrackIsListedUnderRecentlyViewed() {
        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.beginTransaction();
        // The primary key 42 matches info.id below, so the stored record and its detail describe
        // the same track.
        RMRemoteTrackTable viewed = realm.createObject(RMRemoteTrackTable.class, 42L);
        ResponseTrackDetail info = new ResponseTrackDetail();
        info.id = 42;
        info.name = "莫干山环线";
        viewed.setInfoJson(info);
        viewed.setLastVisitTime(System.currentTimeMillis());
        realm.commitTransaction();
        // Closing after commit releases this test's instance, and the committed rows stay for the
        // screen to read.
        realm.close();
        Application app = ApplicationProvider.getApplicationContext();

        Activity recent = Screens.start(new Intent(app, RecentBrowserTripActivity.class));

        // The list may fill after start returns, so the text is polled instead of checked once.
        waitFor("the viewed track", () -> Screens.texts(recent.getWindow().getDecorView()).contains("莫干山环线"));
    }

    @Test
    public void anAddedReferenceTrackIsListedUnderMyReferences() {
        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.beginTransaction();
        RMTrackTable track = realm.createObject(RMTrackTable.class, 7L);
        track.setName("香山穿越");
        RMReferenceTrackTable reference = realm.createObject(RMReferenceTrackTable.class);
        // The reference carries only the id 7, so the name shown has to come from the track row
        // created above with that key.
        reference.setTrackId(7);
        realm.commitTransaction();
        realm.close();
        Application app = ApplicationProvider.getApplicationContext();

        Activity references = Screens.start(new Intent(app, ReferenceListActivity.class));

        // The name appears on screen only if the list resolved the reference through the track
        // table.
        waitFor("the reference track", () -> Screens.texts(references.getWindow().getDecorView()).contains("香山穿越"));
    }
}
