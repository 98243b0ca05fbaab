/*
 * Runs TripDetailActivity under Robolectric, opened either from a server trip through an advert in
 * AdvertPagerAdapter or from a track stored in Realm. keepMapSources runs before the screen opens.
 * The text helper reads a view's text, and findText walks the view tree depth first. Remote trips
 * are set up under the store's monitor, and the test polls with waitFor until the title shows; the
 * local track only needs the main looper idled. Stats are compared with TrackDataFormater output,
 * not with literal strings, so the checks follow whatever format it produces.
 */
package com.brivelin.sixfootPro.biz.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn;
import static com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.adapters.AdvertPagerAdapter;
import com.brivelin.sixfoot.beans.recommend.RecommentAdversBean;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.utils.TrackDataFormater;
import com.google.android.material.tabs.TabLayout;
import com.obverio.maps.applib.utils.source.MapSourceUtils;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Collections;

/**
 * Older detail: the older callers open sixfootPro.biz.trip.TripDetailActivity; its three tabs
 * (地图 / 数据 / 足迹) show the track's name and stats.
 */
@RunWith(RobolectricTestRunner.class)
public class TripDetailActivityTest {

    /**
     * Shared by all tests in the class and started once before any of them.
     */
    private static SixfootServer server;

    @BeforeClass
    public static void startServer() {
        server = SixfootServer.startForApp();
    }

    /** The map sources the app keeps from the server's global settings (the map tab needs them). */
    private static void keepMapSources() throws Exception {
        JSONArray maps = new JSONArray();
        // Each of the three source ids is also used as its name and gets a base URL on local port
        // 9 built from the id.
        for (String id : new String[] {"mapgaode_satellite", "mapgd_text", "tdtbzmap"}) {
            maps.put(new JSONObject().put("id", id).put("name", id).put("baseurl", "http://127.0.0.1:9/" + id + "/"));
        }
        // The array is saved through the MapSourceUtils singleton with the application context.
        MapSourceUtils.Companion.getInstance().saveOfficialMaps(ApplicationProvider.getApplicationContext(), maps);
    }

    private static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        // A missing view fails here with an assertion, not with a NullPointerException on the next
        // line.
        assertNotNull(v);
        return v.getText().toString();
    }

    private static TextView findText(View v, String text) {
        // contentEquals compares the text by characters, so styled text with the same characters
        // still matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            // Children are searched in order and the first match is returned; null means no view
            // in the subtree shows that text.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A trip advert (type 3) of the older recommend pager opens the trip; its tabs show the server's trip. */
    @Test
    public void aTripAdvertOpensTheTripWithItsTabs() throws Exception {
        ServerStore store = server.getStore();
        ServerStore.Trip trip;
        // The trip's title, activity and stats are set under the store's monitor, inside the same
        // block that creates the trip.
        synchronized (store) {
            trip = store.newTrip(store.createUser("climber"));
            trip.setTitle("箭扣长城");
            trip.setActivity("hiking");
            trip.getStats().addProperty("distance_meters", 9300);
            trip.getStats().addProperty("ascent_meters", 880);
        }
        // The reader is a different user from the trip's owner, so the screen shows another user's
        // trip.
        signIn(store, "reader");
        keepMapSources();

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertPagerAdapter adverts = new AdvertPagerAdapter(home);
        RecommentAdversBean advert = new RecommentAdversBean();
        advert.type = 3;
        // outer_id carries the trip id as a string.
        advert.outer_id = String.valueOf(trip.getId());
        adverts.setAdverts(Collections.singletonList(advert));
        // instantiateItem builds the page for position 0, and clicking it is what starts the next
        // screen.
        View page = (View) adverts.instantiateItem(new FrameLayout(home), 0);
        page.performClick();

        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), started.getComponent().getClassName());
        TripDetailActivity screen = (TripDetailActivity) Screens.start(started);
        // The trip's data comes from the server, so the test polls until the name matches the
        // server's title.
        waitFor("the trip from the server", () -> {
            TextView name = screen.findViewById(R.id.trackName);
            return name != null && "箭扣长城".contentEquals(name.getText());
        });
        TabLayout tabs = screen.findViewById(R.id.pagerTabStrip);
        assertEquals(3, tabs.getTabCount());
        assertEquals(TrackDataFormater.formatDistance(9300f), text(screen, R.id.tv_distance));
        assertEquals(TrackDataFormater.formatElevation(880f), text(screen, R.id.tv_total_up));
    }

    /** A place advert (type 4) that came without an id opens nothing. */
    @Test
    public void aPlaceAdvertWithoutAnIdOpensNothing() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertPagerAdapter adverts = new AdvertPagerAdapter(home);
        RecommentAdversBean advert = new RecommentAdversBean();
        advert.type = 4;
        // Type 4 with an empty outer_id gives no id, so the click must start nothing.
        advert.outer_id = "";
        adverts.setAdverts(Collections.singletonList(advert));
        View page = (View) adverts.instantiateItem(new FrameLayout(home), 0);
        page.performClick();

        // Null means the click started no activity.
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
    }

    /** An advert's page starts loading its picture (the placeholder shows until it arrives). */
    @Test
    public void anAdvertPageLoadsItsPicture() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertPagerAdapter adverts = new AdvertPagerAdapter(home);
        RecommentAdversBean advert = new RecommentAdversBean();
        // Only the placeholder drawable is checked, so the image at this URL never has to arrive.
        advert.img_url = "https://example.com/advert.png";
        adverts.setAdverts(Collections.singletonList(advert));
        ImageView page = (ImageView) adverts.instantiateItem(new FrameLayout(home), 0);

        assertNotNull(page.getDrawable());
    }

    /** A track stored on the device (isLocal) shows its own name and stats, no server needed. */
    @Test
    public void aStoredTrackShowsItsStats() throws Exception {
        keepMapSources();
        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.executeTransaction(r -> {
            // 6161 is the track id the screen is opened with below, and the footprint row points
            // at it through trackId.
            RMTrackTable track = r.createObject(RMTrackTable.class, 6161L);
            track.setName("灵山古道");
            track.setDistance(12345f);
            track.setDuration(3_600L);
            track.setAccumulateUphill(678f);
            RMFootprintTable note = r.createObject(RMFootprintTable.class, 616101L);
            note.setTrackId(6161L);
            note.setKind((byte) 3);
            note.setDescription("山顶休息");
        });
        // The Realm is closed once the rows are committed, so the screen opens its own Realm to
        // read them.
        realm.close();

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument, true, opens the track as a local one.
        TripDetailActivity.start(list, 6161L, true);
        TripDetailActivity screen = (TripDetailActivity) Screens.start(Shadows.shadowOf(list).getNextStartedActivity());
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("灵山古道", text(screen, R.id.trackName));
        assertEquals(TrackDataFormater.formatDistance(12345f), text(screen, R.id.tv_distance));
        assertEquals(TrackDataFormater.formatElevation(678f), text(screen, R.id.tv_total_up));
        assertEquals(TrackDataFormater.formatDuration(3_600L), text(screen, R.id.tv_duration));
        // The 足迹 tab lists the track's footprint.
        ((TabLayout) screen.findViewById(R.id.pagerTabStrip)).getTabAt(2).select();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The whole decor view is searched, so the test needs no id for the list row.
        assertNotNull("the footprint is listed", findText(screen.getWindow().getDecorView(), "山顶休息"));
    }
}
