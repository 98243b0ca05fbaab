package com.brivelin.v2.biz.trip;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import io.realm.Realm;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brivelin.sixfoot.activity.P14Support.signIn;
import static com.brivelin.sixfoot.activity.P14Support.waitFor;

/**
 * J04 my tracks, as Mine opens them (ProMineFragment -> V2TripListActivity.start): the 本地 tab lists the
 * tracks recorded into the app's Realm, the 云端 tab the trips the user has on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TripListTest {
    private static SixfootServer server;

    @BeforeClass
    public static void startServer() {
        server = SixfootServer.startForApp();
    }

    @Test
    public void aRecordedTrackIsListedUnderLocal() {
        signIn(server.getStore(), "recorder");
        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.beginTransaction();
        RMTrackTable track = realm.createObject(RMTrackTable.class, 11L);
        track.setName("妙峰山环线");
        track.setStartTime(System.currentTimeMillis());
        realm.commitTransaction();
        realm.close();
        Application app = ApplicationProvider.getApplicationContext();

        Activity list = Screens.start(new Intent(app, V2TripListActivity.class));

        waitFor("the local track", () -> Screens.texts(list.getWindow().getDecorView()).contains("妙峰山环线"));
    }

    @Test
    public void aTripOnTheServerIsListedUnderCloud() {
        ServerStore store = server.getStore();
        ServerStore.User user = signIn(store, "uploader");
        synchronized (store) {
            store.newTrip(user).setTitle("凤凰岭穿越");
        }
        Application app = ApplicationProvider.getApplicationContext();

        Activity list = Screens.start(new Intent(app, V2TripListActivity.class));
        ((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(1);

        waitFor("the cloud trip", () -> Screens.texts(list.getWindow().getDecorView()).contains("凤凰岭穿越"));
    }
}
