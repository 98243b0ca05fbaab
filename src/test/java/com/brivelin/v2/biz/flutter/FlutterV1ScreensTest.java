/*
 * Starts each v1-embedding host activity with Screens.start and talks to it through the
 * DartExecutor behind its own FlutterView, not through the shared FlutterBoost engine. The login
 * and photo-wall tests check the initial route the view was given, and the team and photo-wall
 * tests send copyText. The location picker is finished with its done button, and its result intent
 * is read back.
 */
package com.brivelin.v2.biz.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.view.FlutterView;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * The v1-embedding Flutter screens: the login, team and photo-wall hosts register the native channel on their
 * own view's messenger (the login one opens on route "login", the photo wall on "photowall"); the location picker hands back the position
 * under its map centre.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterV1ScreensTest {

    @Test
    public void theLoginHostOpensOnLoginAndAnswersThePageOnItsChannel() {
        // With no user signed in, the header map below must carry no Cookie entry.
        UserInfoInstance.instance.updateUserInfo(null);
        FlutterLoginActivity login = (FlutterLoginActivity) Screens.start(
                new Intent(ApplicationProvider.getApplicationContext(), FlutterLoginActivity.class));
        // The v1 FlutterView keeps the route the host opened it with.
        FlutterView view = login.getFlutterView();
        assertEquals("login", view.getInitialRoute());

        Map<?, ?> header = (Map<?, ?>) callNative(view, "getHttpHeader", null);
        // The key is "Refer", spelled as the host spells it.
        assertEquals("www.trailapp.example", header.get("Refer"));
        assertFalse(header.containsKey("Cookie"));
    }

    @Test
    public void theTeamPageCopiesTextThroughItsHostsChannel() {
        FlutterTeamActivity team = (FlutterTeamActivity) Screens.start(
                new Intent(ApplicationProvider.getApplicationContext(), FlutterTeamActivity.class));

        // copyText answers TRUE and puts the value on the system clipboard, which is read back
        // below.
        assertEquals(Boolean.TRUE, callNative(team.getFlutterView(), "copyText",
                Collections.singletonMap("value", "队伍口令 8848")));
        ClipboardManager clipboard = (ClipboardManager) team.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("队伍口令 8848", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void thePhotoWallHostOpensOnItsRouteWithTheChannel() {
        Activity from = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric records the started intent instead of opening the screen, so the test reads
        // the intent back and starts it by hand.
        PhotoWall.navigator.navigateTo(from);
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(PhotoWall.class.getName(), started.getComponent().getClassName());

        PhotoWall wall = (PhotoWall) Screens.start(started);
        FlutterView view = wall.getFlutterView();
        assertEquals("photowall", view.getInitialRoute());
        assertEquals(Boolean.TRUE, callNative(view, "copyText", Collections.singletonMap("value", "照片墙")));
    }

    @Test
    public void donePicksThePositionUnderTheMapCentre() {
        // The picker starts centred on the given position. With nothing moving the map, done must
        // hand the same position back.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SelectLocationActivity.class)
                .putExtra(SelectLocationActivity.EXTRA_INITIAL_LATITUDE, 39.99)
                .putExtra(SelectLocationActivity.EXTRA_INITIAL_LONGITUDE, 116.30)
                .putExtra(SelectLocationActivity.EXTRA_TITLE, "集合地点");
        SelectLocationActivity picker = (SelectLocationActivity) Screens.start(intent);

        picker.findViewById(R.id.selectLocationDone).performClick();
        // 1300 ms of looper time lets delayed work from the done click run before the result is
        // checked.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));

        assertTrue(picker.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(39.99, result.getDoubleExtra(SelectLocationActivity.EXTRA_LATITUDE, 0), 1e-5);
        assertEquals(116.30, result.getDoubleExtra(SelectLocationActivity.EXTRA_LONGITUDE, 0), 1e-5);
        // Besides the position, the result carries image bytes.
        assertNotNull(result.getByteArrayExtra(SelectLocationActivity.EXTRA_IMAGE));
    }

    /** A call from the Dart page on the native channel of the host's own view; returns its answer. */
    private static Object callNative(FlutterView view, String method, Object arguments) {
        // Each host has its own messenger, so the call goes to this view's DartExecutor. It
        // returns what the reply stored by the time handleMessageFromDart returns.
        Object[] answer = new Object[1];
        view.getFlutterNativeView().getDartExecutor().handleMessageFromDart("sf_flutter_method_plugin",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)),
                reply -> answer[0] = StandardMethodCodec.INSTANCE.decodeEnvelope((ByteBuffer) reply));
        return answer[0];
    }
}
