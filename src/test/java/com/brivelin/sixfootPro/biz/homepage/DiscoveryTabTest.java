package com.brivelin.sixfootPro.biz.homepage;

import static com.brivelin.sixfoot.activity.P14Support.signIn;
import static com.brivelin.sixfoot.activity.P14Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;
import com.brivelin.sixfootPro.biz.home.ProMainActivity;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * J20 the Discovery tab: the main screen's home feed (HomePageFragment) lists the public trips the server holds,
 * and tapping one opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, so that Retrofit is loaded after startServer below sets the Dalvik VM name (as UserListTest).
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = "retrofit2")
public class DiscoveryTabTest {
    private static SixfootServer server;
    private static String vmName;
    private static String serverUrl;

    @BeforeClass
    public static void startServer() {
        // Retrofit hands Call callbacks to the main thread only on Android (it looks for the Dalvik VM).
        vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        serverUrl = System.getProperty(SixfootServer.URL_PROPERTY);
        server = SixfootServer.startForApp();
    }

    @AfterClass
    public static void restoreVmName() {
        System.setProperty("java.vm.name", vmName);
        server.stop();
        if (serverUrl != null) System.setProperty(SixfootServer.URL_PROPERTY, serverUrl);
    }

    @Test
    public void theFeedListsAPublicTripAndATapOpensItsDetail() {
        Context context = ApplicationProvider.getApplicationContext();
        SharedPrefrenceUtils.saveBoolean(context, "privacyDialog", false);
        ServerStore store = server.getStore();
        ServerStore.User owner = signIn(store, "feeder");
        long tripId;
        synchronized (store) {
            ServerStore.Trip trip = store.newTrip(owner);
            trip.setTitle("灵山古道");
            trip.setPublic(1);
            store.putObject("covers", "lingshan.jpg", new byte[]{1}, "image/jpeg");
            trip.setCoverKey("covers/lingshan.jpg");
            tripId = trip.getId();
        }

        Activity main = Screens.start(new Intent(context, ProMainActivity.class));
        View feed = main.findViewById(R.id.recyclerView);
        waitFor("the trip in the feed", () -> Screens.texts(feed).contains("灵山古道"));

        feed.findViewById(R.id.viewTrip).performClick();
        Intent next = Shadows.shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(TripDetailActivityV2.class.getName(), next.getComponent().getClassName());
        assertEquals(tripId, next.getLongExtra("trackId", -1));
        assertTrue(main.findViewById(R.id.radioGroup).isShown());
    }
}
