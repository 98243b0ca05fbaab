package com.brivelin.sixfootPro.biz.mine;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;
import com.brivelin.v2.biz.profile.user.UserProfileActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.brivelin.sixfoot.activity.P14Support.signIn;
import static com.brivelin.sixfoot.activity.P14Support.waitFor;
import static org.junit.Assert.assertTrue;

/**
 * J19 followers, as Mine opens them (ProMineFragment -> UserListActivity.startFans): the server's followers of the
 * signed-in user are listed; tapping one opens that user's profile, where 关注 follows them back on the server.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, so that Retrofit is loaded after startServer below sets the Dalvik VM name (as MineProfileTest).
@Config(instrumentedPackages = "retrofit2")
public class UserListTest {
    private static SixfootServer server;
    private static String vmName;
    private static String serverUrl;

    @AfterClass
    public static void restoreVmName() {
        System.setProperty("java.vm.name", vmName);
        server.stop();
        if (serverUrl != null) System.setProperty(SixfootServer.URL_PROPERTY, serverUrl);
    }

    @BeforeClass
    public static void startServer() {
        // Retrofit hands Call callbacks to the main thread only on Android (it looks for the Dalvik VM);
        // on the JVM they run on OkHttp's threads, where Glide and the fragment pager refuse to work.
        vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        serverUrl = System.getProperty(SixfootServer.URL_PROPERTY);
        server = SixfootServer.startForApp();
    }

    @Test
    public void aFollowerIsListedAndFollowedBackFromTheProfile() {
        ServerStore store = server.getStore();
        ServerStore.User me = signIn(store, "me");
        ServerStore.User fan;
        synchronized (store) {
            fan = store.createUser("山友阿杰");
            fan.getFollowing().add(me.getId());
        }
        Application app = ApplicationProvider.getApplicationContext();

        Activity list = Screens.start(new Intent(app, UserListActivity.class).putExtra("uid", me.getId()).putExtra("fans", true));
        waitFor("the follower", () -> Screens.texts(list.getWindow().getDecorView()).contains("山友阿杰"));
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).performClick();

        Activity profile = Screens.followStarted(list);
        assertTrue(profile instanceof UserProfileActivity);
        waitFor("the profile", () -> Screens.texts(profile.getWindow().getDecorView()).contains("山友阿杰"));
        Screens.tap(profile, "btnAttention");
        waitFor("the follow on the server", () -> {
            synchronized (store) {
                return me.getFollowing().contains(fan.getId());
            }
        });
    }
}
