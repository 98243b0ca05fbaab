/*
 * Checks that the Flutter trip picker returns the trip chosen in Dart to the activity that opened
 * it. The test plays the Dart side: it sends a method call on the plugin channel straight into the
 * Dart executor, then reads the reply and the activity result that Robolectric recorded.
 */
package com.brivelin.v2.biz.trip;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.Screens;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.view.FlutterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Flutter trip picker (SelectTripActivity, route choseTrip): the trip picked on the page is handed back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class SelectTripTest {

    @Test
    public void thePickedTripIsReturnedToTheCaller() {
        SelectTripActivity picker = (SelectTripActivity) Screens.start(
                new Intent(ApplicationProvider.getApplicationContext(), SelectTripActivity.class));
        FlutterView view = picker.getFlutterView();
        // The Flutter view must start on the choseTrip route, which is the trip picker page.
        assertEquals("choseTrip", view.getInitialRoute());

        Map<String, Object> trip = new HashMap<>();
        trip.put("tripName", "妙峰山环线");
        trip.put("tripId", 31);
        // A one-element array, because the reply lambda cannot assign to a local variable.
        Object[] answer = new Object[1];
        // The call is encoded with StandardMethodCodec, as Dart would send it; the reply is
        // decoded as an envelope, which gives the success result and throws if the reply is an
        // error.
        view.getFlutterNativeView().getDartExecutor().handleMessageFromDart("sf_flutter_method_plugin",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("choseTrip", trip)),
                reply -> answer[0] = StandardMethodCodec.INSTANCE.decodeEnvelope((ByteBuffer) reply));

        // The native handler's answer to the call comes before the checks on the result intent.
        assertEquals("setResultSuccess", answer[0]);
        assertTrue(picker.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("妙峰山环线", shadow.getResultIntent().getStringExtra("tripName"));
        // The -1 default makes a missing tripId extra fail the check.
        assertEquals(31, shadow.getResultIntent().getIntExtra("tripId", -1));
    }
}
