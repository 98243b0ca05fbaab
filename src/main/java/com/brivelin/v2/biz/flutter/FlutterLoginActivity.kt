/*
 * Hosts a translucent Flutter screen that opens on the "login" route, attaches the
 * "com.brivelin.sixfoot.channel" handler and the generated plugins, and relays activity results.
 * When request code 91 returns, a stored MethodChannel result is answered with the sign-in state.
 */
package com.brivelin.v2.biz.flutter

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.umeng.socialize.UMShareAPI
import io.flutter.app.FlutterActivity
import io.flutter.facade.Flutter
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import io.flutter.view.FlutterView
import org.jetbrains.anko.startActivity

class FlutterLoginActivity:FlutterActivity() {
    /**
     * Answered in onActivityResult for request code 91; nothing happens there while it is null.
     */
    var pendingResult:MethodChannel.Result? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFormat(PixelFormat.TRANSLUCENT)
        // Initialization starts before super.onCreate, which builds the Flutter view through
        // createFlutterView.
        Flutter.startInitialization(applicationContext)
        super.onCreate(savedInstanceState)
        // Done after super.onCreate so the view the registrar attaches to already exists.
        val registrar = registrarFor("com.brivelin.sixfoot.channel")
        FlutterSixFootChannel(this, registrar.messenger())
        GeneratedPluginRegistrant.registerWith(this)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity<FlutterLoginActivity>()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 91){
            // Reports to Flutter whether a non-guest user is now signed in
            pendingResult?.success(!UserInfoInstance.instance.isGuestUser)
        }
        // Runs for every request code, including 91, so the share SDK still gets its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun createFlutterView(context: Context): FlutterView {
        val lp = WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        val nativeView = createFlutterNativeView()
        val flutterView = FlutterView(this, null, nativeView)
        // Set before the view is returned, so the Dart side starts on "login" instead of the
        // default route.
        flutterView.setInitialRoute("login");
        flutterView.setLayoutParams(lp);
        setContentView(flutterView)

        return flutterView
    }
}
