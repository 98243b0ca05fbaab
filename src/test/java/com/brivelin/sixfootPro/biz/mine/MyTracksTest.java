package com.brivelin.sixfootPro.biz.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;
import com.google.android.material.tabs.TabLayout;

import io.realm.Realm;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import static com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn;
import static com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * My tracks on the track-list screens (BaseTrackListActivity): MyTracksActivity, opened by name as MarkerActivity
 * opens it after an import, lists the recorded tracks stored in Realm and counts the imported ones on its entry card;
 * a tap on a listed track opens its detail; the 已导入 card opens TrackCategoryActivity, which lists the imported one;
 * the 云端 tab lists the user's trips on the server and search narrows them; batch mode deletes a picked stored track.
 */
@RunWith(RobolectricTestRunner.class)
// The screen's layout stacks every view of the list page in one column: a tall screen leaves the list room for its rows.
// Retrofit in the sandbox of the other server tests (Dalvik VM name: callbacks on the main thread).
@Config(qualifiers = "w360dp-h3000dp", instrumentedPackages = "retrofit2")
public class MyTracksTest {
    private static SixfootServer server;
    private static String serverUrl;

    @AfterClass
    public static void restoreServerUrl() {
        // The server stays up for the next class of this sandbox (its startForApp points the app at it again).
        if (serverUrl != null) System.setProperty(SixfootServer.URL_PROPERTY, serverUrl);
    }

    @BeforeClass
    public static void startServer() {
        serverUrl = System.getProperty(SixfootServer.URL_PROPERTY);
        server = SixfootServer.startForApp();
    }

    @Test
    public void theCloudTabListsTheUsersTripsAndSearchNarrowsThem() {
        ServerStore store = server.getStore();
        ServerStore.User user = signIn(store, "cloudwalker");
        synchronized (store) {
            store.newTrip(user).setTitle("凤凰岭穿越");
            store.newTrip(user).setTitle("香山小环");
        }
        Activity list = open();
        ((TabLayout) list.findViewById(R.id.pagerTabStrip)).getTabAt(1).select();
        waitFor("both cloud trips", () -> Screens.texts(list.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("凤凰岭穿越", "香山小环")));

        Screens.tap(list, "btnSearch");
        ((EditText) list.findViewById(R.id.etSearch)).setText("凤凰");
        waitFor("only the matching trip", () -> !Screens.texts(list.getWindow().getDecorView()).contains("香山小环"));
        assertTrue(Screens.texts(list.getWindow().getDecorView()).contains("凤凰岭穿越"));
    }

    @Test
    public void batchModeDeletesThePickedStoredTrack() {
        store(7033L, "不要了的试走", 0);
        Activity list = open();
        waitFor("the recorded track", () -> Screens.texts(list.getWindow().getDecorView()).contains("不要了的试走"));

        Screens.tap(list, "btnBatch");
        View row = find(list.getWindow().getDecorView(), "不要了的试走");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        assertEquals("已选择1条", ((TextView) list.findViewById(R.id.tvBatchSelection)).getText().toString());
        Screens.tap(list, "btnBatchDelete");

        assertFalse(Screens.texts(list.getWindow().getDecorView()).contains("不要了的试走"));
        Realm realm = SixfootRealm.getInstance().getRealm();
        assertEquals(0, realm.where(RMTrackTable.class).equalTo("trackId", 7033L).count());
        realm.close();
    }

    private static Activity open() {
        Context app = ApplicationProvider.getApplicationContext();
        return Screens.start(new Intent().setClassName(app, "com.brivelin.sixfootPro.biz.mine.MyTracksActivity"));
    }

    @Test
    public void recordedTracksAreListedAndOpenTheirDetail() {
        store(7031L, "鹫峰晨走", 0);
        store(7032L, "导入的古道", 3);
        Activity list = open();

        waitFor("the recorded track", () -> Screens.texts(list.getWindow().getDecorView()).contains("鹫峰晨走"));
        assertFalse(Screens.texts(list.getWindow().getDecorView()).contains("导入的古道"));
        // Other tests of the sandbox may have stored imported tracks too.
        assertTrue(Integer.parseInt(((TextView) list.findViewById(R.id.tvImportedCount)).getText().toString()) >= 1);

        View row = find(list.getWindow().getDecorView(), "鹫峰晨走");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        Intent detail = Shadows.shadowOf(list.getApplication()).getNextStartedActivity();
        assertEquals(TripDetailActivityV2.class.getName(), detail.getComponent().getClassName());
        assertEquals(7031L, detail.getLongExtra("trackId", -1));
        assertTrue(detail.getBooleanExtra("isLoad", false));

        Screens.tap(list, "cardImported");
        Activity imported = Screens.followStarted(list);
        assertTrue(imported instanceof TrackCategoryActivity);
        waitFor("the imported track", () -> Screens.texts(imported.getWindow().getDecorView()).contains("导入的古道"));
        assertFalse(Screens.texts(imported.getWindow().getDecorView()).contains("鹫峰晨走"));
        assertEquals(View.GONE, imported.findViewById(R.id.layoutActionCard).getVisibility());
    }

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

    private static void store(long id, String name, int source) {
        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.beginTransaction();
        RMTrackTable track = realm.createObject(RMTrackTable.class, id);
        track.setName(name);
        track.setSource(source);
        track.setStartTime(System.currentTimeMillis());
        realm.commitTransaction();
        realm.close();
    }
}
