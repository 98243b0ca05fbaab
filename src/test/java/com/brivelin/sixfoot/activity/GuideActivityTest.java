package com.brivelin.sixfoot.activity;

import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.home.ProMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A screen of the 7.x ButterKnife generation ($$ViewBinder with ButterKnife.Finder/ViewBinder): the guide, opened as the
 * splash opens it, pages through its four pages in the pager its binder binds, and a tap on the last page enters the app.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    @Test
    public void lastPageTapEntersTheApp() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), GuideActivity.class);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();

        assertSame(guide.findViewById(R.id.view_pager), guide.viewPager);
        assertSame(guide.findViewById(R.id.page_indicator), guide.pageIndicator);
        assertEquals(4, guide.viewPager.getAdapter().getCount());

        guide.viewPager.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        View lastPage = guide.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":3").getView();
        lastPage.findViewById(R.id.ivVPGuideFrgmnt).performClick();

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(ProMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
