package com.brivelin.sixfoot

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.server.SixfootServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * "Start the program": boots the Application named in the manifest, launches the MAIN/LAUNCHER
 * activity through its launcher intent (or -Dlaunch.activity=fully.qualified.Name, with
 * -Dlaunch.action, -Dlaunch.data and -Dlaunch.extras=key=value;key=value), prints what shows
 * (views, dialogs, Compose semantics) and saves PNGs under target/screens/.
 * -Dlaunch.steps runs what a user does, comma-separated:
 *   tap:NAME   clicks the visible view whose id name or text is NAME (in a dialog first)
 *   wait:MS    lets MS milliseconds pass (the main looper's time, and as much real time for the app's threads)
 *   back       presses back;  relaunch   starts the launcher activity again (a later start)
 *   allow      the user allows the permissions the app asks for (in the system's dialog)
 *   gps:LAT/LNG  the location provider hands on a GPS fix there
 * After each step an activity that was started is created and becomes the current screen; when the
 * current screen closes, the one below it comes back (with its result).
 *   mvn -B test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false [-Dlaunch.steps=...]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The Application the manifest names (not the tests' TestSixfootApp); a phone-sized screen: 720x1280 px
@Config(application = SixfootApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {
    private var shot = 0

    companion object {
        /**
         * The app's server stand-in (stubs/server) on a free loopback port, before the Application boots.
         * Retrofit hands call results to the main thread only on Android, which it tells by the VM name.
         */
        @JvmStatic @BeforeClass fun startServer() {
            System.setProperty("java.vm.name", "Dalvik")
            // As on a device, binding a service creates it (the record screen binds RecordService).
            System.setProperty("robolectric.bindRealServices", "true")
            SixfootServer.startForApp()
        }
    }

    @Test
    fun launch() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        println("Application: ${context.javaClass.name}")
        var activity = start(context, launchIntent(context))
        show(activity)
        for (step in System.getProperty("launch.steps", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }) {
            println("== step $step")
            when {
                step.startsWith("tap:") -> tap(activity, step.substring(4))
                // The clock and the app's own threads (network answers) move on together, as on a device.
                step.startsWith("wait:") -> repeat((step.substring(5).toLong() / 50).toInt()) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                    Thread.sleep(50)
                }
                step == "back" -> activity.onBackPressed()
                step == "allow" -> shadowOf(context as android.app.Application).grantPermissions(*context.packageManager
                    .getPackageInfo(context.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty())
                step == "relaunch" -> activity = start(context, launcherIntent(context))
                // A GPS fix at LAT/LNG (5 m accuracy, now), as the location provider hands it on.
                step.startsWith("gps:") -> {
                    val (lat, lng) = step.substring(4).split('/').map { it.toDouble() }
                    val locations = shadowOf(context.getSystemService(android.location.LocationManager::class.java))
                    locations.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
                    locations.simulateLocation(
                        android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply {
                            latitude = lat; longitude = lng; altitude = 100.0; accuracy = 5f; time = System.currentTimeMillis()
                        })
                }
                else -> error("unknown step $step")
            }
            shadowOf(Looper.getMainLooper()).idle()
            val next = Screens.followStarted(activity)
            if (next !== activity) {
                below.add(activity)
                activity = next
            } else if (activity.isFinishing && below.isNotEmpty()) {
                // As the system does: the screen below comes back, with the result of the one that closed
                // if it started that one for a result (Robolectric refuses an intent it has no request for).
                val closed = activity
                activity = below.removeAt(below.size - 1)
                runCatching { shadowOf(activity).receiveResult(closed.intent, shadowOf(closed).resultCode, shadowOf(closed).resultIntent) }
                shadowOf(Looper.getMainLooper()).idle()
                activity = Screens.followStarted(activity).also { if (it !== activity) below.add(activity) }
            }
            show(activity)
        }
    }

    /** The screens under the current one, oldest first. */
    private val below = mutableListOf<Activity>()

    private fun launcherIntent(context: Context): Intent =
        context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")

    private fun launchIntent(context: Context): Intent {
        val wanted = System.getProperty("launch.activity", "")
        val intent = if (wanted.isEmpty()) launcherIntent(context) else Intent().setClassName(context, wanted)
        System.getProperty("launch.action", "").takeIf { it.isNotEmpty() }?.let { intent.action = it }
        System.getProperty("launch.data", "").takeIf { it.isNotEmpty() }?.let { intent.data = Uri.parse(it) }
        for (pair in System.getProperty("launch.extras", "").split(';').filter { it.contains('=') }) {
            val (k, v) = pair.split('=', limit = 2)
            when {
                v == "true" || v == "false" -> intent.putExtra(k, v.toBoolean())
                v.toLongOrNull() != null && v.length < 10 -> intent.putExtra(k, v.toInt())
                v.toLongOrNull() != null -> intent.putExtra(k, v.toLong())
                else -> intent.putExtra(k, v)
            }
        }
        return intent
    }

    private fun start(context: Context, intent: Intent): Activity {
        println("Launching: ${intent.component!!.className}")
        return Screens.start(intent)
    }

    /** A view by id name or text (Screens.tap), else a Compose node by its text or description: its nearest clickable node. */
    private fun tap(activity: Activity, name: String) {
        try {
            Screens.tap(activity, name)
        } catch (e: IllegalStateException) {
            var node = composeNode(activity.window.decorView, name) ?: throw e
            while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent ?: throw e
            node.config[SemanticsActions.OnClick].action!!.invoke()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun composeNode(v: View, name: String): SemanticsNode? {
        if (v.visibility != View.VISIBLE) return null
        if (v is ViewRootForTest) findNode(v.semanticsOwner.unmergedRootSemanticsNode, name)?.let { return it }
        if (v is ViewGroup) for (i in 0 until v.childCount) composeNode(v.getChildAt(i), name)?.let { return it }
        return null
    }

    private fun findNode(node: SemanticsNode, name: String): SemanticsNode? {
        val words = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        if (words.any { it == name || it.endsWith(" $name") }) return node
        return node.children.firstNotNullOfOrNull { findNode(it, name) }
    }

    private fun show(activity: Activity) {
        println("Screen: ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}")
        dump(activity.window.decorView, "")
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            println("Dialog: ${dialog.javaClass.name}")
            dump(dialog.window!!.decorView, "  ")
        }
        shot++
        println("Screenshot: " + Screens.screenshot(activity, "launch-$shot-" + activity.javaClass.simpleName).absolutePath)
    }

    private fun dump(v: View, indent: String) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) " #" + runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("${v.id}") else ""
        val text = (v as? TextView)?.let { " \"${it.text}\"" } ?: ""
        println("$indent${v.javaClass.simpleName}$id [${v.left},${v.top} ${v.width}x${v.height}]$text")
        if (v is ViewRootForTest) semantics(v.semanticsOwner.unmergedRootSemanticsNode, "$indent  ")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$indent  ")
    }

    private fun semantics(node: SemanticsNode, indent: String) {
        val c = node.config
        val parts = listOfNotNull(
            c.getOrNull(SemanticsProperties.Role)?.toString(),
            c.getOrNull(SemanticsProperties.Text)?.joinToString("|") { "\"$it\"" },
            c.getOrNull(SemanticsProperties.ContentDescription)?.joinToString("|") { "desc=\"$it\"" },
            c.getOrNull(SemanticsProperties.EditableText)?.let { "edit=\"$it\"" },
        )
        val b = node.boundsInRoot
        println("${indent}compose [${b.left.toInt()},${b.top.toInt()} ${b.width.toInt()}x${b.height.toInt()}] ${parts.joinToString(" ")}")
        node.children.forEach { semantics(it, "$indent  ") }
    }
}
