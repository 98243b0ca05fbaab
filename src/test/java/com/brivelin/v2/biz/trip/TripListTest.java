/*
 * Drives the my-tracks screens against a local test server and the app's Realm. Local tracks are
 * written into Realm before the screen opens; cloud trips are added to the server store. Most
 * tests reach the list the way a user does, through a Mine-tab link and the trip-count tap; others
 * build the list or search activity directly, some recreating it. Each test signs in a new user
 * and uses its own track keys or titles, because the class shares one server and tracks from other
 * cases may still be stored.
 */
package com.brivelin.v2.biz.trip;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;
import com.brivelin.sixfootPro.biz.home.ProMainActivity;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils;

import java.time.Duration;

import io.realm.Realm;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn;
import static com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * My tracks, opened from the Mine tab's 轨迹 count (ProMineFragment -> V2TripListActivity): the 本地 tab lists the
 * tracks recorded into the app's Realm, the 云端 tab the trips the user has on the server; search finds them by keyword;
 * tapping a listed track opens its detail (TripDetailActivityV2, as a stored track).
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, so that Retrofit is loaded while TestSixfootApp names the VM Dalvik (as UserListTest).
@Config(instrumentedPackages = "retrofit2")
public class TripListTest {
    /**
     * Shared by all tests of the class; started once in startServer.
     */
    private static SixfootServer server;
    /**
     * The server URL property as it was before this class started its server, restored after the
     * class.
     */
    private static String serverUrl;

    @AfterClass
    public static void restoreServerUrl() {
        // The server stays up for the next class of this sandbox (its startForApp points the app at it again).
        if (serverUrl != null) System.setProperty(SixfootServer.URL_PROPERTY, serverUrl);
    }

    /**
     * The old property is read first, because startForApp points the app at this class's server.
     */
    @BeforeClass
    public static void startServer() {
        serverUrl = System.getProperty(SixfootServer.URL_PROPERTY);
        server = SixfootServer.startForApp();
    }

    @Test
    public void aRecordedTrackIsListedUnderLocal() {
        signIn(server.getStore(), "recorder");
        // The track is written in a committed transaction, so the screen's own Realm instance sees
        // it; primary keys 11 to 15 differ per test because createObject fails on a key already
        // stored.
        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.beginTransaction();
        RMTrackTable track = realm.createObject(RMTrackTable.class, 11L);
        track.setName("妙峰山环线");
        track.setStartTime(System.currentTimeMillis());
        realm.commitTransaction();
        // Closes only this test's Realm instance; the screen opens its own.
        realm.close();

        Activity list = openFromMineTab();

        // Waits because the local list is filled after the screen opens.
        waitFor("the local track", () -> Screens.texts(list.getWindow().getDecorView()).contains("妙峰山环线"));
    }

