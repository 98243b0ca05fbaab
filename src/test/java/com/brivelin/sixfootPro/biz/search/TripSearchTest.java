package com.brivelin.sixfootPro.biz.search;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brivelin.sixfoot.activity.P14Support.signIn;
import static com.brivelin.sixfoot.activity.P14Support.waitFor;
import static org.junit.Assert.assertFalse;

/**
 * J17 search, as Discovery opens it (HomePageFragment -> TripSearchActivity): a keyword, then 搜轨迹, opens
 * ProSearchResultActivity listing the public trips the server finds for it.
 */
@RunWith(RobolectricTestRunner.class)
public class TripSearchTest {
    private static SixfootServer server;

    @BeforeClass
    public static void startServer() {
        server = SixfootServer.startForApp();
    }

    @Test
    public void searchingTripsListsTheMatchingPublicTrips() {
        ServerStore store = server.getStore();
        ServerStore.User owner = signIn(store, "searcher");
        synchronized (store) {
            store.newTrip(owner).setTitle("嵩山少林古道");
            store.newTrip(owner).setTitle("衡山南岳环线");
        }
        Application app = ApplicationProvider.getApplicationContext();

        Activity search = Screens.start(new Intent(app, TripSearchActivity.class));
        Screens.tap(search, "et_search");
        ((EditText) search.findViewById(R.id.et_search)).setText("嵩山");
        Screens.tap(search, "tvSearchTrip");
        Activity results = Screens.followStarted(search);

        waitFor("the matching trip", () -> Screens.texts(results.getWindow().getDecorView()).contains("嵩山少林古道"));
        assertFalse(Screens.texts(results.getWindow().getDecorView()).contains("衡山南岳环线"));
    }
}
