/*
 * Runs the settings screen and its parameters page through the Screens helpers, against a local
 * SixfootServer started once for the class. Each test signs in or clears the user as its case
 * needs and opens ProConfigActivity with a plain intent. It taps views by their id names and
 * checks what was shown, toasted, or stored in EasySharePreference and AppUtils. The cache-size
 * test polls with real sleeps because the size is computed off the main thread.
 */
package com.brivelin.sixfootPro.biz.config;

import static com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.server.SixfootServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Mine -> settings: the rows show the signed-in account; a switch is stored; a guest sees the login button. */
@RunWith(RobolectricTestRunner.class)
public class ProConfigTest {
    /**
     * Started once in startServer and shared by all tests in the class; signIn is handed its
     * store.
     */
    private static SixfootServer server;

    @BeforeClass
    public static void startServer() {
        server = SixfootServer.startForApp();
    }

    @Test
    public void theSignedInAccountIsShownAndTheAdSwitchIsStored() {
        signIn(server.getStore(), "walker");
        Application app = ApplicationProvider.getApplicationContext();

        // The mine tab's settings button opens the screen with a plain intent (ProMineFragment).
        ProConfigActivity config = (ProConfigActivity) Screens.start(new Intent(app, ProConfigActivity.class));
        // The profile row's texts must include the signed-in name.
        assertTrue(Screens.texts(config.findViewById(R.id.llModifyUserProfile)).contains("walker"));
        assertEquals("退出登录", ((Button) config.findViewById(R.id.btnLogout)).getText().toString());

        // The tap must store adOpened as false; the read defaults to true, so a missing key also
        // fails the check.
        Screens.tap(config, "adCloseBtn");
        assertFalse(EasySharePreference.getPrefInstance(app).getBoolean("adOpened", true));
    }

    @Test
    public void aGuestSeesTheLoginButtonAndNoAccountRows() {
        // Clearing the user explicitly makes this a guest, whatever another test signed in
        // earlier.
        UserInfoInstance.instance.updateUserInfo(null);
        Application app = ApplicationProvider.getApplicationContext();

        ProConfigActivity config = (ProConfigActivity) Screens.start(new Intent(app, ProConfigActivity.class));
        assertEquals("登录", ((Button) config.findViewById(R.id.btnLogout)).getText().toString());
        assertEquals(android.view.View.GONE, config.findViewById(R.id.llLvyeAccount).getVisibility());
    }

    @Test
    public void theGpsAccuracyParameterIsSavedFromTheParametersPage() {
        Application app = ApplicationProvider.getApplicationContext();
        ProConfigActivity config = (ProConfigActivity) Screens.start(new Intent(app, ProConfigActivity.class));
        Screens.tap(config, "mConfigView");
        // followStarted opens the activity the tap started, so the parameters page is reached the
        // way a user reaches it.
        Activity params = Screens.followStarted(config);
        assertTrue(params instanceof ProParamsConfigActivity);

        ((EditText) params.findViewById(R.id.mEditText1)).setText("30");
        Screens.tap(params, "menu_save");
        // Saving updates both the stored preference and the in-memory AppUtils value; the default
        // of 0 makes a missing key fail.
        assertEquals(30, EasySharePreference.getPrefInstance(app).getInt("max_gps_accuracy", 0));
        assertEquals(30, com.brivelin.sixfoot.utils.AppUtils.maxGpsAccuracy);
        assertTrue(params.isFinishing());
    }

    @Test
    public void aNonNumberInTheGpsAccuracyFieldShowsAFieldError() {
        Application app = ApplicationProvider.getApplicationContext();
        Activity params = Screens.start(new Intent(app, ProParamsConfigActivity.class));
        EditText accuracy = params.findViewById(R.id.mEditText1);
        // Input that cannot be parsed as a number must leave the page open with an error set on
        // the field, and must not save.
        accuracy.setText("abc");
        Screens.tap(params, "menu_save");
        assertTrue(accuracy.getError() != null);
        assertFalse(params.isFinishing());
    }

    @Test
    public void theOfflineMapCacheRowShowsItsSize() throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        ProConfigActivity config = (ProConfigActivity) Screens.start(new Intent(app, ProConfigActivity.class));
        // The size is summed on the io scheduler and shown on the main thread, e.g. "0 KB".
        String shown = "";
        // Up to 50 rounds of 100 ms, about 5 s in total. The real sleep gives the io thread time
        // to finish, and idling the main looper delivers its result to the row. The loop ends as
        // soon as the text ends in a number followed by KB or M.
        for (int i = 0; i < 50 && !shown.matches(".*\\d+ (KB|M)"); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            shown = ((TextView) config.findViewById(R.id.llClearOfflineMapCache).findViewById(R.id.tvTips)).getText().toString();
        }
        // The shown text is the failure message, so a timeout reports what the row held.
        assertTrue(shown, shown.matches(".*\\d+ (KB|M)"));
    }

    @Test
    public void theStorageRowOfAPhoneWithoutACardKeepsTheInternalPath() {
        Application app = ApplicationProvider.getApplicationContext();
        ProConfigActivity config = (ProConfigActivity) Screens.start(new Intent(app, ProConfigActivity.class));
        // With no external card, the row keeps the internal map path.
        assertTrue(Screens.texts(config.findViewById(R.id.llOfflineStorage)).contains("/sdcard/6foots/map"));

        Screens.tap(config, "llOfflineStorage");
        // The tap only shows a toast: no chooser dialog opens, and no storage path name is stored.
        assertEquals("您的手机没有外部存储", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertNull(EasySharePreference.getPrefInstance(app).getString("mapStoragePathName", null));
    }

    @Test
    public void anOpenCustomPhoneStateIsNotReportedClosed() {
        Application app = ApplicationProvider.getApplicationContext();
        // Saving true marks the custom phone state as open, so the "closed" query must answer
        // false.
        EasySharePreference.saveCustomPhoneState(app, true);
        assertFalse(EasySharePreference.isCustomPhoneStateClose(app));
    }
}
