/*
 * Tests the MainPagePresenterImpl feed and trip search against a server started once for the
 * class, plus two checks on HomePageFragment in the search result screen. The presenter tests hand
 * it a RecordingView and call loadHomePage or search. They poll until hideLoading sets finished,
 * then read titles from what showData and appendData left in shown. The screen tests start
 * ProSearchResultActivity with location permissions granted, and either scroll its list to load a
 * second page or call showData on the fragment directly. Trips are seeded through publicTrip,
 * which takes the store's lock itself.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;
import com.brivelin.sixfootPro.beans.MainPageBean;
import com.brivelin.sixfootPro.biz.search.result.ProSearchResultActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn;
import static com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Home feed and trip search through the presenter HomePageFragment drives
 * (MainPagePresenterImpl: loadHomePage on the discovery tab, search(type 1 = trips) on a search-result
 * page), against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedAndSearchTest {
    private static SixfootServer server;

    @BeforeClass
    public static void startServer() {
        server = SixfootServer.startForApp();
    }

    /** What the fragment is shown, in the order the presenter calls it. */
    static class RecordingView implements MainPageView {
        /**
         * Mirrors the list as shown: showData replaces it, appendData extends it, and clearList
         * empties it.
         */
        final List<MainPageBean> shown = new ArrayList<>();
        boolean noMore;
        boolean error;
        /**
         * Set by hideLoading, which the tests treat as the end of a load; a test resets it before
         * a second call so it can wait again.
         */
        boolean finished;

        @Override public void showData(List<MainPageBean> list) { shown.clear(); shown.addAll(list); }
        @Override public void showNoMoreData() { noMore = true; }
        @Override public void appendData(List<MainPageBean> list) { shown.addAll(list); }
        @Override public void showError() { error = true; }
        @Override public void clearList() { shown.clear(); }
        @Override public void updateUsers(List<MainPageBean.TargetDataBean> data, int position) {}
        @Override public void showContent() {}
        @Override public void showEmpty() {}
        @Override public void showLoading() {}
        @Override public void hideLoading() { finished = true; }

        /**
         * Flattens the titles of all target entries across shown beans, skipping beans that have
         * no target data.
         */
        List<String> titles() {
            List<String> titles = new ArrayList<>();
            for (MainPageBean bean : shown) {
                if (bean.getTarget_data() == null) continue;
                for (MainPageBean.TargetDataBean target : bean.getTarget_data()) titles.add(target.getTitle());
            }
            return titles;
        }
    }

    /**
     * Takes the store's lock itself; isPublic goes straight to setPublic, 1 for listed trips and 0
     * for the private one.
     */
    private static void publicTrip(ServerStore store, ServerStore.User owner, String title, int isPublic) {
        synchronized (store) {
            ServerStore.Trip trip = store.newTrip(owner);
            trip.setTitle(title);
            trip.setPublic(isPublic);
        }
    }

    @Test
    public void theHomeFeedListsPublicTripsOnly() {
        ServerStore store = server.getStore();
        ServerStore.User owner = signIn(store, "feeder");
        publicTrip(store, owner, "灵山古道", 1);
        publicTrip(store, owner, "私藏小路", 0);
        RecordingView view = new RecordingView();

        // Asks for page 0 with ten entries, the first page; the search test's page 1 is the one
        // after it.
        new MainPagePresenterImpl(view).loadHomePage(0, 10);

        waitFor("the first page of the feed", () -> view.finished);
        assertFalse(view.error);
        assertTrue(view.titles().contains("灵山古道"));
        assertFalse(view.titles().contains("私藏小路"));
    }

    @Test
    public void aTripSearchFindsTheKeywordAndAnEmptyNextPageEndsTheList() {
        ServerStore store = server.getStore();
        ServerStore.User owner = signIn(store, "searcher");
        publicTrip(store, owner, "泰山夜爬", 1);
        publicTrip(store, owner, "华山长空栈道", 1);
        RecordingView view = new RecordingView();
        MainPagePresenterImpl presenter = new MainPagePresenterImpl(view);
        Map<String, String> params = new HashMap<>();
        params.put("keyword", "泰山");

        // Type 1 is the trip search; page 0 of ten with keyword 泰山 must return exactly one entry,
        // 泰山夜爬, and not 华山长空栈道.
        presenter.search(1, 0, 10, params);
        waitFor("the search result", () -> view.finished);
        assertEquals(1, view.titles().size());
        assertEquals("泰山夜爬", view.titles().get(0));

        // Reset so the next wait sees the second call's hideLoading and not the first call's.
        view.finished = false;
        // All matches fit on page 0, so page 1 must end the list with showNoMoreData while the
        // shown list keeps its one entry.
        presenter.search(1, 1, 10, new HashMap<>(params));
        waitFor("the next page", () -> view.finished);
        assertTrue(view.noMore);
        assertEquals(1, view.titles().size());
    }

    /** The result page of a search with 12 trips shows the first 10; scrolling to the end loads the other 2. */
    @Test
    public void aSearchOfMoreThanOnePageLoadsTheNextWhenScrolledToTheEnd() {
        ServerStore store = server.getStore();
        ServerStore.User owner = signIn(store, "pager");
        // Twelve matching trips, two more than a page of ten.
        for (int i = 1; i <= 12; i++) publicTrip(store, owner, "太白山第" + i + "段", 1);
        Application app = ApplicationProvider.getApplicationContext();
        // A user who has allowed location: the result page searches at once.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        // Passes the keyword 太白山 under k and 1 under st, the value the presenter test uses for a
        // trip search.
        Activity results = Screens.start(new Intent(app, ProSearchResultActivity.class).putExtra("k", "太白山").putExtra("st", 1));
        RecyclerView list = results.findViewById(R.id.recyclerView);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 10);

        // Scrolling far past the end reaches the last row, which must load page two: 10 + 2 = 12
        // items afterwards.
        list.scrollBy(0, 100_000);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 12);
    }

    /** The feed's first item drops its entries without a picture, also one whose image list the server left out. */
    @Test
    public void aFirstFeedItemEntryWithoutAnImageListIsLeftOut() {
        Application app = ApplicationProvider.getApplicationContext();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The result screen is started only to reach its fragment; the test then supplies the data
        // itself through showData.
        FragmentActivity results = (FragmentActivity) Screens.start(new Intent(app, ProSearchResultActivity.class).putExtra("k", "嵩山").putExtra("st", 1));
        // The fragment is found under its class name as the tag.
        HomePageFragment fragment = (HomePageFragment) results.getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName());
        MainPageBean.TargetDataBean pictured = new MainPageBean.TargetDataBean();
        pictured.setTitle("少林寺");
        pictured.setImgs(new ArrayList<>(Collections.singletonList("file:///tmp/cover.png")));
        MainPageBean.TargetDataBean bare = new MainPageBean.TargetDataBean();
        bare.setTitle("无图");
        MainPageBean first = new MainPageBean();
        first.setTarget_data(new ArrayList<>(Arrays.asList(pictured, bare)));

        // The assertions read first's own list after the call, so the fragment must drop the entry
        // from that list in place: 2 entries in, 1 left.
        fragment.showData(new ArrayList<>(Collections.singletonList(first)));

        assertEquals(1, first.getTarget_data().size());
        assertEquals("少林寺", first.getTarget_data().get(0).getTitle());
    }
}
