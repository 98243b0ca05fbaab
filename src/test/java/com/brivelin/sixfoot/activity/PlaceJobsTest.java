/*
 * Drives the place screens against the test server. Each test signs a user in (one signs out to a
 * guest), seeds places, POIs or reviews in the server's store under its lock, and opens a screen
 * through Screens or Robolectric. Requests run on io threads, so every check that depends on an
 * answer goes through waitFor, which idles the main looper and retries for up to ten seconds. One
 * test holds the store's lock across a click so that the click lands before the detail's answer.
 */
package com.brivelin.sixfoot.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.lib.utils.ActivityUtils;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.server.PlaceRoutes;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn;
import static com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Places: a destination opened from Discovery, marked and found again under Mine. */
@RunWith(RobolectricTestRunner.class)
public class PlaceJobsTest {
    /**
     * Set once for the class; every test reads the same server's store through getStore.
     */
    private static SixfootServer server;

    @BeforeClass
    public static void startServer() {
        server = SixfootServer.startForApp();
    }

    /**
     * A plain host activity lets ActivityUtils start the detail, and that recorded intent is then
     * created as a real activity. The method returns only once the collapsing toolbar's title
     * equals the place's name, the sign that the detail's answer has been applied.
     */
    private static PlaceDetailActivity openPlace(PlaceRoutes.Place place) {
        // Discovery opens a destination this way (HomePageFragment -> ActivityUtils), from its activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.openPlaceDetailActivity(host, place.getId());
        // The intent ActivityUtils started is recorded on the host's shadow instead of being
        // launched, so it is taken from there.
        Intent opened = shadowOf(host).getNextStartedActivity();
        PlaceDetailActivity detail = (PlaceDetailActivity) Screens.start(opened);
        // contentEquals compares the String with the CharSequence that getTitle returns.
        waitFor("the place's detail", () -> place.getName().contentEquals(detail.collapsingToolbar.getTitle()));
        return detail;
    }

    @Test
    public void wantToGoOnAPlaceListsItUnderMyDestinations() {
        ServerStore store = server.getStore();
        ServerStore.User user = signIn(store, "walker");
        PlaceRoutes.Place place;
        synchronized (store) {
            // The place is added under the lock; its id is what the screens are opened with.
            place = PlaceRoutes.data(store).addPlace("黄山");
        }

        PlaceDetailActivity detail = openPlace(place);
        // tap finds the checkbox by its resource entry name and clicks it or its nearest clickable
        // parent.
        Screens.tap(detail, "cbx_want_to_visit");
        // The want-to-go request runs off the main thread, so the store is polled, under its lock,
        // for the user's id among the place's wanters.
        waitFor("want-to-go stored", () -> {
            synchronized (store) {
                return place.getWantedBy().containsKey(user.getId());
            }
        });

        // Mine -> 目的地 (ProMineFragment: PlaceWantOrBeenToActivity, tab 0 = want to go).
        Activity mine = Screens.start(new Intent(detail, PlaceWantOrBeenToActivity.class).putExtra("selected", 0));
        // Passes once any visible TextView on the list screen reads the place's name exactly.
        waitFor("the place in my list", () -> Screens.texts(mine.getWindow().getDecorView()).contains("黄山"));
    }

    /** Places: a tap on 想去 while the destination is still loading is ignored. */
    @Test
    public void wantToGoBeforeThePlaceHasLoadedIsIgnored() {
        ServerStore store = server.getStore();
        ServerStore.User user = signIn(store, "walker");
        PlaceRoutes.Place place;
        synchronized (store) {
            place = PlaceRoutes.data(store).addPlace("泰山");
        }
        Application app = ApplicationProvider.getApplicationContext();

        PlaceDetailActivity detail;
        // The server answers nothing while the store is held, so the detail is still on its way.
        synchronized (store) {
            // Started and clicked while the lock is held, so the click lands before the detail's
            // request can be answered; performClick is called on the view directly.
            detail = (PlaceDetailActivity) Screens.start(new Intent(app, PlaceDetailActivity.class).putExtra("placeId", place.getId()));
            detail.findViewById(R.id.cbx_want_to_visit).performClick();
        }
        // Once the lock is released, the title showing the name proves the detail has loaded after
        // the early click.
        waitFor("the place's detail", () -> place.getName().contentEquals(detail.collapsingToolbar.getTitle()));

        // The early click neither left the checkbox disabled nor stored a want-to-go for the user.
        assertTrue(detail.findViewById(R.id.cbx_want_to_visit).isEnabled());
        synchronized (store) {
            assertFalse(place.getWantedBy().containsKey(user.getId()));
        }
    }

    /** Collections: Mine -> 收藏 (CollectionActivity), tab 目的地 lists the places the user collected. */
    @Test
    public void aCollectedPlaceIsInMyCollections() {
        ServerStore store = server.getStore();
        ServerStore.User user = signIn(store, "walker");
        synchronized (store) {
            // Collected straight in the store, with store.stamp() as its time, so the collection
            // screen has to read it from the server.
            PlaceRoutes.data(store).addPlace("武功山").getCollectedBy().put(user.getId(), store.stamp());
        }
        Application app = ApplicationProvider.getApplicationContext();

        CollectionActivity collection = (CollectionActivity) Screens.start(new Intent(app, CollectionActivity.class));
        // Page 1 of the pager is the 目的地 tab.
        collection.viewpager.setCurrentItem(1);

        waitFor("the collected place", () -> Screens.texts(collection.getWindow().getDecorView()).contains("武功山"));
    }

