/*
 * Drives the Discovery home feed in ProMainActivity against a server started for the class. It
 * checks that each kind of feed row shows server data and that tapping the row starts the right
 * screen with the right extras. Each test seeds the shared ServerStore under its lock, opens the
 * main screen through startMainScreen, finds a row with scrollTo or find, and clicks it. It then
 * reads the next started intent from the Robolectric application shadow, or FlutterBoost's opened
 * routes for the photo wall. The tests share one store, so data from earlier tests stays on the
 * server, and the class setup swaps java.vm.name and the server URL property and restores them
 * afterwards.
 */
package com.brivelin.sixfootPro.biz.homepage;

import static com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn;
import static com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.TravelGroupActivity;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.server.DiscoveryRoutes;
import com.brivelin.sixfoot.server.PlaceRoutes;
import com.brivelin.sixfoot.server.TravelRoutes;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;
import com.brivelin.sixfootPro.beans.MainPageBean;
import com.brivelin.sixfootPro.biz.home.ProMainActivity;
import com.brivelin.sixfootPro.biz.search.TripSearchActivity;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The Discovery tab: the main screen's home feed (HomePageFragment) lists the public trips the server holds,
 * and tapping one opens its detail; its banner, recommended places and users, photo wall, video rows and event cards.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, so that Retrofit is loaded after startServer below sets the Dalvik VM name (as UserListTest).
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = "retrofit2")
public class DiscoveryTabTest {
    /**
     * One server for every test in the class; created in startServer and stopped in restoreVmName.
     */
    private static SixfootServer server;
    /**
     * The JVM's own java.vm.name, saved before it is overwritten so it can be put back after the
     * class.
     */
    private static String vmName;
    /**
     * The server URL property as it was before startForApp; null means no value was set, and then
     * the property is not restored.
     */
    private static String serverUrl;

    @BeforeClass
    public static void startServer() {
        // Retrofit hands Call callbacks to the main thread only on Android (it looks for the Dalvik VM).
        vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        // Read before startForApp, which may change the property, so restoreVmName can put the
        // earlier value back.
        serverUrl = System.getProperty(SixfootServer.URL_PROPERTY);
        server = SixfootServer.startForApp();
    }

    @AfterClass
    public static void restoreVmName() {
        System.setProperty("java.vm.name", vmName);
        server.stop();
        // A URL is put back only if one existed before the class; otherwise the property keeps its
        // current value.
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
            // setPublic(1) marks the trip public; HomeFeedAndSearchTest shows that a trip set to 0
            // stays out of the feed.
            trip.setPublic(1);
            // A one-byte jpeg object under covers; the trip's cover key names it by bucket and
            // name joined with a slash.
            store.putObject("covers", "lingshan.jpg", new byte[]{1}, "image/jpeg");
            trip.setCoverKey("covers/lingshan.jpg");
            // Captured inside the lock so the trackId assertion below compares against the id the
            // store gave this trip.
            tripId = trip.getId();
        }

        Activity main = startMainScreen(context);
        View feed = main.findViewById(R.id.recyclerView);
        waitFor("the trip in the feed", () -> Screens.texts(feed).contains("灵山古道"));

