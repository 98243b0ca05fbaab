/*
 * Shows the reminder dialog on a bare Activity, then plays the Flutter settings page by sending
 * its method calls to the native channel as if they came from Dart. The server is started once for
 * the class and backs signIn, whose user id the opened route must carry. LifeLineManager is a
 * shared instance, so the test switches it off and reads its interval first; the expected route
 * arguments then do not depend on what earlier tests left.
 */
package com.brivelin.sixfootPro.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.CheckBox
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.activity.LegacyScreenSupport
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfoot.utils.LifeLineManager
import com.brivelin.v2.biz.flutter.MyFlutterBoostActivity
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The lifeline reminder of the (v1) record screen: "don't remind again" is stored; 开启 opens the
 * Flutter lifeline settings page with the user and the current state, and what the page sets (on, 120 s)
 * reaches the lifeline timer and the stored preferences.
 */
@RunWith(RobolectricTestRunner::class)
class RemindLifeLineTest {
    companion object {
        private lateinit var server: SixfootServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = SixfootServer.startForApp()
        }
    }

    @Test
    fun theReminderOpensTheLifelineSettingsWhoseChoicesAreStored() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val user = LegacyScreenSupport.signIn(server.store, "walker")
        val manager = LifeLineManager.getInstance()
        manager.setEnabled(false)
        // Read here rather than fixed, because the route's "value" argument is whatever interval
        // the manager holds at this point.
        val interval = manager.intervalSeconds

        // As RecordMainActivity shows it when a recording screen opens.
        val record: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = RemindLifeLineDialog(record)
        dialog.show()
        // Idling the main looper runs work the dialog posted while showing, before its views are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        dialog.findViewById<CheckBox>(R.id.mCheckBox)!!.performClick()
        // Ticking the box stores false, meaning no further reminders.
        assertFalse(EasySharePreference.getLifeLineRemind(app))

        dialog.findViewById<android.view.View>(R.id.rewardOk)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // The route just opened by the OK button is the last one FlutterBoost recorded.
        val route = FlutterBoost.instance().openedRoutes().last() as FlutterBoostRouteOptions
        assertEquals("flutter://lifeLineManager", route.pageName())
        assertEquals(mapOf("userId" to user.id.toString(), "open" to false, "value" to interval), route.arguments())

        // The settings page (Dart) switches the lifeline on with a 120-second interval.
        Screens.start(Intent(app, MyFlutterBoostActivity::class.java))
        callNative("openLifeLine", mapOf("open" to true))
        callNative("saveLifeLineDuration", mapOf("duration" to 120))
        assertTrue(manager.enabled)
        assertEquals(120, manager.intervalSeconds)
        assertTrue(EasySharePreference.isLifeLineShareOpen(app))
        assertEquals(120, EasySharePreference.getLifeLineDuration(app))
    }

    /**
     * Encodes the call with the standard codec and hands it to the engine's DartExecutor on
     * "sf_flutter_method_plugin" as a message from Dart. The reply is ignored because the test
     * checks the effects on the manager and the preferences instead.
     */
    private fun callNative(method: String, arguments: Any?) {
        FlutterBoost.instance().engine.dartExecutor.handleMessageFromDart("sf_flutter_method_plugin",
            StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, arguments))) {}
    }
}