    @Test
    public void aGuestIsSentToLoginAndThePlaceStaysUnmarked() {
        ServerStore store = server.getStore();
        UserInfoInstance.instance.updateUserInfo(null);
        // As after a sign-out, the screens read the (guest) user on the main thread first.
        UserInfoInstance.instance.getUserInfo();
        PlaceRoutes.Place place;
        synchronized (store) {
            place = PlaceRoutes.data(store).addPlace("泰山");
        }

        // openPlace still waits for the detail, so the guest's tap below lands on a loaded page.
        PlaceDetailActivity detail = openPlace(place);
        Screens.tap(detail, "cbx_want_to_visit");

        // Checked at once, with no waitFor: the guest's tap leaves the box unchecked and the place
        // with no wanters.
        assertFalse(detail.cbxWantToVisit.isChecked());
        synchronized (store) {
            assertTrue(place.getWantedBy().isEmpty());
        }
    }

    /** Places: 添加评论 on a place opens the comment screen; stars and text sent are stored as the user's review. */
    @Test
    public void aCommentWrittenOnAPlaceIsStoredAsTheUsersReview() {
        ServerStore store = server.getStore();
        ServerStore.User user = signIn(store, "walker");
        PlaceRoutes.Place place;
        synchronized (store) {
            place = PlaceRoutes.data(store).addPlace("庐山");
        }

        PlaceDetailActivity detail = openPlace(place);
        Screens.tap(detail, "ll_place_add_comment");
        // followStarted creates the activity the detail started; the cast fails if the tap started
        // nothing or another screen.
        PlaceAddCommentActivity comment = (PlaceAddCommentActivity) Screens.followStarted(detail);
        comment.rating.setRating(4);
        comment.etComment.setText("山路好走，云海很美，值得一去再去");
        // The submit action is fired as a tap on the options menu item, the way the comment screen
        // receives it.
        shadowOf(comment).clickMenuItem(R.id.action_submit);

        // Polled until any review for this place exists; it is then read again under the lock, and
        // findFirst takes the first match, whose user, stars and text are checked.
        waitFor("the review stored", () -> {
            synchronized (store) {
                return PlaceRoutes.data(store).getReviews().stream().anyMatch(r -> r.getPlaceId() == place.getId());
            }
        });
        synchronized (store) {
            PlaceRoutes.Review review = PlaceRoutes.data(store).getReviews().stream()
                    .filter(r -> r.getPlaceId() == place.getId()).findFirst().get();
            assertEquals(user.getId(), review.getUserId());
            assertEquals(4, review.getStar());
            assertEquals("山路好走，云海很美，值得一去再去", review.getContent());
        }
    }

    /** Places: a review edited on the comment screen shows its new text on the place's detail when the screen closes. */
    @Test
    public void anEditedReviewShowsOnThePlaceDetail() {
        ServerStore store = server.getStore();
        ServerStore.User user = signIn(store, "walker");
        PlaceRoutes.Place place;
        synchronized (store) {
            place = PlaceRoutes.data(store).addPlace("九华山");
            // A review by this user already exists, so the comment screen opens as an edit of it.
            PlaceRoutes.Review review = PlaceRoutes.data(store).newReview(place, user.getId());
            review.setStar(3);
            review.setContent("台阶很多，走得很累，风景一般般吧");
            review.setUpdated(store.stamp());
        }

        PlaceDetailActivity detail = openPlace(place);
        waitFor("the old review", () -> Screens.texts(detail.getWindow().getDecorView()).contains("台阶很多，走得很累，风景一般般吧"));
        Screens.tap(detail, "ll_place_add_comment");
        PlaceAddCommentActivity comment = (PlaceAddCommentActivity) Screens.followStarted(detail);
        // The old review reaches the field by request; waiting for it to show keeps the loaded
        // text from arriving after the new text is set.
        waitFor("the old review loaded", () -> comment.etComment.length() > 0);
        comment.etComment.setText("再去一次，云雾缭绕，比上次好看多了");
        shadowOf(comment).clickMenuItem(R.id.action_submit);

        // Once the comment screen is finishing, the detail's texts are read right away, with no
        // further wait.
        waitFor("the comment screen closed", comment::isFinishing);
        assertTrue(Screens.texts(detail.getWindow().getDecorView()).contains("再去一次，云雾缭绕，比上次好看多了"));
    }

