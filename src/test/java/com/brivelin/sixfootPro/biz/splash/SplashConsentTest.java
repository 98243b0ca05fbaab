/*
 * Starts the app's launcher activity and checks two splash paths: a splash ad that fails to load,
 * and a declined privacy policy. SixfootServer is started once for the class. The launcher Intent
 * comes from the package manager, started activities are read from the shadow Application, and
 * main-looper time is moved by hand with passTime. The decline test installs a SecurityManager
 * whose checkExit throws ExitCalled, turning System.exit into a catchable exception that carries
 * the status. Its empty checkPermission lets every other operation through, and the earlier
 * manager is restored in finally.
 */
package com.brivelin.sixfootPro.biz.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfootPro.biz.home.ProMainActivity;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.server.SixfootServer;
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The splash's error paths: a splash ad that does not load, declining the privacy policy (consent -> main screen: StartAppTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SplashConsentTest {
    /**
     * Compared against the class name of the started Intent's component.
     */
    private static final String MAIN_SCREEN = ProMainActivity.class.getName();

    private final Context context = ApplicationProvider.getApplicationContext();

    @BeforeClass
    public static void startServer() {
        SixfootServer.startForApp();
    }

    private Intent launcher() {
        // Resolves the app's own launcher entry, so the test starts whichever activity the package
        // declares as its launcher.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    private Intent nextStarted() {
        // Pops the next Intent the application started. It returns null once there are none left.
        return Shadows.shadowOf((android.app.Application) context).getNextStartedActivity();
    }

    /**
     * Moves only the main looper's clock, running whatever falls due within that many
     * milliseconds.
     */
    private static void passTime(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aSplashAdThatDoesNotLoadLeadsOnToTheMainScreenBeforeTheAdTimeout() {
        SharedPrefrenceUtils.saveBoolean(context, "privacyDialog", false);
        // The cached global config names a splash ad; the ad network answers "no ad".
        EasySharePreference.getEditorInstance(context).putString("globalInfo",
                "{\"ads\":{\"v5\":{\"splash\":{\"id\":\"splash-1\",\"source\":\"gdt\"}}}}").commit();
        Activity splash = Screens.start(launcher());
        // One second passes, and the main screen must already have been started.
        passTime(1000);  // well before the 5 s ad timeout and the 2 s splash time
        assertEquals(MAIN_SCREEN, nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void decliningThePrivacyPolicyEndsTheApp() {
        Screens.start(launcher());
        // The newest dialog shown after launch is taken to be the privacy dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Runs posted work in case the exit happens after the click returns. Reaching fail
            // means no exit was requested.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            fail("declining did not end the app");
        } catch (ExitCalled expected) {
            // The app must exit with status 0.
            assertEquals(0, expected.status);
        } finally {
            System.setSecurityManager(previous);
        }
        // After declining, consent is still recorded as not given and no further screen was
        // started.
        assertFalse(SixfootApp.isPrivacyAgreed(context));
        assertNull(nextStarted());
    }

    /**
     * Being a SecurityException, which checkExit is allowed to throw, it propagates out of
     * System.exit up to the test's catch.
     */
    private static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }
}
