/*
 * Feeds createIntent three kinds of links. A community link yields the circle detail screen with
 * the numeric id in the long extra key_cid. A tab bar link yields the main screen with the whole
 * link in the sixfootLink extra. A zero community id and an unknown host both yield null.
 */
package com.brivelin.v3.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Links into the app: how RouterHelper routes the sixfoot:// links it is given. */
@RunWith(RobolectricTestRunner.class)
public class RouterHelperTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void communityAndTabLinksOpenTheirScreensAndOtherAppLinksOpenNothing() {
        Intent community = RouterHelper.createIntent(context,
                Uri.parse("sixfoot://com.brivelin.sixfoot/mobile/community/42"));
        assertEquals("com.belvivex.circlelib.module.detail.CircleDetailNewActivity", community.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from the parsed id 42.
        assertEquals(42L, community.getLongExtra("key_cid", -1));

        Intent tab = RouterHelper.createIntent(context, Uri.parse("sixfoot://app_tabbar/4"));
        assertEquals("com.brivelin.sixfootPro.biz.home.ProMainActivity", tab.getComponent().getClassName());
        // The link is passed on whole rather than reduced to its tab number.
        assertEquals("sixfoot://app_tabbar/4", tab.getStringExtra("sixfootLink"));

        // A community link with a bad id and an unknown app link are not routed.
        assertNull(RouterHelper.createIntent(context, Uri.parse("sixfoot://com.brivelin.sixfoot/mobile/community/0")));
        assertNull(RouterHelper.createIntent(context, Uri.parse("sixfoot://unknown/page")));
    }
}
