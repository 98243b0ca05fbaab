/*
 * Feeds WXPayEntryActivity a pay-result intent built the way the WeChat SDK packs one, carrying a
 * user-cancel error code. It checks every effect: the activity finishes, toasts the cancel
 * message, sets WxPayInstance's pay status to false, and posts one unsuccessful PayEvent on the
 * default EventBus. A subscriber registered before the screen is built records the posted events.
 */
package com.brivelin.sixfoot.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.brivelin.sixfoot.lib.bean.event.PayEvent;
import com.brivelin.sixfoot.lib.utils.WxPayInstance;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay callback: WeChat hands the pay result back to WXPayEntryActivity (an intent in the WeChat SDK's
 * format, command 5 = pay). A cancelled payment is reported as not paid and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * This EventBus finds handlers by the public onEvent name through reflection, so the method
     * must stay public for events to arrive.
     */
    public static class PaySubscriber {
        final List<PayEvent> events = new ArrayList<>();

        public void onEvent(PayEvent event) {
            events.add(event);
        }
    }

    @Test
    public void aCancelledWeChatPaymentIsReportedUnpaid() {
        // toBundle writes the response, errCode included, into a bundle in the SDK's key layout;
        // the bundle then becomes the intent's extras.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://pay";
        int sdkVersion = 0x27000D00;
        // content, sdkVersion and the WeChat package are passed both as extras and to the checksum
        // call. Changing one of them in only one place leaves the checksum describing a different
        // intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtras(bundle)
                .putExtra("_wxapi_command_type", 5)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                // the checksum WeChat puts on its result intents, as the SDK computes it
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        PaySubscriber subscriber = new PaySubscriber();
        // The subscriber is registered before the activity exists, so the event the activity posts
        // while handling the intent is not missed.
        EventBus.getDefault().register(subscriber);
        try {
            ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
            // Draining the main looper runs any work the activity posted before the checks.
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(controller.get().isFinishing());
            assertEquals("支付失败：您已取消支付", ShadowToast.getTextOfLatestToast());
            assertEquals(Boolean.FALSE, WxPayInstance.instance.payStatus.getValue());
            // Exactly one event is expected, so a second post would fail here.
            assertEquals(1, subscriber.events.size());
            assertFalse(subscriber.events.get(0).success);
        } finally {
            // The default bus is process-wide; unregistering even when an assertion throws keeps
            // this subscriber out of later tests.
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
