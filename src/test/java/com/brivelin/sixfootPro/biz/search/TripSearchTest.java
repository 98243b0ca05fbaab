package com.brivelin.sixfootPro.biz.search;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.PlaceRoutes;
import com.brivelin.sixfoot.server.SixfootServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn;
import static com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Search, as Discovery opens it (HomePageFragment -> TripSearchActivity): a keyword, then 搜轨迹, opens
 * ProSearchResultActivity listing the public trips the server finds for it; 搜用户 and 搜目的地 list the users and places it finds
 * (a tap opens the user's profile, the place's page).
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
            // Trips with a cover, as listed trips have (the list drops a first row's items without an image).
            for (String title : new String[] {"嵩山少林古道", "衡山南岳环线"}) {
                ServerStore.Trip trip = store.newTrip(owner);
                trip.setTitle(title);
                store.putObject("covers", trip.getId() + ".jpg", new byte[] {1}, "image/jpeg");
                trip.setCoverKey("covers/" + trip.getId() + ".jpg");
            }
        }
        Activity results = search("嵩山", "tvSearchTrip");

        waitFor("the matching trip", () -> Screens.texts(results.getWindow().getDecorView()).contains("嵩山少林古道"));
        assertFalse(Screens.texts(results.getWindow().getDecorView()).contains("衡山南岳环线"));
        // The region tabs are named from the filter options the server answers.
        waitFor("the filter's regions", () -> "国内".contentEquals(((TextView) results.findViewById(R.id.rdbInside)).getText()));
    }

    /** 搜用户 lists the server's users whose nickname has the keyword (ProSearchResultActivity, mode 2). */
    @Test
    public void searchingUsersListsTheMatchingUser() {
        ServerStore store = server.getStore();
        signIn(store, "finder");
        ServerStore.User found = null;
        synchronized (store) {
            for (String nickname : new String[] {"太行山野人", "江南小调"}) {
                ServerStore.User user = store.createUser(nickname);
                store.putObject("avatars", user.getId() + ".jpg", new byte[] {1}, "image/jpeg");
                user.setAvatarKey("avatars/" + user.getId() + ".jpg");
                if (found == null) found = user;
            }
        }

        Activity results = search("太行", "tvSearchUser");

        waitFor("the matching user", () -> Screens.texts(results.getWindow().getDecorView()).contains("太行山野人"));
        assertFalse(Screens.texts(results.getWindow().getDecorView()).contains("江南小调"));

        // A tap on the row opens his profile.
        Screens.tap(results, "llUserItem");
        Intent profile = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals("com.brivelin.v2.biz.profile.user.UserProfileActivity", profile.getComponent().getClassName());
        assertEquals(found.getId(), profile.getLongExtra("UID", -1));
    }

    /** 搜目的地 lists the server's places whose name has the keyword (ProSearchResultActivity, mode 3). */
    @Test
    public void searchingPlacesListsTheMatchingPlace() {
        ServerStore store = server.getStore();
        signIn(store, "traveller");
        PlaceRoutes.Place found = null;
        synchronized (store) {
            for (String name : new String[] {"雁荡山", "鼓浪屿"}) {
                PlaceRoutes.Place place = PlaceRoutes.data(store).addPlace(name);
                if (found == null) found = place;
                store.putObject("places", place.getId() + ".jpg", new byte[] {1}, "image/jpeg");
                place.setCoverUrl(store.publicUrl("places/" + place.getId() + ".jpg"));
            }
        }

        Activity results = search("雁荡", "tvSearchDestination");

        waitFor("the matching place", () -> Screens.texts(results.getWindow().getDecorView()).contains("雁荡山"));
        assertFalse(Screens.texts(results.getWindow().getDecorView()).contains("鼓浪屿"));

        // A tap on the place opens its page.
        Screens.tap(results, "framePlaceItemLeft");
        Intent page = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals("com.brivelin.sixfoot.activity.PlaceDetailActivity", page.getComponent().getClassName());
        assertEquals(found.getId(), page.getLongExtra("placeId", -1));
    }

    /** The trip row, labelled as such, searches 山, the end of the earlier keyword 嵩山: 山 goes first in the stored history, 嵩山 stays whole. */
    @Test
    public void searchingTheEndOfAnEarlierKeywordKeepsThatKeyword() {
        EasySharePreference.getEditorInstance(app()).putString("searchKeyword", "嵩山,").commit();
        ActivityController<TripSearchActivity> page = Robolectric.buildActivity(TripSearchActivity.class).setup();
        TripSearchActivity search = page.get();
        ((EditText) search.findViewById(R.id.et_search)).setText("山");
        assertEquals("搜索轨迹：山", ((TextView) search.findViewById(R.id.tvSearchTrip)).getText().toString());
        Screens.tap(search, "tvSearchTrip");
        RecyclerView history = search.findViewById(R.id.recyclerViewHistory);
        waitFor("the search in the history", () -> history.getAdapter().getItemCount() == 2);

        page.pause().stop().destroy();
        assertEquals("山,嵩山,", EasySharePreference.getPrefInstance(app()).getString("searchKeyword", ""));
    }

    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** The search page, a keyword typed, then the tapped kind of search: the result page it opens. */
    private static Activity search(String keyword, String button) {
        Application app = ApplicationProvider.getApplicationContext();
        // A user who has allowed location: the result page searches at once (else it asks first).
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        Activity search = Screens.start(new Intent(app, TripSearchActivity.class));
        Screens.tap(search, "et_search");
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        Screens.tap(search, button);
        return Screens.followStarted(search);
    }
}
