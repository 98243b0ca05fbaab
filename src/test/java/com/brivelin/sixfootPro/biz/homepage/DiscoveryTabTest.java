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
@Config(qualifiers = "w360dp-h640dp")
public class DiscoveryTabTest {
    private static SixfootServer server;

    @BeforeClass
    public static void startServer() {
        server = SixfootServer.startForApp();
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
