/*
 * Runs the circle home screen under Robolectric against a local server started once for the class.
 * The test signs a user in and seeds two circles owned by another user, only one of which the
 * signed-in user has joined. It then opens the circle home through the app's entry helper and
 * checks the 我的 page, the 全部 tab and the search screen against those two names.
 */
package com.belvivex.circlelib;

import android.app.Activity;
import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.activity.LegacyScreenSupport;
import com.brivelin.sixfoot.lib.utils.ActivityUtils;
import com.brivelin.sixfoot.server.CircleRoutes;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Circles: the home page's circle entry opens the circle home; 我的 lists the user's circles, 全部 every circle, search finds one by name. */
@RunWith(RobolectricTestRunner.class)
public class MyCircleHomeTest {
    /**
     * Shared by every test in the class and started once in startServer.
     */
    private static SixfootServer server;

    @BeforeClass
    public static void startServer() {
        server = SixfootServer.startForApp();
    }

    @Test
    public void theCircleHomeListsMyCirclesAndAllCircles() {
        ServerStore store = server.getStore();
        ServerStore.User me = LegacyScreenSupport.signIn(store, "walker");
        // The store is changed while holding its lock, the same lock the other tests take when
        // they touch it.
        synchronized (store) {
            ServerStore.User admin = store.createUser("领队老王");
            CircleRoutes.Circle mine = CircleRoutes.data(store).newCircle(admin.getId(), store.now());
            mine.setName("西山徒步圈");
            // Only this circle gets the signed-in user as a member, so 雪山俱乐部 is the circle that
            // must appear only under 全部 and in the search.
            mine.getMembers().put(me.getId(), CircleRoutes.MEMBER);
            CircleRoutes.data(store).newCircle(admin.getId(), store.now()).setName("雪山俱乐部");
        }
        Application app = ApplicationProvider.getApplicationContext();

        // HomePageFragment's circle entry, called with its activity.
        Activity caller = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        // The helper starts the next activity from the caller. Robolectric records the intent on
        // the application, and Screens.start launches it.
        ActivityUtils.openCircleActivity(caller);
        Activity home = Screens.start(shadowOf(app).getNextStartedActivity());
        assertEquals(MyCircleHomeActivity.class, home.getClass());

        // Waits because the list arrives from the server asynchronously.
        LegacyScreenSupport.waitFor("my circle listed", () -> Screens.texts(home.getWindow().getDecorView()).contains("西山徒步圈"));
        assertTrue(Screens.texts(home.getWindow().getDecorView()).contains("我的"));

        androidx.viewpager.widget.ViewPager pager = home.findViewById(com.velneria.ads.R.id.vp_channel);
        // Item 0 of the pager adapter is taken as the 我的 page, whose view must not list the circle
        // the user has not joined.
        MyCircleMyFragment my = (MyCircleMyFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        assertFalse(Screens.texts(my.getView()).contains("雪山俱乐部"));

        // The 全部 tab lists the circle the user has not joined too.
        com.belvivex.circlelib.ui.widget.CirclePageIndicator tabs = home.findViewById(com.brivelin.sixfoot.R.id.pager_tab);
        // The second child of the tab strip is 全部.
        tabs.getChildAt(1).performClick();
        LegacyScreenSupport.waitFor("all circles listed", () -> Screens.texts(home.getWindow().getDecorView()).contains("雪山俱乐部"));

        // The search icon: circles found by a part of their name (api/v3/community/search/).
        android.view.ViewGroup titleRight = home.findViewById(com.brivelin.sixfoot.R.id.title_right);
        titleRight.getChildAt(0).performClick();
        // followStarted launches whatever the home activity started, which must be the search
        // screen.
        Activity search = Screens.followStarted(home);
        assertEquals(com.belvivex.circlelib.module.search.CircleSearchActivity.class, search.getClass());
        android.widget.EditText field = search.findViewById(com.brivelin.sixfoot.R.id.et_search);
        field.setText("雪山");
        // The editor action imitates the keyboard's search key and submits the query.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        androidx.recyclerview.widget.RecyclerView found = search.findViewById(com.brivelin.sixfoot.R.id.recycle_search);
        LegacyScreenSupport.waitFor("the circle found", () -> Screens.texts(found).contains("雪山俱乐部"));
        // The query 雪山 must not match 西山徒步圈, which shows the results are filtered by name.
        assertFalse(Screens.texts(found).contains("西山徒步圈"));
    }
}
