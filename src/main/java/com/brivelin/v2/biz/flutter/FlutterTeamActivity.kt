/*
 * Hosts a Flutter screen on the default route and attaches the "com.brivelin.sixfoot.channel"
 * handler. Flutter is fully initialized before super.onCreate, which builds the view.
 */
package com.brivelin.v2.biz.flutter

import android.content.Context
import android.os.Bundle
import io.flutter.app.FlutterActivity
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugins.GeneratedPluginRegistrant
import io.flutter.view.FlutterMain
import org.jetbrains.anko.startActivity

class FlutterTeamActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        FlutterMain.startInitialization(applicationContext)
            // Blocks until native resources are ready, whereas FlutterLoginActivity only starts
            // initialization.
            FlutterMain.ensureInitializationComplete(applicationContext, null)
        super.onCreate(savedInstanceState)
        GeneratedPluginRegistrant.registerWith(this)
        // Plugins are registered first, then the shared "com.brivelin.sixfoot.channel".
        registerChannel(this)
    }

    private fun registerChannel(registry: PluginRegistry) {
        val registrar = registry.registrarFor("com.brivelin.sixfoot.channel")
        // The handler object is not stored here; it is given this activity and the registrar's
        // messenger.
        FlutterSixFootChannel(this, registrar.messenger())
    }

    companion object {
        fun start(context: Context) {
            context.startActivity<FlutterTeamActivity>()
        }
    }
}