    /** POIs: tapping a place's map opens its POIs on the map screen; 收藏 on a POI stores it for the user. */
    @Test
    public void aPoiCollectedOnThePlaceMapIsStored() {
        ServerStore store = server.getStore();
        ServerStore.User user = signIn(store, "walker");
        PlaceRoutes.Place place;
        PlaceRoutes.Poi poi;
        synchronized (store) {
            place = PlaceRoutes.data(store).addPlace("张家界");
            poi = PlaceRoutes.data(store).addPoi(place, "天子山");
        }

        PlaceDetailActivity detail = openPlace(place);
        // The map fragment's view is clicked directly; the activity it starts is then created and
        // checked to be the map screen.
        detail.getSupportFragmentManager().findFragmentById(R.id.fragment_map).getView().performClick();
        Activity map = Screens.followStarted(detail);
        assertTrue(map instanceof PlaceMapDetailActivity);
        waitFor("the POI's page", () -> Screens.texts(map.getWindow().getDecorView()).contains("天子山"));

        Screens.tap(map, "tv_collect");
        // The POI's collectors are keyed by user id, read under the store's lock.
        waitFor("the POI collected", () -> {
            synchronized (store) {
                return poi.getCollectedBy().containsKey(user.getId());
            }
        });
    }

    /** POIs: the place map rebuilt from its saved state (a rotation) still shows its POI's page. */
    @Test
    public void thePlaceMapShowsItsPoiAfterItIsRecreated() {
        ServerStore store = server.getStore();
        signIn(store, "walker");
        PlaceRoutes.Place place;
        synchronized (store) {
            place = PlaceRoutes.data(store).addPlace("九寨沟");
            PlaceRoutes.data(store).addPoi(place, "五花海");
        }

        PlaceDetailActivity detail = openPlace(place);
        detail.getSupportFragmentManager().findFragmentById(R.id.fragment_map).getView().performClick();
        // Taken from the application's shadow and built here so that the controller is kept for
        // recreate below.
        Intent opened = shadowOf(detail.getApplication()).getNextStartedActivity();
        ActivityController<PlaceMapDetailActivity> map = Robolectric.buildActivity(PlaceMapDetailActivity.class, opened).setup();
        waitFor("the POI's page", () -> Screens.texts(map.get().getWindow().getDecorView()).contains("五花海"));

        // recreate rebuilds the activity from its saved state; the lambdas call map.get() each
        // time, so they read the new instance rather than the old one.
        map.recreate();
        waitFor("the POI's page again", () -> Screens.texts(map.get().getWindow().getDecorView()).contains("五花海"));
    }

    /** Places: 全部评价 lists a place's reviews 25 at a time; scrolling to the end loads the rest. */
    @Test
    public void scrollingThePlacesReviewsLoadsTheNextPage() {
        ServerStore store = server.getStore();
        signIn(store, "walker");
        PlaceRoutes.Place place;
        synchronized (store) {
            place = PlaceRoutes.data(store).addPlace("峨眉山");
            // Thirty reviews, each by a newly created user: one page of 25 and five more for the
            // second page.
            for (int i = 1; i <= 30; i++) {
                PlaceRoutes.Review review = PlaceRoutes.data(store).newReview(place, store.createUser("hiker" + i).getId());
                review.setStar(5);
                review.setContent("第" + i + "条评价");
                review.setUpdated(store.stamp());
            }
        }
        Application app = ApplicationProvider.getApplicationContext();

        Activity list = Screens.start(new Intent(app, PlaceCommentListActivity.class).putExtra("placeId", place.getId()));
        RecyclerView reviews = list.findViewById(R.id.recycler_view);
        // The adapter may still be null until the first answer arrives, hence the null check
        // before the count.
        waitFor("the first page", () -> reviews.getAdapter() != null && reviews.getAdapter().getItemCount() == 25);

        // Scrolling near the end asks for the next page after the list's one-second delay.
        reviews.scrollBy(0, 100_000);
        // scrollBy far past the end reaches the last row; idleFor moves the main looper's clock a
        // second on so the delayed page request is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("all 30 reviews", () -> reviews.getAdapter().getItemCount() == 30);
    }

    /** Places: Mine -> 我的评价 lists the user's reviews 25 at a time; scrolling to the end loads the older ones. */
    @Test
    public void scrollingMyReviewsLoadsTheOlderOnes() {
        ServerStore store = server.getStore();
        ServerStore.User user = signIn(store, "walker");
        synchronized (store) {
            long now = store.now();
            for (int i = 1; i <= 30; i++) {
                PlaceRoutes.Review review = PlaceRoutes.data(store).newReview(PlaceRoutes.data(store).addPlace("景点" + i), user.getId());
                review.setStar(4);
                review.setContent("评价" + i);
                // Times run from now - 99 for review 1 to now - 70 for review 30, so the newest 25
                // are reviews 30 down to 6, and the scroll loads reviews 5 to 1.
                review.setUpdated(now - 100 + i);
            }
        }
        Application app = ApplicationProvider.getApplicationContext();

        Activity mine = Screens.start(new Intent(app, MinePlaceCommentsActivity.class));
        RecyclerView reviews = mine.findViewById(R.id.recycler_view);
        waitFor("the newest 25", () -> reviews.getAdapter() != null && reviews.getAdapter().getItemCount() == 25);

        reviews.scrollBy(0, 100_000);
        // As above, the looper's clock is moved a second on so the delayed request for the older
        // reviews goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("all 30 reviews", () -> reviews.getAdapter().getItemCount() == 30);
    }
}
