package com.brivelin.sixfootPro.biz.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.belvivex.yuebanlib.module.home.YBHomeFragment;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfootPro.biz.homepage.HomePageFragment;
import com.brivelin.sixfootPro.biz.mine.ProMineFragment;
import com.brivelin.sixfootPro.biz.home.ProMainActivity;
import com.brivelin.sixfootPro.biz.home.beans.SkinResourceBean;
import com.brivelin.sixfootPro.biz.home.impl.SkinLiveData;
import com.brivelin.sixfootPro.biz.record.RecordMainActivity;
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The app's own start, from the launcher intent to the main screen's tab bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartAppTest {

    /**
     * The application context, used for strings, the package manager and the preferences that the
     * app reads on start.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Asks the package manager for the intent the home screen fires for this package, so the test
     * starts at whatever activity the manifest marks as the launcher entry; the platform returns
     * null when no such entry exists.
     */
    private Intent launcher() {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * idleFor runs every main-looper task due within the span and advances Robolectric's clock by
     * it, so postDelayed work fires at once.
     */
    private static void passTime(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void firstStartAsksConsentThenShowsMainScreenAndLaterStartsGoStraightOn() {
        // Nothing is stored yet at this point, so this start is expected to land on SplashActivity
        // and show the consent dialog.
        Activity splash = Screens.start(launcher());
        assertTrue(splash instanceof SplashActivity);
        // getLatestDialog returns the last dialog Robolectric saw shown; a null here means the
        // splash showed none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("privacy dialog", dialog);
        assertTrue(dialog.isShowing());
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains(context.getString(R.string.privacy_user_license)));
        // Consent must not be recorded before the user answers, only after the positive button.
        assertFalse(SixfootApp.isPrivacyAgreed(context));

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 2500 ms of looper time lets the work that the click posts, including anything delayed,
        // run before the dismissal and the stored consent are checked.
        passTime(2500);
        assertFalse(dialog.isShowing());
        assertTrue(SixfootApp.isPrivacyAgreed(context));

        // Opens the activity the splash queued, which must be the main screen, while the splash is
        // finishing.
        Activity main = Screens.followStarted(splash);
        assertTrue(main instanceof ProMainActivity);
        assertTrue(splash.isFinishing());
        View tabBar = main.findViewById(R.id.radioGroup);
        assertTrue(tabBar.isShown());
        // The btnTestGpx view exists in the layout but must not be shown to the user.
        assertFalse("test button", main.findViewById(R.id.btnTestGpx).isShown());
        // Without a skin or a running record, the record tab keeps its plain label string.
        assertEquals(context.getString(R.string.mainTabRecord),
                ((TextView) main.findViewById(R.id.tvRecordState)).getText().toString());
        // The record tab opens the record screen once location is allowed.
        Shadows.shadowOf(SixfootApp.getInstance()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Taps the record tab, which must queue RecordMainActivity now that both location
        // permissions are granted.
        main.findViewById(R.id.tabRecord).performClick();
        // getNextStartedActivity only reads the queued intent; the record screen itself is never
        // created.
        assertEquals(RecordMainActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A later start asks nothing and goes on to the main screen (the main screen's own
        // "optimizing the database" progress dialog is the latest one by then).
        Dialog latest = ShadowDialog.getLatestDialog();
        // Consent is stored by now, so this start must not ask again.
        Activity again = Screens.start(launcher());
        // Identity comparison: if the second start had shown any dialog, the latest one would be a
        // different object.
        assertTrue(ShadowDialog.getLatestDialog() == latest);
        passTime(2500);
        // After the same 2500 ms, the splash must have gone on to the main screen by itself.
        assertTrue(Screens.followStarted(again) instanceof ProMainActivity);
    }

    /** The guide, recreated on its last page (as after the process was killed), still leads into the app. */
    @Test
    public void theGuideRecreatedOnItsLastPageStillLeadsIntoTheApp() {
        // setup() runs create, start, resume and makes the guide visible.
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        // Index 2 is the third page, which this test treats as the guide's last.
        guide.get().viewPager.setCurrentItem(2);
        passTime(100);
        // recreate destroys the activity and builds a new one from its saved state, so the pager
        // and its fragments come back as after the process was restored.
        guide.recreate();
        passTime(100);

        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments, so this finds the restored third page rather than a new one.
        Fragment last = guide.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":2");
        // The click goes to the page's root view; it must still start the main screen after
        // recreation.
        last.getView().performClick();
        assertEquals(ProMainActivity.class.getName(),
                Shadows.shadowOf(guide.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSixfootLinkToTheMineTabOpensTheMineTab() {
        // Stores false under "privacyDialog" before ProMainActivity is opened directly.
        SharedPrefrenceUtils.saveBoolean(context, "privacyDialog", false);
        // The explicit class name sends the link straight to ProMainActivity without intent-filter
        // matching; the test expects it to end on the mine tab.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sixfoot://app_tabbar/4"))
                .setClassName(context, ProMainActivity.class.getName());
        // The first activity handles the link; the tab switch reaches the main screen through the
        // activity it starts next.
        Activity first = Screens.start(link);
        // RouterHelper hands the link back to the main screen as a tab switch.
        FragmentActivity main = (FragmentActivity) Screens.followStarted(first);
        // 100 ms lets the fragment transaction for the tab switch commit.
        passTime(100);
        // The main screen tags this tab's fragment with ProMineFragment's simple class name.
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag(ProMineFragment.class.getSimpleName());
        assertNotNull(mine);
        assertTrue(mine.isVisible());
    }

    @Test
    public void theEventTabShowsTheOutingsList() {
        SharedPrefrenceUtils.saveBoolean(context, "privacyDialog", false);
        FragmentActivity main = (FragmentActivity) Screens.start(
                new Intent().setClassName(context, ProMainActivity.class.getName()));
        // The tab view is named tabLvyeHuoDong; tapping it must switch the content fragment.
        main.findViewById(R.id.tabLvyeHuoDong).performClick();
        passTime(100);
        // The fragment is looked up under the tag "huoDongFragment", so a changed tag makes this
        // null and fails the instanceof check.
        Fragment events = main.getSupportFragmentManager().findFragmentByTag("huoDongFragment");
        assertTrue(events instanceof YBHomeFragment);
        assertTrue(events.isVisible());
        // The home fragment stays attached but must be hidden once the event tab is shown.
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getSimpleName()).isVisible());
    }

    @Test
    public void aSkinThatOnlyDressesTheHomeTabLeavesTheOtherTabsPlain() {
        SharedPrefrenceUtils.saveBoolean(context, "privacyDialog", false);
        // Only the home item of the tab bar appearance is filled; every other item stays as the
        // bean's defaults.
        SkinResourceBean.TabBarBean.AppearanceBean.ItemBean home = new SkinResourceBean.TabBarBean.AppearanceBean.ItemBean();
        home.setImg("home.png");
        home.setImg_s("home_s.png");
        // The skin's home label; the assertion below reads it back from the tab.
        home.setTxt("山野");
        home.setTxt_color("#333333");
        home.setTxt_color_s("#00aa55");
        SkinResourceBean skin = new SkinResourceBean();
        skin.getTabBar().getAppearance().setHome(home);
        // Start and end times are in epoch seconds as int, one hour either side of now, so the
        // skin counts as current. For example, now = 1,700,000,000 gives a window of 1,699,996,400
        // to 1,700,003,600.
        int now = (int) (System.currentTimeMillis() / 1000);
        skin.setStartTime(now - 3600);
        skin.setEndTime(now + 3600);
        // SkinLiveData.instance is shared by the whole process, so the skin must be set before the
        // main screen observes it.
        SkinLiveData.instance.setSkinResource(skin);
        // Wraps the checks in try so the skin is cleared even when an assertion fails.
        try {
            Activity main = Screens.start(new Intent().setClassName(context, ProMainActivity.class.getName()));
            passTime(100);
            // The home item dresses the tab with id tabDiscovery: its second child is the label
            // TextView and must carry the skin's text.
            assertEquals("山野", ((TextView) ((ViewGroup) main.findViewById(R.id.tabDiscovery)).getChildAt(1)).getText().toString());
            // The record tab has no skin item, so it keeps its plain string.
            assertEquals(context.getString(R.string.mainTabRecord),
                    ((TextView) main.findViewById(R.id.tvRecordState)).getText().toString());
        } finally {
            // Clears the shared skin so later tests in the same process start without it.
            SkinLiveData.instance.setSkinResource(null);
        }
    }
}
