/*
 * Tests the followers list and the profile trip page against an in-process server started once for
 * the class, with the server URL property saved first and restored after the class. The first test
 * signs a user in, adds a follower in the server store, opens ProMainActivity on the Mine tab link
 * and walks from the fans count to the list, then to the follower's profile, and then to a follow
 * on the server, using waitFor at each step. The second test hosts ProfileTripFragment in a bare
 * activity, recreates it, and checks that a refresh of the restored fragment lists the user's
 * trip.
 */
package com.brivelin.sixfootPro.biz.mine;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;
import com.brivelin.sixfootPro.biz.home.ProMainActivity;
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils;
import com.brivelin.v2.biz.profile.user.ProfileTripFragment;
import com.brivelin.v2.biz.profile.user.UserProfileActivity;

import java.time.Duration;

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
import static org.junit.Assert.assertTrue;

/**
 * Followers, opened from the Mine tab's 粉丝 count (ProMineFragment -> UserListActivity.startFans): the count shows
 * the server's followers of the signed-in user and the list names them; tapping one opens that user's profile, where 关注 follows them back on the server.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, so that Retrofit is loaded while TestSixfootApp names the VM Dalvik (as MineProfileTest).
@Config(instrumentedPackages = "retrofit2")
public class UserListTest {
    private static SixfootServer server;
    private static String serverUrl;

    /**
     * The value restored here is the one saved in startServer before this class's server took over
     * the property.
     */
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
    public void aFollowerIsListedAndFollowedBackFromTheProfile() {
        ServerStore store = server.getStore();
        ServerStore.User me = signIn(store, "me");
        ServerStore.User fan;
        // Creating the fan and adding the signed-in user to its following happen under one lock,
        // so the server never sees the fan without that follow.
        synchronized (store) {
            fan = store.createUser("山友阿杰");
            fan.getFollowing().add(me.getId());
        }
        Application app = ApplicationProvider.getApplicationContext();
        SharedPrefrenceUtils.saveBoolean(app, "privacyDialog", false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sixfoot://app_tabbar/4"))
                .setClassName(app, ProMainActivity.class.getName());
        Activity main = Screens.followStarted(Screens.start(link));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // One user follows the signed-in user, so the count must read 1; contentEquals compares
        // the TextView's CharSequence without converting it to a String.
        waitFor("the fans count", () -> "1".contentEquals(((TextView) main.findViewById(R.id.tvFans)).getText()));
        // Tapping the fans count starts the list screen, which followStarted then picks up.
        Screens.tap(main, "llFans");

        Activity list = Screens.followStarted(main);
        assertTrue(list instanceof UserListActivity);
        waitFor("the follower", () -> Screens.texts(list.getWindow().getDecorView()).contains("山友阿杰"));
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).performClick();

        Activity profile = Screens.followStarted(list);
        assertTrue(profile instanceof UserProfileActivity);
        waitFor("the profile", () -> Screens.texts(profile.getWindow().getDecorView()).contains("山友阿杰"));
        Screens.tap(profile, "btnAttention");
        // The check holds the store lock so that it reads the following set as the server writes
        // it; the test passes once the signed-in user follows the fan back.
        waitFor("the follow on the server", () -> {
            synchronized (store) {
                return me.getFollowing().contains(fan.getId());
            }
        });
    }

    @Test
    public void aUsersTripIsListedAgainAfterTheProfilesTripPageIsRecreated() {
        ServerStore store = server.getStore();
        signIn(store, "viewer");
        ServerStore.User walker;
        synchronized (store) {
            walker = store.createUser("山友小林");
            store.newTrip(walker).setTitle("灵山主峰");
        }
        // setup() takes the bare host activity through create, start and resume before the
        // fragment is added.
        ActivityController<AppCompatActivity> page = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // commitNow adds the fragment right away, so it exists before the activity is recreated.
        page.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ProfileTripFragment.Companion.newInstance(walker.getId())).commitNow();

        // A rotation: the page is built again from its saved state.
        page.recreate();
        // After recreation this finds the fragment restored from saved state, not the instance
        // added above.
        ProfileTripFragment trips = (ProfileTripFragment) page.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        // onRefresh asks the restored fragment to load again; the trip title must then appear.
        trips.onRefresh();
        waitFor("the trip", () -> Screens.texts(page.get().getWindow().getDecorView()).contains("灵山主峰"));
    }
}
