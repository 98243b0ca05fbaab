package com.brivelin.sixfootPro.biz.tracksync;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The sync settings rule the cloud sync rests on (TrackSyncSettingsActivity writes it, the workers read it): a fresh install
 * syncs tracks on any network and footprints on Wi-Fi only; a mode the user picks survives a restart; manual never
 * syncs on its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TrackSyncPolicyTest {
    private static final TrackSyncNetworkState CELLULAR = new TrackSyncNetworkState(true, false, true);
    private static final TrackSyncNetworkState WIFI = new TrackSyncNetworkState(true, true, true);
    private static final TrackSyncNetworkState OFFLINE = new TrackSyncNetworkState(false, false, false);

    @Test
    public void wifiOnlyAndManualModesGateSyncAndSurviveARestart() {
        Context context = ApplicationProvider.getApplicationContext();
        TrackSyncPolicy fresh = new SharedPreferencesTrackSyncPolicyStore(context).getPolicy();
        assertEquals(TrackSyncMode.AUTOMATIC, fresh.getTrackMode());
        assertEquals(TrackSyncMode.WIFI_ONLY, fresh.getFootprintMode());
        assertTrue(fresh.canSyncTracks(CELLULAR));
        assertFalse(fresh.canSyncFootprint(CELLULAR));
        assertTrue(fresh.canSyncFootprint(WIFI));
        assertFalse(fresh.canSyncTracks(OFFLINE));

        SharedPreferencesTrackSyncPolicyStore store = new SharedPreferencesTrackSyncPolicyStore(context);
        store.setActiveMode(TrackSyncMode.WIFI_ONLY);
        store.setDefaultMode(TrackSyncMode.MANUAL);

        TrackSyncPolicy restarted = new SharedPreferencesTrackSyncPolicyStore(context).getPolicy();
        assertEquals(TrackSyncMode.WIFI_ONLY, restarted.getTrackMode());
        assertEquals(TrackSyncMode.MANUAL, restarted.getFootprintMode());
        assertFalse(restarted.canSyncTracks(CELLULAR));
        assertTrue(restarted.canSyncTracks(WIFI));
        assertFalse(restarted.canSyncFootprint(WIFI));
    }
}
