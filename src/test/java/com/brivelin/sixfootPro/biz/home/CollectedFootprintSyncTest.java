/*
 * Checks that footprints the signed-in user collected from another user's trip on the server show
 * up in the app's collection list. The test seeds the shared ServerStore under its lock with a
 * guide's trip and a text footprint marked as collected by the user. It then opens the main screen
 * through a sixfoot deep link, taps the collect entry, and waits for the footprint's title under
 * the 脚印 tab. The server is started once for the class, before any screen starts.
 */
package com.brivelin.sixfootPro.biz.home;

import static com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn;
import static com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.activity.CollectionActivity;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Footprints the user collected (on another phone) come down when the main screen starts; Mine → 收藏 → 脚印 lists them. */
@RunWith(RobolectricTestRunner.class)
public class CollectedFootprintSyncTest {
    /**
     * Set once in startServer; the test reads its store to seed data.
     */
    private static SixfootServer server;

    @BeforeClass
    public static void startServer() {
        server = SixfootServer.startForApp();
    }

    @Test
    public void theCollectedFootprintsComeDownAtTheStartAndAreListed() {
        ServerStore store = server.getStore();
        ServerStore.User user = signIn(store, "walker");
        // The store is seeded while holding its lock, as every store access in these tests is, so
        // other code that locks the store sees the setup as one step.
        synchronized (store) {
            ServerStore.User guide = store.createUser("guide");
            ServerStore.Trip trip = store.newTrip(guide);
            trip.setTitle("香山环线");
            ServerStore.Footprint spring = store.newFootprint(trip, guide);
            spring.setContentType("txt");
            spring.setTitle("半山泉水");
            // Marks the footprint as collected by the signed-in user, keyed by user id, with the
            // store's current time.
            spring.getCollectedBy().put(user.getId(), store.now());
            // Stamps the user's collection after the footprint has been added to it.
            user.setCollectStamp(store.stamp());
        }

        Application app = ApplicationProvider.getApplicationContext();
        SharedPrefrenceUtils.saveBoolean(app, "privacyDialog", false);
        // The activity started from the deep link is not used directly: followStarted takes the
        // activity it starts in turn, and that one is treated as the main screen holding
        // llMyCollect.
        Activity main = Screens.followStarted(Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("sixfoot://app_tabbar/4"))
                .setClassName(app, ProMainActivity.class.getName())));
        Screens.tap(main, "llMyCollect");
        Activity collection = Screens.followStarted(main);
        assertTrue(collection instanceof CollectionActivity);
        Screens.tap(collection, "脚印");
        // The list fills in asynchronously, so waitFor polls the window's texts until the
        // footprint title appears.
        waitFor("the collected footprint", () -> Screens.texts(collection.getWindow().getDecorView()).contains("半山泉水"));
    }
}
