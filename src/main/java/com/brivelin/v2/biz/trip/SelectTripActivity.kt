/*
 * Hosts a Flutter trip picker. onCreate starts Flutter and attaches a FlutterSixFootChannel. The
 * base class builds the view through createFlutterView, which fills the window and opens at the
 * "choseTrip" route.
 */
package com.brivelin.v2.biz.trip

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import com.brivelin.v2.biz.flutter.FlutterSixFootChannel
import io.flutter.app.FlutterActivity
import io.flutter.facade.Flutter
import io.flutter.view.FlutterView

class SelectTripActivity: FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Flutter must be initialized before super.onCreate, because the base activity creates the
        // Flutter view there.
        Flutter.startInitialization(applicationContext)
        super.onCreate(savedInstanceState)

        // The channel takes the view's messenger so Flutter code can call back into this
        // activity (the trip picker answers with choseTrip).
        FlutterSixFootChannel(this, registrarFor(FlutterSixFootChannel::class.java.name).messenger())
    }

    override fun createFlutterView(context: Context): FlutterView {
        val matchParent = WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val nativeView = createFlutterNativeView()
        val flutterView = FlutterView(this, null, nativeView)
        // Set before the view is returned, so the Flutter app starts on the trip picker page.
        flutterView.initialRoute = "choseTrip"
        flutterView.layoutParams = matchParent
        setContentView(flutterView)
        return flutterView
    }
}
