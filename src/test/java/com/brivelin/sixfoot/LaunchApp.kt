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
 *   wifi       the device is on Wi-Fi (connected)
 *   type:FIELD=TEXT  types TEXT into the Compose text field labelled FIELD
 *   open:CLASS  opens that screen on top (one a user reaches through a Flutter page, which the Flutter stand-in can't show)
 *   pick:URI   the user picks that file in the system document picker the screen opened
 *   frames     from here on frames come only as time passes, so a screen that draws on every frame (the 3D replay;
 *              it also needs -Drobolectric.createActivityContexts=true for its display) lets the steps go on
 * Services a step started run as the system runs them (created unless running, then given the start); one the
 * manifest puts in a process of its own ends only that process with System.exit.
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
        // The phone has a back camera with a flash (the torch screen switches it).
        shadowOf(context.getSystemService(android.hardware.camera2.CameraManager::class.java))
            .addCamera("0", org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics())
        // As on a device, a player started without a sound reports an error instead of throwing (RecordService's keep-alive loop).
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener { _, player ->
            player.setInvalidStateBehavior(org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
        }
        var activity = start(context, launchIntent(context))
        show(activity)
        for (step in System.getProperty("launch.steps", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }) {
            println("== step $step")
            survive {
                when {
                    step.startsWith("tap:") -> tap(activity, step.substring(4))
                    // The clock and the app's own threads (network answers) move on together, as on a device.
                    step.startsWith("wait:") -> repeat((step.substring(5).toLong() / 50).toInt()) {
                        survive { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
                        Thread.sleep(50)
                    }
                    step == "back" -> activity.onBackPressed()
                    step == "allow" -> shadowOf(context as android.app.Application).grantPermissions(*context.packageManager
                        .getPackageInfo(context.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty())
                    step == "relaunch" -> activity = start(context, launcherIntent(context))
                    step == "frames" -> org.robolectric.shadows.ShadowChoreographer.setPaused(true)
                    // The screen a user reaches through a Flutter page, on top of the current one.
                    step.startsWith("open:") -> { below.add(activity); activity = start(context, Intent().setClassName(context, step.substring(5))) }
                    // The picker answers the screen that opened it with the file, as when the user picks it there.
                    step.startsWith("pick:") -> shadowOf(picker?.first ?: error("no document picker is open")).receiveResult(
                        picker!!.second, Activity.RESULT_OK, Intent().setData(Uri.parse(step.substring(5)))).also { picker = null }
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
                    // Wi-Fi connected, as ConnectivityManager reports it.
                    step == "wifi" -> {
                        val cm = context.getSystemService(android.net.ConnectivityManager::class.java)!!
                        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                            android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED))
                        shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI))
                        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, org.robolectric.shadows.ShadowNetworkCapabilities.newInstance().also {
                            shadowOf(it).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI)
                            shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        })
                    }
                    // TEXT typed into the Compose text field labelled FIELD.
                    step.startsWith("type:") -> {
                        val (field, text) = step.substring(5).split('=', limit = 2)
                        var node = composeNode(activity.window.decorView, field) ?: error("no field $field")
                        while (node.config.getOrNull(SemanticsActions.SetText) == null) node = node.parent ?: error("no text field $field")
                        node.config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(text))
                    }
                    else -> error("unknown step $step")
                }
                shadowOf(Looper.getMainLooper()).idle()
                runServices(context)
            }
            // The system's document picker (no screen here): kept until a pick: step answers it.
            shadowOf(activity.application).peekNextStartedActivity()?.takeIf { it.action == Intent.ACTION_OPEN_DOCUMENT || it.action == Intent.ACTION_GET_CONTENT }
                ?.let { picker = activity to it }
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

    /** The screen that opened the system document picker, and the picker's intent. */
    private var picker: Pair<Activity, Intent>? = null

    /** Started services the manifest puts in a process of their own (android:process): class name -> process name. */
    private val ownProcess = mutableMapOf<String, String>()

    private class ProcessEnded(process: String) : SecurityException("process $process ended")

    /** The services running, by class name (the ones a step started; see running()). */
    private val services = mutableMapOf<String, android.app.Service>()
    private var startId = 0

    /** Each service a step started, as the system runs it: created unless it runs already, then handed its start. */
    private fun runServices(context: Context) {
        while (true) {
            val intent = shadowOf(context as android.app.Application).nextStartedService ?: return
            val info = context.packageManager.getServiceInfo(intent.component!!, 0)
            if (info.processName != context.applicationInfo.processName) inOwnProcess(info)
            val service = running(intent.component!!)
                ?: Robolectric.buildService(Class.forName(info.name).asSubclass(android.app.Service::class.java), intent).create().get()
            services[info.name] = service
            service.onStartCommand(intent, 0, ++startId)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The service's running instance: one a step started, or one a binding created (robolectric.bindRealServices). */
    private fun running(component: android.content.ComponentName): android.app.Service? =
        services[component.className]?.takeUnless { shadowOf(it).isStoppedBySelf } ?: runCatching {
            fun field(o: Any, c: Class<*>, name: String) = c.getDeclaredField(name).apply { isAccessible = true }.get(o)
            val shadow = org.robolectric.shadow.api.Shadow.extract<Any>(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation())
            val bound = field(shadow, org.robolectric.shadows.ShadowInstrumentation::class.java, "realBoundServices")
            val record = (field(bound, bound.javaClass, "records") as Map<*, *>)[component] ?: return null
            field(record, record.javaClass, "service") as android.app.Service?
        }.getOrNull()

    /**
     * On a phone System.exit in such a service ends only its own process; here the exit is stopped (the JVM is
     * every process of the app) and reported, and the code that called it goes no further.
     */
    private fun inOwnProcess(info: android.content.pm.ServiceInfo) {
        ownProcess[info.name] = info.processName.removePrefix(info.packageName)
        if (System.getSecurityManager() != null) return
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkPermission(perm: java.security.Permission, context: Any?) {}
            override fun checkExit(status: Int) {
                val thread = Thread.currentThread()
                val process = thread.stackTrace.firstNotNullOfOrNull { ownProcess[it.className.substringBefore('$')] } ?: return
                println("process $process ended")
                // A thread of that process just ends (on the main thread, survive() takes it).
                val handler = thread.uncaughtExceptionHandler
                thread.setUncaughtExceptionHandler { t, e -> if (e !is ProcessEnded) handler.uncaughtException(t, e) }
                throw ProcessEnded(process)
            }
        })
    }

    /** Runs [block]; the end of a service's own process (inOwnProcess) ends only what it was doing. */
    private fun survive(block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            if (generateSequence(e) { it.cause }.none { it is ProcessEnded }) throw e
        }
    }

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
            // A popup window's views (PopupWindow adds its own root to the window manager), topmost first.
            @Suppress("UNCHECKED_CAST")
            val roots = android.view.WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }
                .get(android.view.WindowManagerGlobal.getInstance()) as List<View>
            roots.reversed().firstNotNullOfOrNull { popupView(it, name) }?.let { v ->
                var c: View = v
                while (!c.isClickable && c.parent is View) c = c.parent as View
                c.performClick(); shadowOf(Looper.getMainLooper()).idle(); return
            }
            var node = composeNode(activity.window.decorView, name) ?: throw e
            while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent ?: throw e
            node.config[SemanticsActions.OnClick].action!!.invoke()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun popupView(v: View, name: String): View? {
        if (v.visibility != View.VISIBLE) return null
        if (v.id != View.NO_ID && runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() == name) return v
        if (v is TextView && v.text.toString() == name) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) popupView(v.getChildAt(i), name)?.let { return it }
        return null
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
