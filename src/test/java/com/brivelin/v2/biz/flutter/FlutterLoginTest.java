/*
 * Makes the app a guest, opens the Flutter login route through SFRouter and starts the host
 * activity. It then does over HTTP what the login page would: asks the test server for an SMS
 * code, reads that code from the server's store, registers the phone and fetches the user record
 * with the new session cookie. That record is handed to saveUserInfo on the native channel.
 * Afterwards the app must be signed in as that user, and the channel must answer with its session
 * and VIP state.
 */
package com.brivelin.v2.biz.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.server.ServerStore;
import com.brivelin.sixfoot.server.SixfootServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Login: a guest tapping a login-only row opens the Flutter login route; the login page (Dart, played
 * here over HTTP against the server replacement) hands the user to the native channel's saveUserInfo,
 * after which the app is signed in and the channel answers the user's session.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterLoginTest {
    private static SixfootServer server;

    @BeforeClass
    public static void startServer() {
        server = SixfootServer.startForApp();
    }

    @Test
    public void thePhoneLoginOfTheFlutterPageSignsTheAppIn() throws Exception {
        UserInfoInstance.instance.updateUserInfo(null);
        assertTrue(UserInfoInstance.instance.isGuestUser());

        // ProMineFragment.checkLoginRequired for a guest.
        SFRouter.INSTANCE.openRoute("flutter://wx_login", new HashMap<>());
        // The route just opened is the last one FlutterBoost recorded.
        List<?> routes = FlutterBoost.instance().openedRoutes();
        assertEquals("flutter://wx_login",
                ((com.idlefish.flutterboost.FlutterBoostRouteOptions) routes.get(routes.size() - 1)).pageName());
        Screens.start(new Intent(ApplicationProvider.getApplicationContext(), MyFlutterBoostActivity.class));

        // The login page: SMS code, phone registration, then the user record with the new session.
        String base = System.getProperty(SixfootServer.URL_PROPERTY);
        OkHttpClient http = new OkHttpClient();
        JsonObject sent = post(http, base + "verification_code/sms/send2/", null,
                new FormBody.Builder().add("phone_number", "13800001111").add("token", "t").build());
        String codeId = sent.getAsJsonObject("data").get("code_id").getAsString();
        String code;
        ServerStore store = server.getStore();
        // The store is read under its own lock, and the code is looked up by the code_id that the
        // send call returned.
        synchronized (store) {
            code = store.getSmsCodes().get(codeId).getCode();
        }
        JsonObject registered = post(http, base + "client2/phone_number/register/", null, new FormBody.Builder()
                .add("phone_number", "13800001111").add("code_id", codeId).add("code", code).build());
        // The registration answer carries the session id. Both the user request and the later
        // getUserToken answer must use it.
        String session = registered.getAsJsonObject("data").get("session_id").getAsString();
        // An empty form posted with the session cookie returns the user record under "data".
        JsonObject user = post(http, base + "client2/user/", session, new FormBody.Builder().build()).getAsJsonObject("data");

        Map<String, Object> args = new HashMap<>();
        args.put("userInfo", user.toString());
        assertEquals(Boolean.TRUE, callNative("saveUserInfo", args));

        assertFalse(UserInfoInstance.instance.isGuestUser());
        assertEquals(user.get("user_id").getAsLong(), UserInfoInstance.instance.getUserInfo().user_id);
        // The token is the session id in cookie form: "sessionid=" followed by the id from
        // registration.
        assertEquals("sessionid=" + session, callNative("getUserToken", null));
        // A newly registered user is not a VIP.
        assertEquals(Boolean.FALSE, callNative("isVip", null));
    }

    /**
     * Posts the form and adds the session as a "sessionid" cookie only when one is given. It
     * parses the body as a JSON object, and try-with-resources closes the response.
     */
    private static JsonObject post(OkHttpClient http, String url, String session, FormBody body) throws Exception {
        Request.Builder request = new Request.Builder().url(url).post(body);
        if (session != null) request.header("Cookie", "sessionid=" + session);
        try (Response response = http.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** A call from Dart on the channel FlutterSixFootChannel handles; returns its answer. */
    private static Object callNative(String method, Object arguments) {
        // Returns whatever the reply callback stored by the time handleMessageFromDart returns. A
        // reply that arrives later leaves the answer null.
        DartExecutor dart = FlutterBoost.instance().getEngine().getDartExecutor();
        Object[] answer = new Object[1];
        dart.handleMessageFromDart("sf_flutter_method_plugin",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)),
                reply -> answer[0] = StandardMethodCodec.INSTANCE.decodeEnvelope((ByteBuffer) reply));
        return answer[0];
    }
}
