/*
 * Drives the profile-completion screen the way the splash launches it, against an in-process
 * server started once for the class. The success test marks the profile as incomplete in shared
 * preferences, types a nickname and taps confirm. It then checks that the server-side user took
 * the nickname, the flag was cleared and the pro main screen was started. The refusal test types a
 * sixteen-character nickname and checks that a toast appears, the screen stays open and the user's
 * nickname is untouched. Store reads hold the store's monitor because the server shares that
 * store.
 */
package com.brivelin.sixfoot.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;
import com.brivelin.sixfootPro.biz.home.ProMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn;
import static com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash's profile gate — the new user's profile is completed and the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileGateTest {
    private static SixfootServer server;

    @BeforeClass
    public static void startServer() {
        // startForApp runs once for the class, so both tests share this server and its store.
        server = SixfootServer.startForApp();
    }

    @Test
    public void completingTheProfileStoresItAndOpensTheMainScreen() {
        ServerStore store = server.getStore();
        ServerStore.User user = signIn(store, "");
        Application app = ApplicationProvider.getApplicationContext();
        // commit writes synchronously, so the flag is in place before the gate reads it.
        EasySharePreference.getEditorInstance(app).putBoolean("needCompleteProfile", true).commit();

        // The splash (an activity) opens the gate this way for a user whose profile is not complete.
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        CompleteProfileActivity.start(splash, CompleteProfileActivity.ACTION_COMPLETE);
        // Robolectric records the started Intent instead of launching it, and Screens.start builds
        // the gate from that recorded Intent.
        CompleteProfileActivity gate = (CompleteProfileActivity) Screens.start(shadowOf(splash).getNextStartedActivity());
        gate.etNickname.setText("山行者");
        Screens.tap(gate, "confirm");

        // The checks below wait until the gate finishes after confirm.
        waitFor("the main screen", () -> gate.isFinishing());
        synchronized (store) {
            assertEquals("山行者", user.getNickname());
        }
        // The default is true, so this passes only if false was actually stored under the key.
        assertFalse(EasySharePreference.getPrefInstance(app).getBoolean("needCompleteProfile", true));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ProMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aNicknameOverFifteenCharactersIsRefusedAndNothingIsSent() {
        ServerStore store = server.getStore();
        // This test's user starts as "walker", and the check at the end expects that nickname to
        // be unchanged.
        ServerStore.User user = signIn(store, "walker");
        Application app = ApplicationProvider.getApplicationContext();

        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        CompleteProfileActivity.start(splash, CompleteProfileActivity.ACTION_COMPLETE);
        CompleteProfileActivity gate = (CompleteProfileActivity) Screens.start(shadowOf(splash).getNextStartedActivity());
        // Sixteen characters, one more than the fifteen that the toast names as the limit.
        gate.etNickname.setText("一二三四五六七八九十一二三四五六");
        Screens.tap(gate, "confirm");

        // Any toast of this test may be the latest (e.g. one posted late by earlier work); this one must have shown.
        assertTrue(ShadowToast.showedToast("昵称过长，请输入小于15个字的昵称"));
        assertFalse(gate.isFinishing());
        synchronized (store) {
            // An unchanged nickname shows that no update reached the server.
            assertEquals("walker", user.getNickname());
        }
    }
}
