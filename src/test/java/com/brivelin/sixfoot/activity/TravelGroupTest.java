/*
 * Seeds travel posts into the in-process server's store, opens the group travel list through the
 * same helper Discovery uses, and waits for a seeded title to show. The first test opens the post
 * form from the list's menu and presses publish with nothing filled in. It then checks the
 * start-time toast and that the server's post count did not grow. The second test seeds a post on
 * next Monday, picks the 下周 entry from the date tab's popup, and waits until the activity's loaded
 * list still holds that post.
 */
package com.brivelin.sixfoot.activity;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.beans.travel.ResponseTravelGroupListBean;
import com.brivelin.sixfoot.beans.travel.SelectDate;
import com.brivelin.sixfoot.lib.utils.ActivityUtils;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;
import com.brivelin.sixfoot.server.TravelRoutes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;

import static com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn;
import static com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group travel (约伴): Discovery's link opens the list of posts; 发布 opens the post form. */
@RunWith(RobolectricTestRunner.class)
public class TravelGroupTest {
    private static SixfootServer server;

    @BeforeClass
    public static void startServer() {
        server = SixfootServer.startForApp();
    }

    @Test
    public void theListShowsTheServersPostsAndAnEmptyPostIsRefused() {
        ServerStore store = server.getStore();
        signIn(store, "walker");
        // This count is taken inside the lock after the seed post is added, so a refused publish
        // leaves the count equal to it.
        int before;
        synchronized (store) {
            ServerStore.User author = store.createUser("organizer");
            TravelRoutes.Travel post = TravelRoutes.data(store).newTravel(author.getId());
            post.setTitle("秋日登高");
            // Times here are epoch seconds: 7 * 86400 = 604800 puts the start one week after
            // store.now(), and the end falls one day later.
            post.setBegin(store.now() + 7 * 86400);
            post.setEnd(store.now() + 8 * 86400);
            before = TravelRoutes.data(store).getTravels().size();
        }

        // A type-2 banner link on Discovery (HomePageFragment) opens 约伴 this way, from its activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.openYueBanActivity(host);
        // Robolectric only records the started Intent, and Screens.start turns it into the running
        // list screen.
        Activity list = Screens.start(shadowOf(host).getNextStartedActivity());
        assertTrue(list instanceof TravelGroupActivity);
        waitFor("the post in the list", () -> Screens.texts(list.getWindow().getDecorView()).contains("秋日登高"));

        shadowOf(list).clickMenuItem(R.id.action_public);
        // The publish menu item on the list starts the form, and followStarted picks it up from
        // the list's started Intent.
        Activity form = Screens.followStarted(list);
        assertTrue(form instanceof PublicTravelActivity);
        shadowOf(form).clickMenuItem(R.id.action_public);

        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        synchronized (store) {
            // An unchanged count shows that the empty form sent nothing to the server.
            assertEquals(before, TravelRoutes.data(store).getTravels().size());
        }
    }

    @Test
    public void theNextWeekFilterKeepsAPostOnNextMonday() {
        ServerStore store = server.getStore();
        signIn(store, "weekwalker");
        // Next week's Monday (tomorrow on a Sunday), 10:00 to 18:00 local time.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        // toEpochSecond gives seconds, the same unit as the store.now() values used in the other
        // test.
        long begin = monday.atTime(10, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        synchronized (store) {
            ServerStore.User author = store.createUser("monday organizer");
            TravelRoutes.Travel post = TravelRoutes.data(store).newTravel(author.getId());
            post.setTitle("周一早班");
            post.setBegin(begin);
            // 8 * 3600 = 28800 seconds, so the post runs from 10:00 to 18:00.
            post.setEnd(begin + 8 * 3600);
        }

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.openYueBanActivity(host);
        TravelGroupActivity list = (TravelGroupActivity) Screens.start(shadowOf(host).getNextStartedActivity());
        waitFor("the post in the list", () -> Screens.texts(list.getWindow().getDecorView()).contains("周一早班"));

        // The date tab's popup lists the ranges; 下周 is next week, Monday to Monday.
        list.findViewById(R.id.rb_travel_date).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView dates = popup.getContentView().findViewById(R.id.listView);
        int nextWeek = -1;
        // The loop keeps the index of the last entry whose date label is 下周, and -1 means none was
        // found.
        for (int i = 0; i < dates.getAdapter().getCount(); i++) {
            if ("下周".equals(((SelectDate) dates.getAdapter().getItem(i)).date)) {
                nextWeek = i;
            }
        }
        assertTrue(nextWeek >= 0);
        // The adapter's own view for that row is passed, with the position used as both position
        // and id.
        dates.performItemClick(dates.getAdapter().getView(nextWeek, null, dates), nextWeek, nextWeek);

        waitFor("next Monday's post in the filtered list", () -> {
            // travelList is read rather than the screen text, because the post was already visible
            // before the filter was applied.
            for (ResponseTravelGroupListBean item : list.travelList) {
                if ("周一早班".equals(item.title)) return true;
            }
            return false;
        });
    }
}
