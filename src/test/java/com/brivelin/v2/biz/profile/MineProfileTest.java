package com.brivelin.v2.biz.profile;

import static com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn;
import static com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Mine -> avatar -> profile: the bio and the nickname are edited and saved; server and the cached user get them. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the shared one keeps Retrofit's platform as the first test class to use it
// picked it), so that Retrofit is loaded while TestSixfootApp names the VM Dalvik.
@Config(instrumentedPackages = "retrofit2")
public class MineProfileTest {
    private static SixfootServer server;
    private static String serverUrl;

    @AfterClass
    public static void restoreServerUrl() {
        // Other test classes run in the same JVM (and, in their sandbox, on the server started before this one).
        server.stop();
        if (serverUrl != null) System.setProperty(SixfootServer.URL_PROPERTY, serverUrl);
    }

    @BeforeClass
    public static void startServer() {
        serverUrl = System.getProperty(SixfootServer.URL_PROPERTY);
        server = SixfootServer.startForApp();
    }

    @Test
    public void savingTheEditedBioStoresItOnTheServerAndInTheCachedUser() {
        ServerStore store = server.getStore();
        ServerStore.User user = signIn(store, "walker");
        Application app = ApplicationProvider.getApplicationContext();

        // The mine tab's avatar opens the screen (ProMineFragment -> MineProfileActivity.start).
        MineProfileActivity profile = (MineProfileActivity) Screens.start(new Intent(app, MineProfileActivity.class));
        ((EditText) profile.findViewById(R.id.etBio)).setText("周末爬山");
        // The toolbar's 保存, the item of the menu the screen inflates (menu_save).
        Screens.tap(profile, "menu_save");

        waitFor("the save", profile::isFinishing);
        synchronized (store) {
            assertEquals("周末爬山", user.getDescription());
            // An empty gender is sent as "M" (MineProfileActivity.onCreate), the birthday as its default.
            assertEquals("M", user.getGender());
            assertEquals("1990-1-1", user.getBirthday());
        }
        assertEquals("周末爬山", UserInfoInstance.instance.getUserInfo().description);
    }

    @Test
    public void theNicknameIsSavedFromItsToolbarAndAnEmptyOneIsRefused() {
        ServerStore store = server.getStore();
        ServerStore.User user = signIn(store, "walker");
        Application app = ApplicationProvider.getApplicationContext();

        // The profile's 昵称 row opens the nickname screen (ModifyNicknameActivity.start).
        MineProfileActivity profile = (MineProfileActivity) Screens.start(new Intent(app, MineProfileActivity.class));
        Screens.tap(profile, "itemNickname");
        Activity nickname = Screens.followStarted(profile);
        EditText field = nickname.findViewById(R.id.et_nickname);

        field.setText("");
        Screens.tap(nickname, "menu_save");
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(nickname.isFinishing());

        field.setText("山野行者");
        Screens.tap(nickname, "menu_save");
        waitFor("the save", nickname::isFinishing);
        synchronized (store) {
            assertEquals("山野行者", user.getNickname());
        }
        assertEquals("山野行者", UserInfoInstance.instance.getUserInfo().nickname);
    }
}
