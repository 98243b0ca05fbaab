/*
 * Hosts Flutter screens: when the launching intent carries a non-empty "sf_router" extra, it
 * becomes the engine's initial route and the default Dart entrypoint is started. The engine's
 * binary messenger is then wrapped in a FlutterSixFootChannel. Permission results reach the
 * superclass first and are then passed on to that channel, so it must exist before any request
 * completes.
 */
package com.brivelin.v2.biz.flutter

import android.os.Bundle
import android.util.Log
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.dart.DartExecutor

open class BaseFlutterActivity : FlutterActivity() {
    companion object {
        const val TAG = "BaseFlutterActivity"
    }

    private var channel: FlutterSixFootChannel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val router = intent.getStringExtra("sf_router")
        if (!router.isNullOrEmpty()) {
            Log.d(TAG, "main router $router")
            // The initial route is set before the entrypoint runs so that Dart starts on that
            // route.
            flutterEngine?.navigationChannel?.setInitialRoute(router)
            flutterEngine?.dartExecutor?.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())

        }
        // The messenger is null if no engine is attached; then there is no channel.
        channel = flutterEngine?.dartExecutor?.binaryMessenger?.let { FlutterSixFootChannel(this, it) }

    }

    open fun onSetup() {}

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // With no engine the channel is null, so the result goes no further.
        channel?.handlePermissionResult(requestCode, permissions, grantResults)
    }

}