    @Test
    public void tappingAListedTrackOpensItsDetail() {
        signIn(server.getStore(), "opener");
        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.beginTransaction();
        RMTrackTable track = realm.createObject(RMTrackTable.class, 12L);
        track.setName("百望山夜走");
        track.setStartTime(System.currentTimeMillis());
        realm.commitTransaction();
        realm.close();

        Activity list = openFromMineTab();
        waitFor("the local track", () -> Screens.texts(list.getWindow().getDecorView()).contains("百望山夜走"));
        // find returns the TextView itself; the loop climbs to the view directly under the
        // RecyclerView, which is the row that takes the click.
        View row = find(list.getWindow().getDecorView(), "百望山夜走");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();

        // Robolectric records the started intent without opening the detail screen, so its target
        // and extras can be checked.
        Intent detail = Shadows.shadowOf(list.getApplication()).getNextStartedActivity();
        assertEquals(TripDetailActivityV2.class.getName(), detail.getComponent().getClassName());
        // The intent carries the track's Realm primary key, and isLoad is true, meaning the detail
        // opens as a stored track.
        assertEquals(12L, detail.getLongExtra("trackId", -1));
        assertTrue(detail.getBooleanExtra("isLoad", false));
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given text exactly, or null if none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aTripOnTheServerIsListedUnderCloud() {
        ServerStore store = server.getStore();
        ServerStore.User user = signIn(store, "uploader");
        // The server's threads read the store, so it is changed under its lock.
        synchronized (store) {
            store.newTrip(user).setTitle("凤凰岭穿越");
        }

        Activity list = openFromMineTab();
        ((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(1);

        // Page 1 of the pager, selected just above, is the 云端 tab; its trips come from the server,
        // hence the wait.
        waitFor("the cloud trip", () -> Screens.texts(list.getWindow().getDecorView()).contains("凤凰岭穿越"));
    }

    @Test
    public void searchFindsTheTripByKeyword() {
        ServerStore store = server.getStore();
        ServerStore.User user = signIn(store, "searcher");
        synchronized (store) {
            store.newTrip(user).setTitle("凤凰岭穿越");
            store.newTrip(user).setTitle("香山小环");
        }
        Activity list = openFromMineTab();
        // Taps the view with the id name btnSearch; followStarted then gives the activity that the
        // tap started.
        Screens.tap(list, "btnSearch");
        Activity search = Screens.followStarted(list);
        assertTrue(search instanceof V2TripListSearchActivity);

        EditText keyword = search.findViewById(R.id.etSearch);
        keyword.setText("凤凰");
        // Only the key-down event of Enter is sent; it starts the search.
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        waitFor("the found trip", () -> Screens.texts(search.getWindow().getDecorView()).contains("凤凰岭穿越"));
        // Checked after the match appears, so the results are already in and the other trip was
        // filtered out.
        assertFalse(Screens.texts(search.getWindow().getDecorView()).contains("香山小环"));
    }

    @Test
    public void aRecordedTrackIsStillListedAfterTheScreenIsRecreated() {
        signIn(server.getStore(), "rotator");
        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.beginTransaction();
        RMTrackTable track = realm.createObject(RMTrackTable.class, 13L);
        track.setName("阳台山日落");
        track.setStartTime(System.currentTimeMillis());
        realm.commitTransaction();
        realm.close();

        // A rotation: the screen is built again from its saved state.
        ActivityController<V2TripListActivity> page = Robolectric.buildActivity(V2TripListActivity.class).setup();
        // recreate saves the state, destroys the activity and builds a new one, and page.get()
        // then returns the new one.
        page.recreate();
        Activity list = page.get();

        waitFor("the local track", () -> Screens.texts(list.getWindow().getDecorView()).contains("阳台山日落"));
    }

    @Test
    public void searchFindsTheTripAfterTheSearchScreenIsRecreated() {
        ServerStore store = server.getStore();
        ServerStore.User user = signIn(store, "turner");
        synchronized (store) {
            store.newTrip(user).setTitle("灵山主峰");
            store.newTrip(user).setTitle("海坨山");
        }
        // A rotation: the screen is built again from its saved state.
        ActivityController<V2TripListSearchActivity> page = Robolectric.buildActivity(V2TripListSearchActivity.class).setup();
        page.recreate();
        Activity search = page.get();

        EditText keyword = search.findViewById(R.id.etSearch);
        keyword.setText("灵山");
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        waitFor("the found trip", () -> Screens.texts(search.getWindow().getDecorView()).contains("灵山主峰"));
        assertFalse(Screens.texts(search.getWindow().getDecorView()).contains("海坨山"));
    }

    @Test
    public void searchingLocalTracksListsOnlyTheMatchingOne() {
        signIn(server.getStore(), "finder");
        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.beginTransaction();
        RMTrackTable found = realm.createObject(RMTrackTable.class, 14L);
        found.setName("妙峰山夜走");
        // Start times of 1000 and 2000 ms since the epoch are far older than the currentTimeMillis
        // starts used above.
        found.setStartTime(1000);
        // Newer than the found one (both older than the other cases' tracks), so an unfiltered list shows it first.
        RMTrackTable other = realm.createObject(RMTrackTable.class, 15L);
        other.setName("香山晨跑");
        other.setStartTime(2000);
        realm.commitTransaction();
        realm.close();

        // Built directly: setup runs create, start and resume, so the pager's fragments exist.
        V2TripListActivity list = Robolectric.buildActivity(V2TripListActivity.class).setup().get();
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // The search is called on each local-list fragment found, without going through the
            // search screen.
            if (f instanceof LocalTripListMineFragment) ((LocalTripListMineFragment) f).searchTrips("妙峰");
        }

        waitFor("the found track", () -> Screens.texts(list.getWindow().getDecorView()).contains("妙峰山夜走"));
        // An unfiltered list would show 香山晨跑 first, so its absence shows the filter applied.
        assertFalse(Screens.texts(list.getWindow().getDecorView()).contains("香山晨跑"));
    }

    /** The main screen on its Mine tab (as a sixfoot://app_tabbar/4 link opens it), then a tap on the 轨迹 count. */
    private static Activity openFromMineTab() {
        Application app = ApplicationProvider.getApplicationContext();
        SharedPrefrenceUtils.saveBoolean(app, "privacyDialog", false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sixfoot://app_tabbar/4"))
                .setClassName(app, ProMainActivity.class.getName());
        // Screens.start opens the linked activity; followStarted takes the activity it then
        // started, which is the main screen searched for llTripCount.
        Activity main = Screens.followStarted(Screens.start(link));
        // 100 ms of looper time lets work posted while the main screen opens run before the tap.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screens.tap(main, "llTripCount");
        Activity list = Screens.followStarted(main);
        // Fails here if the tap opened another screen.
        assertTrue(list instanceof V2TripListActivity);
        return list;
    }
}
