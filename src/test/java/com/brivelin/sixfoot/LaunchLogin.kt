package com.brivelin.sixfoot

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.v2.biz.flutter.MyFlutterBoostActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import java.nio.ByteBuffer
import java.util.Collections
import java.util.IdentityHashMap

/**
 * The start command's login:PHONE step: the part of the Flutter login page (flutter://wx_login; its Dart is not
 * in the tree and the Flutter stand-in shows no page), as open: stands in for a page reached through Flutter.
 * Taken only while the app has opened that route (a guest tapped a login-only row). The page asks the server for
 * an SMS code for PHONE (the code the phone receives), registers the phone with it, which signs an
 * existing account in (client2/phone_number/register/, IServiceLogin's endpoints), reads the user record with
 * the new session (client2/user/) and hands it to the native channel's saveUserInfo in the page's container
 * (MyFlutterBoostActivity), shown over the current screen; then the route closes and that screen comes back.
 */
object LaunchLogin {
    private const val ROUTE = "flutter://wx_login"

    /** The login routes a step has closed. */
    private val closed: MutableSet<FlutterBoostRouteOptions> = Collections.newSetFromMap(IdentityHashMap())

    private val http = OkHttpClient()

    fun login(current: Activity, phone: String) {
        val route = FlutterBoost.instance().openedRoutes().lastOrNull()?.takeIf { it.pageName() == ROUTE && it !in closed }
            ?: error("the app has not opened $ROUTE (a guest taps a login-only row first)")
        val base = System.getProperty(SixfootServer.URL_PROPERTY) ?: error("no server")

        // The page's requests: an SMS code, the phone registered (or signed in) with it, the user record.
        val token = call(base + "api/v3/token/gen/", null, null).getAsJsonObject("data").get("token").asString
        val codeId = call(base + "verification_code/sms/send2/", null, FormBody.Builder().add("source", "PHONE_NUMBER_REGISTER")
            .add("region", "CN").add("phone_number", phone).add("level", "4").add("token", token).build())
            .getAsJsonObject("data").get("code_id").asString
        val store = SixfootServer.startForApp().store
        val code = synchronized(store) { store.smsCodes[codeId]!!.code }
        val session = call(base + "client2/phone_number/register/", null, FormBody.Builder().add("region", "CN")
            .add("phone_number", phone).add("code_id", codeId).add("code", code).build())
            .getAsJsonObject("data").get("session_id").asString
        val user = call(base + "client2/user/", session, FormBody.Builder().build()).getAsJsonObject("data")

        // The container shows over the current screen; the page hands the user to the native channel.
        // The controller Robolectric built the current screen with moves it through the system's lifecycle.
        val below = ReflectionHelpers.getField<ActivityController<*>>(shadowOf(current), "controller").pause().stop()
        val container = Robolectric.buildActivity(MyFlutterBoostActivity::class.java,
            Intent(current, MyFlutterBoostActivity::class.java)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        var saved: Any? = null
        FlutterBoost.instance().engine.dartExecutor.handleMessageFromDart("sf_flutter_method_plugin",
            StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall("saveUserInfo", mapOf("userInfo" to user.toString())))) {
            saved = StandardMethodCodec.INSTANCE.decodeEnvelope(it as ByteBuffer)
        }
        check(saved == true) { "saveUserInfo answered $saved" }
        println("login: ${user.get("nickname")?.asString} (user ${user.get("user_id")?.asString}) signed in")

        // The page closes its route: the container goes and the screen below comes back.
        closed += route
        container.get().finish()
        container.pause().stop().destroy()
        below.restart().resume().postResume().topActivityResumed(true)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun call(url: String, session: String?, form: FormBody?): JsonObject {
        val request = Request.Builder().url(url).apply { if (form != null) post(form) }
        if (session != null) request.header("Cookie", "sessionid=$session")
        http.newCall(request.build()).execute().use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }
}