        // Clicks the first viewTrip found in the feed's tree; the trackId assertion requires that
        // this is the row for this test's trip.
        feed.findViewById(R.id.viewTrip).performClick();
        // Takes an intent the click started from the application shadow's record of started
        // activities.
        Intent next = Shadows.shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(TripDetailActivityV2.class.getName(), next.getComponent().getClassName());
        assertEquals(tripId, next.getLongExtra("trackId", -1));
        // The main screen's radioGroup tab bar must still be shown after the click.
        assertTrue(main.findViewById(R.id.radioGroup).isShown());
    }

    /** The feed's 推荐地点 row: tapping a place opens that place's page. */
    @Test
    public void aRecommendedPlaceOpensItsPage() {
        ServerStore store = server.getStore();
        ServerStore.User owner = signIn(store, "wanderer");
        synchronized (store) {
            // Gives the feed a covered public trip besides the place, as the other row tests here
            // do.
            coveredPublicTrip(store, owner, "四姑娘山大峰");
            // The place data kept in this store gets a new place, whose cover is stored under
            // places/<id>.jpg and linked by that object's public URL.
            PlaceRoutes.Place place = PlaceRoutes.data(store).addPlace("四姑娘山");
            store.putObject("places", place.getId() + ".jpg", new byte[]{1}, "image/jpeg");
            place.setCoverUrl(store.publicUrl("places/" + place.getId() + ".jpg"));
        }

        Context context = ApplicationProvider.getApplicationContext();
        SharedPrefrenceUtils.saveBoolean(context, "privacyDialog", false);
        Activity main = startMainScreen(context);
        // Places from earlier tests may be present, so the shown name is read before the click and
        // the place is matched by that name afterwards.
        View placeItem = scrollTo(main.findViewById(R.id.recyclerView), R.id.fragmentPlace);
        String name = ((TextView) placeItem.findViewById(R.id.tvTitle)).getText().toString();
        placeItem.performClick();

        Intent next = Shadows.shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("com.brivelin.sixfoot.activity.PlaceDetailActivity", next.getComponent().getClassName());
        synchronized (store) {
            // Looks the place up by the name on the clicked row; get() fails the test if no place
            // has that name.
            PlaceRoutes.Place shown = PlaceRoutes.data(store).getPlaces().values().stream()
                    .filter(p -> p.getName().equals(name)).findFirst().get();
            assertEquals(shown.getId(), next.getLongExtra("placeId", -1));
        }
    }

    /** The feed's 推荐用户 row: 关注 on a recommended user is stored on the server. */
    @Test
    public void followingARecommendedUserIsStored() {
        ServerStore store = server.getStore();
        ServerStore.User me = signIn(store, "socialite");
        synchronized (store) {
            coveredPublicTrip(store, me, "秦岭鳌太线");
            // A second user the feed may recommend; the test does not rely on which user's button
            // it finds, because it reads the target id from the button's tag.
            store.createUser("岭南背包客");
        }

        Context context = ApplicationProvider.getApplicationContext();
        SharedPrefrenceUtils.saveBoolean(context, "privacyDialog", false);
        Activity main = startMainScreen(context);
        View follow = scrollTo(main.findViewById(R.id.recyclerView), R.id.btnFollowOrUnFollow);
        // The follow button's tag is the row's ExtendBean, and its creator id is the user the
        // click follows.
        long followed = ((MainPageBean.TargetDataBean.ExtendBean) follow.getTag()).getCreator_id();
        follow.performClick();

        // The follow is sent to the server, so the test polls the store under its lock until the
        // user's following set contains that id.
        waitFor("the follow stored", () -> {
            synchronized (store) {
                return me.getFollowing().contains(followed);
            }
        });
    }

    /** The feed's photo wall: a public photo of a public trip is on it; tapping it opens the photo-wall page there. */
    @Test
    public void aPublicPhotoIsOnThePhotoWall() {
        ServerStore store = server.getStore();
        ServerStore.User owner = signIn(store, "photographer");
        synchronized (store) {
            ServerStore.Trip trip = coveredPublicTrip(store, owner, "坝上草原环线");
            ServerStore.Footprint photo = store.newFootprint(trip, owner);
            photo.setContentType("pic");
            photo.setPlaceName("坝上落日");
            // Occurrence time in seconds: the current time in milliseconds divided by 1000.
            photo.setOccurtime(System.currentTimeMillis() / 1000);
            store.putObject("footprints", photo.getId() + ".jpg", new byte[]{1}, "image/jpeg");
            photo.setMediaObject("footprints/" + photo.getId() + ".jpg");
        }

        Context context = ApplicationProvider.getApplicationContext();
        SharedPrefrenceUtils.saveBoolean(context, "privacyDialog", false);
        Activity main = startMainScreen(context);
        // scrollTo returns the first shown view with the wall's id, which is the inner
        // RecyclerView of photos.
        RecyclerView wall = (RecyclerView) scrollTo(main.findViewById(R.id.recyclerView), R.id.recyclerViewPhotoWall);
        waitFor("the photo on the wall", () -> Screens.texts(wall).contains("坝上落日"));
        // Uses the index in the wall's texts as the child index, which holds only when each shown
        // child carries exactly one text, in child order.
        View item = wall.getChildAt(Screens.texts(wall).indexOf("坝上落日"));
        // Counting the opened routes before the click lets the test check that exactly one new
        // route was opened.
        int before = FlutterBoost.instance().openedRoutes().size();
        item.performClick();

        List<FlutterBoostRouteOptions> routes = FlutterBoost.instance().openedRoutes();
        assertEquals(before + 1, routes.size());
        FlutterBoostRouteOptions page = routes.get(routes.size() - 1);
        assertEquals("flutter://photoWallDetail", page.pageName());
        // The p argument must be the clicked item's adapter position in the wall, and data, turned
        // into a string, must contain the place name.
        assertEquals(wall.getChildAdapterPosition(item), page.arguments().get("p"));
        assertTrue(String.valueOf(page.arguments().get("data")).contains("坝上落日"));
    }

    /** The feed's header carousel: the server's banner heads the feed and opens its trip; the search bar it brings opens search. */
    @Test
    public void aBannerHeadsTheFeedAndItsSearchBarOpensSearch() {
        ServerStore store = server.getStore();
        ServerStore.User owner = signIn(store, "curator");
        long tripId;
        synchronized (store) {
            tripId = coveredPublicTrip(store, owner, "武功山金顶").getId();
            store.putObject("banners", "wugong.jpg", new byte[]{1}, "image/jpeg");
            // A banner carrying the trip's id as a string; the banner list lives in the shared
            // store, so finally clears it to keep it from heading the feed in later tests.
            DiscoveryRoutes.data(store).getBanners().add(
                    new DiscoveryRoutes.Banner("秋游武功山", store.publicUrl("banners/wugong.jpg"), 3, String.valueOf(tripId)));
        }
        try {
            Context context = ApplicationProvider.getApplicationContext();
            SharedPrefrenceUtils.saveBoolean(context, "privacyDialog", false);
            Activity main = startMainScreen(context);
            View feed = main.findViewById(R.id.recyclerView);
            waitFor("the banner", () -> Screens.texts(feed).contains("秋游武功山"));

            View banner = find(feed, "秋游武功山");
            while (!(banner.getParent() instanceof ViewPager)) banner = (View) banner.getParent();
            banner.performClick();
            Intent detail = Shadows.shadowOf(main.getApplication()).getNextStartedActivity();
            assertEquals(TripDetailActivityV2.class.getName(), detail.getComponent().getClassName());
            assertEquals(tripId, detail.getLongExtra("trackId", -1));

            Screens.tap(main, "etSearchTrip");
            Intent search = Shadows.shadowOf(main.getApplication()).getNextStartedActivity();
            assertEquals(TripSearchActivity.class.getName(), search.getComponent().getClassName());
        } finally {
            synchronized (store) {
                DiscoveryRoutes.data(store).getBanners().clear();
            }
        }
    }

    /** The feed's video rows: a public video of a public trip gets a row, and playing it opens that trip. */
    @Test
    public void aVideoRowOpensItsTrip() {
        ServerStore store = server.getStore();
        ServerStore.User owner = signIn(store, "filmmaker");
        long tripId;
        synchronized (store) {
            ServerStore.Trip trip = coveredPublicTrip(store, owner, "雅鲁藏布大峡谷徒步");
            tripId = trip.getId();
            ServerStore.Footprint video = store.newFootprint(trip, owner);
            video.setContentType("video");
            video.setTitle("峡谷航拍");
            video.setOccurtime(System.currentTimeMillis() / 1000);
            store.putObject("footprints", video.getId() + ".mp4", new byte[]{1}, "video/mp4");
            video.setMediaObject("footprints/" + video.getId() + ".mp4");
        }

        Context context = ApplicationProvider.getApplicationContext();
        SharedPrefrenceUtils.saveBoolean(context, "privacyDialog", false);
        Activity main = startMainScreen(context);
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        // The first video row found may belong to an earlier test's video, so this call only
        // ensures video rows exist, and the loop below looks for this video's title.
        scrollTo(feed, R.id.viewPlayVideo);
        View row = null;
        // Scrolls one position at a time and idles the main looper, so the row at i is bound
        // before the search; the loop stops at the first match.
        for (int i = 0; i < feed.getAdapter().getItemCount() && row == null; i++) {
            feed.scrollToPosition(i);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            row = find(feed, "峡谷航拍");
        }
        assertNotNull("the video's row", row);
        while (row.getParent() != feed) row = (View) row.getParent();
        row.findViewById(R.id.viewPlayVideo).performClick();

        Intent detail = Shadows.shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(TripDetailActivityV2.class.getName(), detail.getComponent().getClassName());
        assertEquals(tripId, detail.getLongExtra("trackId", -1));
    }

    /** The feed's event cards (活动): a travel post of the server gets a card, and a tap opens the 约伴 list. */
    @Test
    public void anEventCardOpensTheTravelGroupList() {
        ServerStore store = server.getStore();
        ServerStore.User me = signIn(store, "hiker");
        synchronized (store) {
            coveredPublicTrip(store, me, "太白山穿越");
            ServerStore.User organizer = store.createUser("领队老周");
            TravelRoutes.Travel event = TravelRoutes.data(store).newTravel(organizer.getId());
            event.setTitle("周末登高");
            // The offsets are 7 and 8 days counted in seconds, added to store.now().
            event.setBegin(store.now() + 7 * 86400);
            event.setEnd(store.now() + 8 * 86400);
        }

        Context context = ApplicationProvider.getApplicationContext();
        SharedPrefrenceUtils.saveBoolean(context, "privacyDialog", false);
        Activity main = startMainScreen(context);
        View card = scrollTo(main.findViewById(R.id.recyclerView), R.id.viewHuoDong);
        // The card's parent holds the event's texts, so the check looks one level above
        // viewHuoDong.
        assertTrue(Screens.texts((View) card.getParent()).contains("周末登高"));
        card.performClick();

        Intent next = Shadows.shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(TravelGroupActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Opens the main screen (its first tab is the feed). The app's HTTP client accepts a cached answer up to one second
     * stale (SixfootRetrofit.CacheInterceptor, maxStale 1 s), so the feed page an earlier case of this class loaded
     * less than a second ago would be shown again without this case's data: let it go stale first.
     */
    private static Activity startMainScreen(Context context) {
        // Sleeping 1.1 s puts the start just past the one-second staleness limit; an interrupt
        // fails the test instead of starting early.
        try {
            Thread.sleep(1_100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return Screens.start(new Intent(context, ProMainActivity.class));
    }

    /**
     * Depth-first search, in child order, for a TextView whose text equals the string; returns the
     * first match, or null when there is none.
     */
    private static View find(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Called while holding the store's lock, as each test here does; creates a public trip with a
     * one-byte jpeg cover at covers/<trip id>.jpg and returns it.
     */
    private static ServerStore.Trip coveredPublicTrip(ServerStore store, ServerStore.User owner, String title) {
        ServerStore.Trip trip = store.newTrip(owner);
        trip.setTitle(title);
        trip.setPublic(1);
        store.putObject("covers", trip.getId() + ".jpg", new byte[]{1}, "image/jpeg");
        trip.setCoverKey("covers/" + trip.getId() + ".jpg");
        return trip;
    }

    /**
     * Scrolls the feed row by row until a shown view with the id appears; scans again while the
     * feed is still being replaced (a stored page first, then the server's).
     */
    private static View scrollTo(RecyclerView feed, int id) {
        // A one-element array lets the lambda passed to waitFor record the found view.
        View[] found = new View[1];
        // Waits until an adapter is set and holds more than one item.
        waitFor("the feed", () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 1);
        // Repeats whole passes over the feed for up to 10 seconds, because a replaced page can
        // hide the row on one pass and show it on the next.
        long end = System.currentTimeMillis() + 10_000;
        while (found[0] == null && System.currentTimeMillis() < end) {
            for (int i = 0; i < feed.getAdapter().getItemCount() && found[0] == null; i++) {
                feed.scrollToPosition(i);
                int position = i;
                // Each step waits until the id is shown or the row at this position has a view
                // holder, that is, it has been laid out; only then does the scan move on.
                waitFor("row " + position, () -> {
                    View view = feed.findViewById(id);
                    if (view != null && view.isShown()) found[0] = view;
                    return found[0] != null || feed.findViewHolderForAdapterPosition(position) != null;
                });
            }
        }
        // getResourceEntryName turns the id into its name for the failure message.
        assertNotNull("a row with " + feed.getResources().getResourceEntryName(id), found[0]);
        return found[0];
    }
}
