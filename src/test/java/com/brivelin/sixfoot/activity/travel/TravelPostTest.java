/*
 * Creates a travel post in the in-process server's store, signs a second user in, and opens the
 * post's detail screen through its id-based starter, as a link would. The test taps the join
 * button and submits the request screen from its menu. It then polls the store until the viewer
 * appears among the post's members and checks that entry's status is 0.
 */
package com.brivelin.sixfoot.activity.travel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.activity.LegacyScreenSupport;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;
import com.brivelin.sixfoot.server.TravelRoutes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Posts: a group travel post opened from its link; the viewer asks to join it. */
@RunWith(RobolectricTestRunner.class)
public class TravelPostTest {
    private static SixfootServer server;

    @BeforeClass
    public static void startServer() {
        server = SixfootServer.startForApp();
    }

    @Test
    public void aPostOpenedFromItsLinkCanBeJoined() {
        ServerStore store = server.getStore();
        TravelRoutes.Travel post;
        // The post is built under the store's lock because the server works on the same store.
        synchronized (store) {
            ServerStore.User author = store.createUser("organizer");
            post = TravelRoutes.data(store).newTravel(author.getId());
            post.setTitle("环湖徒步");
            post.setBegin(store.now() + 7 * 86400);
            post.setEnd(store.now() + 8 * 86400);
        }
        ServerStore.User viewer = LegacyScreenSupport.signIn(store, "walker");
        Application app = ApplicationProvider.getApplicationContext();

        // A type-2 link opens the post this way (ProMainActivity).
        TravelDetailNewActivity.startByActivityId(app, String.valueOf(post.getId()));
        Activity detail = Screens.start(shadowOf(app).getNextStartedActivity());
        LegacyScreenSupport.waitFor("the post's title", () -> Screens.texts(detail.getWindow().getDecorView()).contains("环湖徒步"));

        // Tapping the join button starts the request screen, which followStarted picks up from the
        // detail screen.
        Screens.tap(detail, "ll_travel_detail_bottom_addteam");
        Activity request = Screens.followStarted(detail);
        shadowOf(request).clickMenuItem(R.id.action_public);

        // The member map is polled under the lock until the viewer's request is stored.
        LegacyScreenSupport.waitFor("the request stored", () -> {
            synchronized (store) {
                return post.getMembers().containsKey(viewer.getId());
            }
        });
        synchronized (store) {
            // The viewer's id is the key into the members map, and the stored request carries
            // status 0.
            assertEquals(0, post.getMembers().get(viewer.getId()).getStatus());
        }
    }
}
