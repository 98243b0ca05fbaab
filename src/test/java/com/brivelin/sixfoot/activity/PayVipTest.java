/*
 * Seeds the server's store with two plans on sale and signs a user in, then opens the membership
 * screen and polls until its list shows both plans. It clicks the first plan's row and the pay
 * button, waits for the failure toast, and checks the server still holds no VIP end for the user.
 * Every read and write of the store happens inside synchronized (store).
 */
package com.brivelin.sixfoot.activity;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn;
import static com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor;
import static org.junit.Assert.assertEquals;

/** Mine -> membership: the plans on sale are shown; paying for one fails, so VIP stays off. */
@RunWith(RobolectricTestRunner.class)
public class PayVipTest {
    private static SixfootServer server;

    @BeforeClass
    public static void startServer() {
        // Started once for the class; the test reaches its store through getStore.
        server = SixfootServer.startForApp();
    }

    @Test
    public void payingForAPlanFailsAndVipStaysOff() {
        ServerStore store = server.getStore();
        synchronized (store) {
            // Exactly two plans are seeded, so the adapter count of 2 awaited below can only come
            // from this list.
            store.setVipProducts((JsonArray) JsonParser.parseString(
                    "[{\"name\":\"月度会员\",\"price\":1800,\"price_month\":1800,\"type\":1},"
                            + "{\"name\":\"年度会员\",\"price\":16800,\"price_month\":1400,\"type\":3}]"));
        }
        ServerStore.User user = signIn(store, "walker");
        Application app = ApplicationProvider.getApplicationContext();

        // The mine tab's VIP banner opens the screen with a plain intent (ProMineFragment).
        PayVipActivity pay = (PayVipActivity) Screens.start(new Intent(app, PayVipActivity.class));
        // The plans come back from a request on an io thread, so the count is polled through
        // waitFor rather than read at once.
        waitFor("the plans", () -> pay.recyclerView.getAdapter().getItemCount() == 2);
        // findViewHolderForAdapterPosition gives null for a row not yet bound, so this click
        // depends on the wait above having laid out row 0.
        pay.recyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.brivelin.sixfoot.R.id.view_pay_vip).performClick();
        Screens.tap(pay, "tv_pay");

        // Polled, because the pay request and its toast come back asynchronously.
        waitFor("the refusal", () -> ShadowToast.showedToast("支付失败"));
        synchronized (store) {
            assertEquals(0L, user.getVipEnd());
        }
    }
}
