package com.brivelin.sixfoot

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.amap.api.maps.MapView
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.brivelin.sixfoot.server.SixfootServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * "Start the program": boots the Application named in the manifest, launches the MAIN/LAUNCHER
 * activity through its launcher intent (or -Dlaunch.activity=fully.qualified.Name, with
 * -Dlaunch.action, -Dlaunch.data and -Dlaunch.extras=key=value;key=value), prints what shows
 * (views, dialogs, Compose semantics) and saves PNGs under target/screens/.
 * -Dlaunch.steps runs what a user does, comma-separated:
 *   tap:NAME   a finger taps the view whose id name, text or description is NAME (or the Compose node with that text
 *              or description), in the topmost window that shows it (popup, dialog, screen): a scrolling parent is moved
 *              to it first (a list is scrolled on until the row is there, a sideways row of cards swiped along, a pager
 *              swiped to the page that holds it); the touch
 *              goes where it lands, so a row of a list gets the list's item click. The step fails, naming the view, when
 *              it has no size, lies outside the window, is covered (a view over it, a dialog) or nothing there takes a touch
 *   hold:NAME  the same finger held for a second (a long press)
 *   tap:@LAT/LNG, hold:@LAT/LNG  a finger taps or holds the topmost map where its projection shows that place (in the
 *              map's coordinates: GCJ-02 on the AMap maps); a marker or a line there gets it as the map gives it; the step
 *              fails when no map shows the place
 *   wait:MS    lets MS milliseconds pass (the main looper's time, and as much real time for the app's threads)
 *   back       presses back (the focused window gets it: a dialog under a hint popup);  relaunch   starts the launcher activity again (a later start)
 *   allow      the user allows the permissions the app asks for (in the system's dialog): granted, and each screen that
 *              asked gets the answer
 *   gps:LAT/LNG  the location provider hands on a GPS fix there
 *   wifi       the device is on Wi-Fi (connected)
 *   type:FIELD=TEXT  types TEXT into the text field FIELD: an EditText by id name or hint, or a Compose field by its label
 *   ime        presses the keyboard's action key (search, done, next; enter on a multi-line field) on the focused field
 *   open:CLASS  opens that screen on top (one a user reaches through a Flutter page, which the Flutter stand-in can't show)
 *   link:URI   the user opens that link in another app (a message, a scanned code): the app's screen that takes it gets it
 *              (a running single-task screen as a new intent, else it opens on top)
 *   page:METHOD:KEY=VALUE;...  the Flutter page the current screen shows calls the app's channel, as when the user acts
 *              on it there (the trip picker's choice: page:choseTrip:tripName=NAME;tripId=ID)
 *   pick:URI   the user picks that file in the system document picker the screen opened (to open or to save)
 *   photo:FILE  the phone's gallery holds that picture (a copy in DCIM/Camera, as its camera took it)
 *   camera:FILE  the phone's camera app the screen opened (to take a picture) takes that picture: it writes it where the
 *              screen asked (its EXTRA_OUTPUT uri) and answers RESULT_OK
 *   frames     from here on frames come only as time passes, so a screen that draws on every frame (the 3D replay;
 *              it also needs -Drobolectric.createActivityContexts=true for its display) lets the steps go on
 * Each toast the app shows is printed ("Toast: ..."), and each screen it starts outside the app ("Started outside
 * the app: ..." with the action, type, data and the file it hands over).
 * Services a step started run as the system runs them (created unless running, then given the start; a started one
 * that a screen binds too runs on when the screen unbinds, until it is stopped); one the manifest puts in a process of
 * its own ends only that process with System.exit.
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
        // It has a camera app that takes a picture for another app (camera: plays its part).
        val cameraApp = android.content.ComponentName("com.android.camera2", "com.android.camera.CaptureActivity")
        shadowOf(context.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = cameraApp.packageName })
        shadowOf(context.packageManager).addActivityIfNotPresent(cameraApp)
        shadowOf(context.packageManager).addIntentFilterForActivity(cameraApp, android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
            .apply { addCategory(Intent.CATEGORY_DEFAULT) })
        // As on a device, a player started without a sound reports an error instead of throwing (RecordService's keep-alive loop).
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener { _, player ->
            player.setInvalidStateBehavior(org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
        }
        // The graphics library looks up its Java classes once, on the thread that first needs them; on a map's tile thread
        // that lookup fails and aborts the JVM ("JniConstants: Class not found: java/nio/FloatBuffer"): the main thread does it first.
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4))
        var activity = follow(start(context, launchIntent(context)))
        show(activity)
        for (step in System.getProperty("launch.steps", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }) {
            println("== step $step")
            try {
                survive {
                    when {
                        step.startsWith("tap:@") -> touchMap(activity, step.substring(5), 0)
                        step.startsWith("hold:@") -> touchMap(activity, step.substring(6), 1000)
                        step.startsWith("tap:") -> tap(activity, step.substring(4), 0)
                        step.startsWith("hold:") -> tap(activity, step.substring(5), 1000)
                        // The clock and the app's own threads (network answers) move on together, as on a device.
                        step.startsWith("wait:") -> repeat((step.substring(5).toLong() / 50).toInt()) {
                            survive { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
                            Thread.sleep(50)
                        }
                        // Back goes to the focused window, the topmost that takes focus (a hint popup that doesn't is passed
                        // over): a dialog there, a focusable popup takes it itself, else the screen.
                        step == "back" -> windows(activity).firstOrNull { it.second }?.first.let { top ->
                            when (val owner = top?.let { windowOwner(it) }) {
                                is android.app.Dialog -> owner.onBackPressed()
                                null -> if (top == null) activity.onBackPressed() else listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)
                                    .forEach { top.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
                                else -> activity.onBackPressed()
                            }
                        }
                        step == "allow" -> {
                            shadowOf(context as android.app.Application).grantPermissions(*context.packageManager
                                .getPackageInfo(context.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty())
                            // The system's dialog answers each screen that asked, with every permission it asked for granted.
                            asked.filter { !it.first.isDestroyed }.forEach { (screen, request) ->
                                val names = request.getStringArrayExtra(PERMISSION_NAMES).orEmpty()
                                shadowOf(screen).receiveResult(request, Activity.RESULT_OK, Intent().putExtra(PERMISSION_NAMES, names)
                                    .putExtra(PERMISSION_RESULTS, IntArray(names.size) { android.content.pm.PackageManager.PERMISSION_GRANTED }))
                            }
                            asked.clear()
                        }
                        step == "relaunch" -> activity = start(context, launcherIntent(context))
                        step == "frames" -> org.robolectric.shadows.ShadowChoreographer.setPaused(true)
                        // A link the user opens in another app (a message, a scanned code), as the system hands it to the app.
                        step.startsWith("link:") -> activity = link(context, activity, step.substring(5))
                        // The screen a user reaches through a Flutter page, on top of the current one.
                        step.startsWith("open:") -> { cover(activity); activity = start(context, Intent().setClassName(context, step.substring(5))) }
                        // The Flutter login page's part, while the app has its route open (LaunchLogin).
                        step.startsWith("login:") -> LaunchLogin.login(activity, step.substring(6))
                        // What the user does on the Flutter page the current screen shows, as the page hands it to the app (LaunchPage).
                        step.startsWith("page:") -> LaunchPage.call(activity, step.substring(5))
                        // The page a WebView shows calls the app's JavaScript interface NAME.METHOD=TEXT, as its script does when
                        // the user types there (Robolectric runs no script): js:RE.onInput=<p>TEXT</p> for the rich text editor.
                        step.startsWith("js:") -> {
                            val (name, method) = step.substring(3).substringBefore('=').split('.', limit = 2)
                            val bridge = windows(activity).flatMap { all(it.first) }.filterIsInstance<android.webkit.WebView>()
                                .firstNotNullOfOrNull { shadowOf(it).getJavascriptInterface(name) } ?: fail("js: no page shows $name")
                            bridge.javaClass.getMethod(method, String::class.java).invoke(bridge, step.substringAfter('='))
                        }
                        // A picture the phone's camera took, in its gallery (LaunchGallery).
                        step.startsWith("photo:") -> LaunchGallery.add(context, step.substring(6))
                        // The picker answers the screen that opened it with the file, as when the user picks it there.
                        step.startsWith("pick:") -> shadowOf(picker?.first ?: error("no document picker is open")).receiveResult(
                            picker!!.second, Activity.RESULT_OK, Intent().setData(Uri.parse(step.substring(5)))).also { picker = null }
                        // The camera app writes its picture to the uri the screen handed it, through the content resolver, and answers.
                        step.startsWith("camera:") -> {
                            val (screen, request) = camera ?: error("no camera is open")
                            @Suppress("DEPRECATION")
                            val output = request.getParcelableExtra<Uri>(android.provider.MediaStore.EXTRA_OUTPUT) ?: error("the camera was given no EXTRA_OUTPUT")
                            context.contentResolver.openOutputStream(output)!!.use { java.io.File(step.substring(7)).inputStream().copyTo(it) }
                            shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null)
                            camera = null
                        }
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
                                shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED)
                                shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                            })
                        }
                        step.startsWith("type:") -> type(activity, step.substring(5).substringBefore('='), step.substringAfter('='))
                        step == "ime" -> ime(activity)
                        else -> error("unknown step $step")
                    }
                    shadowOf(Looper.getMainLooper()).idle()
                    runServices(context)
                }
            } catch (e: StepFailed) {
                println("Step failed: ${e.message}")
                show(activity)
                throw e
            }
            activity = follow(activity)
            // A page the app opened through Flutter (the stand-in shows none), with its arguments.
            com.idlefish.flutterboost.FlutterBoost.instance().openedRoutes().drop(flutterPages).forEach { println("Flutter page opened: ${it.pageName()} ${it.arguments()}") }
            flutterPages = com.idlefish.flutterboost.FlutterBoost.instance().openedRoutes().size
            if (activity.isFinishing && below.isNotEmpty()) {
                // As the system does: the screen below comes back, with the result of the one that closed
                // if it started that one for a result (Robolectric refuses an intent it has no request for).
                val closed = activity
                activity = below.removeAt(below.size - 1)
                runCatching { shadowOf(activity).receiveResult(closed.intent, shadowOf(closed).resultCode, shadowOf(closed).resultIntent) }
                controller(activity).restart().resume().postResume().topActivityResumed(true)
                shadowOf(Looper.getMainLooper()).idle()
                activity = follow(activity)
            }
            show(activity)
        }
    }

    /** A step a user can't do as asked: one line that says why (no stack trace). */
    private class StepFailed(message: String) : AssertionError(message) {
        override fun fillInStackTrace() = this
    }

    private fun fail(message: String): Nothing = throw StepFailed(message)

    /**
     * The screens the current one started since the last step, in order: the app's own open on top (one that
     * finished is no longer below); one of another app is printed.
     */
    private fun follow(current: Activity): Activity {
        var activity = current
        while (true) {
            // Robolectric hands the latest first.
            val started = generateSequence { shadowOf(activity.application).nextStartedActivity }.toList().asReversed()
            if (started.isEmpty()) return activity
            for (intent in started) {
                if (intent.component?.packageName != activity.packageName) {
                    outside(activity, intent)
                } else {
                    if (!activity.isFinishing) cover(activity)
                    activity = start(activity, intent)
                }
            }
        }
    }

    /** A screen of another app (a share, a document picker): printed; a picker is kept for pick:. */
    private fun outside(activity: Activity, intent: Intent) {
        if (intent.action in listOf(Intent.ACTION_OPEN_DOCUMENT, Intent.ACTION_GET_CONTENT, Intent.ACTION_CREATE_DOCUMENT)) picker = activity to intent
        if (intent.action == android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS) asked += activity to intent
        if (intent.action == android.provider.MediaStore.ACTION_IMAGE_CAPTURE) camera = activity to intent
        val shown = if (intent.action == Intent.ACTION_CHOOSER) intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: intent else intent
        @Suppress("DEPRECATION")
        val stream = shown.extras?.get(Intent.EXTRA_STREAM).let { if (it is List<*>) it else listOfNotNull(it) }.joinToString(", ") { uri ->
            val size = runCatching { activity.contentResolver.openInputStream(uri as Uri)!!.use { it.readBytes().size } }.getOrNull()
            "$uri" + (size?.let { " ($it bytes)" } ?: "")
        }
        println("Started outside the app: ${shown.action}" + (if (shown !== intent) " (chooser)" else "") + ", type ${shown.type}, data ${shown.data}" +
            ", stream ${stream.ifEmpty { null }}" + (shown.getStringExtra(Intent.EXTRA_TEXT)?.let { ", text \"$it\"" } ?: ""))
    }

    /** The screens under the current one, oldest first. */
    private val below = mutableListOf<Activity>()

    /** The Flutter pages printed so far. */
    private var flutterPages = 0

    /** The controller Robolectric built [activity] with, which moves it through the system's lifecycle. */
    private fun controller(activity: Activity) =
        org.robolectric.util.ReflectionHelpers.getField<org.robolectric.android.controller.ActivityController<*>>(shadowOf(activity), "controller")

    /** Another screen opens over [activity]: as the system does, it is paused and stopped, and comes back when that one closes. */
    private fun cover(activity: Activity) {
        below.add(activity)
        controller(activity).pause().stop()
    }

    /** The screens that asked for permissions in the system's dialog, with their requests, until allow answers them. */
    private val asked = mutableListOf<Pair<Activity, Intent>>()
    private val PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
    private val PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"

    /** The screen that opened the system document picker, and the picker's intent. */
    private var picker: Pair<Activity, Intent>? = null

    /** The screen that opened the camera app to take a picture, and the camera's intent. */
    private var camera: Pair<Activity, Intent>? = null

    /** Started services the manifest puts in a process of their own (android:process): class name -> process name. */
    private val ownProcess = mutableMapOf<String, String>()

    private class ProcessEnded(process: String) : SecurityException("process $process ended")

    /** The services running, by class name (the ones a step started; see running()). */
    private val services = mutableMapOf<String, android.app.Service>()
    private var startId = 0

    /** Each service a step started, as the system runs it: created unless it runs already, then handed its start. */
    private fun runServices(context: Context) {
        // A service the app stopped is gone: a later start creates it again.
        generateSequence { shadowOf(context as android.app.Application).nextStoppedService }.forEach { stopped ->
            services.remove(stopped.component?.className)
            stopped.component?.let { unpin(it) }
        }
        services.filterValues { shadowOf(it).isStoppedBySelf }.keys.forEach { services.remove(it); unpin(android.content.ComponentName(context, it)) }
        while (true) {
            val intent = shadowOf(context as android.app.Application).nextStartedService ?: return
            val info = context.packageManager.getServiceInfo(intent.component!!, 0)
            if (info.processName != context.applicationInfo.processName) inOwnProcess(info)
            val service = running(intent.component!!)
                ?: Robolectric.buildService(Class.forName(info.name).asSubclass(android.app.Service::class.java), intent).create().get()
            services[info.name] = service
            pin(intent.component!!, service)
            service.onStartCommand(intent, 0, ++startId)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The service's running instance: one a step started, or one a binding created (robolectric.bindRealServices). */
    private fun running(component: android.content.ComponentName): android.app.Service? =
        services[component.className]?.takeUnless { shadowOf(it).isStoppedBySelf } ?: boundRecord(component)?.let { field(it, "service") as android.app.Service? }

    private fun field(o: Any, name: String): Any? = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)

    /** The bindings' services (robolectric.bindRealServices): component to record (its service and connections). */
    private fun boundRecords(): MutableMap<*, *>? = runCatching {
        val shadow = org.robolectric.shadow.api.Shadow.extract<Any>(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation())
        val bound = org.robolectric.shadows.ShadowInstrumentation::class.java.getDeclaredField("realBoundServices").apply { isAccessible = true }.get(shadow)
        field(bound!!, "records") as MutableMap<*, *>
    }.getOrNull()

    private fun boundRecord(component: android.content.ComponentName): Any? = boundRecords()?.get(component)

    /** Stands for the start among a bound service's connections: its last unbinding leaves it running. */
    private val started = object : android.content.ServiceConnection {
        override fun onServiceConnected(name: android.content.ComponentName?, service: android.os.IBinder?) {}
        override fun onServiceDisconnected(name: android.content.ComponentName?) {}
    }

    /**
     * A bound service that is also started runs on when its last client unbinds, as on a phone (Robolectric's bindings
     * would destroy it): the start is kept among its record's connections until the service is stopped.
     */
    @Suppress("UNCHECKED_CAST")
    private fun pin(component: android.content.ComponentName, service: android.app.Service) {
        val record = boundRecord(component)?.takeIf { field(it, "service") === service } ?: return
        (field(record, "connections") as MutableSet<Any>).add(started)
    }

    /** The service stopped: with no client bound it is destroyed, as the bindings do when their last one goes. */
    @Suppress("UNCHECKED_CAST")
    private fun unpin(component: android.content.ComponentName) {
        val record = boundRecord(component) ?: return
        val connections = field(record, "connections") as MutableSet<Any>
        if (!connections.remove(started) || connections.isNotEmpty()) return
        boundRecords()?.remove(component)
        record.javaClass.getDeclaredMethod("unbindAndDestroy").apply { isAccessible = true }.invoke(record)
    }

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

    /**
     * link:URI: the VIEW intent goes to the app's screen whose manifest filter takes it; when that screen is the
     * current one and runs as a single task, it gets the link as a new intent, else the screen starts on top.
     */
    private fun link(context: Context, current: Activity, uri: String): Activity {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(context.packageName)
        val info = context.packageManager.resolveActivity(intent, 0)?.activityInfo ?: fail("no screen of the app takes $uri")
        intent.setClassName(context, info.name)
        if (current.javaClass.name == info.name && info.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
            controller(current).newIntent(intent)
            return current
        }
        cover(current)
        return start(context, intent)
    }

    private fun start(context: Context, intent: Intent): Activity {
        println("Launching: ${intent.component!!.className}")
        return Screens.start(intent)
    }

    /**
     * The windows of [activity] a user sees, topmost first: popup windows, then dialogs, then the screen itself (windows
     * of another screen are left out), each with whether it is modal (it takes every touch, outside it too).
     */
    @Suppress("UNCHECKED_CAST")
    private fun windows(activity: Activity): List<Pair<View, Boolean>> {
        val global = android.view.WindowManagerGlobal.getInstance()
        fun <T> list(name: String) = global.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(global) as List<T>
        val views = list<View>("mViews")
        val params = list<WindowManager.LayoutParams>("mParams")
        fun owner(c: Context?) = generateSequence(c) { (it as? ContextWrapper)?.baseContext }.firstNotNullOfOrNull { it as? Activity }
        fun screen(v: View) = windowOwner(v) as? Activity
        return views.indices.filter { i ->
            views[i].visibility == View.VISIBLE && (screen(views[i]) ?: owner(views[i].context)).let { it == null || it === activity }
        }.sortedBy { i ->
            if (views[i] === activity.window.decorView) 0 else if (params[i].type in WindowManager.LayoutParams.FIRST_SUB_WINDOW..WindowManager.LayoutParams.LAST_SUB_WINDOW) 2 else 1
        }.reversed().map { i ->
            views[i] to (params[i].flags and (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0)
        }
    }

    /**
     * A finger on the view or Compose node named [name] (id name, text or description), held [holdMs] (0: a tap), in the
     * topmost window that shows one it reaches; when none is there, lists are scrolled on to find it, as a user looks.
     */
    private fun tap(activity: Activity, name: String, holdMs: Long) {
        var why: String? = null
        for (scroll in listOf(false, true)) {
            val windows = windows(activity)
            for ((i, window) in windows.withIndex()) {
                val root = window.first
                // What shows first: a view on a pager's other page only when none does.
                for (v in named(root, name, scroll).sortedBy { shown(it, root) == null }) try {
                    val (x, y) = aim(v, root, windows.subList(0, i), name)
                    return touch(root, x, y, holdMs)
                } catch (e: StepFailed) {
                    why = why ?: e.message
                }
                val key = if (holdMs > 0) SemanticsActions.OnLongClick else SemanticsActions.OnClick
                for ((host, node) in composeNodes(root, name)) try {
                    val n = generateSequence(node) { it.parent }.firstOrNull { key in it.config } ?: fail("$name: the Compose node takes no ${key.name}")
                    aim(n, host, root, windows.subList(0, i), name)
                    n.config[key].action!!.invoke()
                    return settle()
                } catch (e: StepFailed) {
                    why = why ?: e.message
                }
            }
            if (why != null) break
        }
        fail(why ?: "$name: nothing named $name is showing")
    }

    /**
     * The views under [root] named [name]; with [scroll], a list that scrolls on is moved a page at a time until one shows:
     * first the sideways lists in sight (a row of cards, swiped along as a finger does), then a list downwards.
     */
    private fun named(root: View, name: String, scroll: Boolean): List<View> {
        fun found() = all(root).filter { idName(it) == name || (it as? TextView)?.text?.toString() == name || it.contentDescription?.toString() == name }
        val swiped = HashSet<View>()
        repeat(40) {
            found().let { if (it.isNotEmpty() || !scroll) return it }
            // A pager's own list (ViewPager2) turns pages, not a row: left alone.
            for (row in all(root).filter { it is RecyclerView && it.isShown && it !in swiped && shown(it, root) != null && it.canScrollHorizontally(1)
                    && it.parent !is ViewPager2 }) {
                swiped += row
                repeat(20) {
                    if (!row.canScrollHorizontally(1)) return@repeat
                    row.scrollBy(row.width * 2 / 3, 0)
                    settle()
                    found().let { if (it.isNotEmpty()) return it }
                }
            }
            val list = all(root).firstOrNull { (it is AbsListView || it is RecyclerView) && it.isShown && it.canScrollVertically(1) } ?: return emptyList()
            if (list is AbsListView) list.scrollListBy(list.height * 2 / 3) else list.scrollBy(0, list.height * 2 / 3)
            settle()
        }
        return emptyList()
    }

    /**
     * Where a finger taps [v] in [root]'s window: the middle of what shows of it, once a scrolling parent has moved to it
     * as a user scrolls; fails when it has no size, lies outside the window, or a view or a window above covers it.
     */
    private fun aim(v: View, root: View, above: List<Pair<View, Boolean>>, name: String): Pair<Int, Int> {
        val what = "$name: ${describe(v)}"
        if (v.width == 0 || v.height == 0) fail("$what is ${v.width}x${v.height} px")
        if (shown(v, root).let { it == null || it.width() < v.width || it.height() < v.height }) {
            turnTo(v)
            v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true)
            settle()
        }
        val r = shown(v, root) ?: run {
            val at = IntArray(2).also { v.getLocationInWindow(it) }
            val box = Rect(at[0], at[1], at[0] + v.width, at[1] + v.height)
            val cut = generateSequence(v.parent as? View) { it.parent as? View }.takeWhile { it !== root }.firstOrNull { p ->
                val pa = IntArray(2).also { p.getLocationInWindow(it) }
                !Rect(pa[0], pa[1], pa[0] + p.width, pa[1] + p.height).intersect(box)
            }
            fail("$what " + (cut?.let { "is cut off: ${describe(it)} is ${it.width}x${it.height} px there" }
                ?: "lies outside the window: at [${box.left},${box.top} ${box.width()}x${box.height()}] of ${root.width}x${root.height}"))
        }
        above.firstOrNull { it.second }?.let { fail("$what is covered by the ${windowName(it.first)}") }
        fun mine(got: View) = generateSequence(v) { it.parent as? View }.any { it === got } || generateSequence(got) { it.parent as? View }.any { it === v }
        var got = hit(root, r.centerX(), r.centerY()) ?: fail("$what takes no touch (nothing there does)")
        if (!mine(got)) {
            uncover(v, Rect(0, 0, v.width, v.height), got, root)
            val moved = shown(v, root) ?: r
            got = hit(root, moved.centerX(), moved.centerY()) ?: got
            if (!mine(got)) fail("$what is covered by ${describe(got)}")
            r.set(moved)
        }
        if (!got.isEnabled) fail("$what is disabled")
        return r.centerX() to r.centerY()
    }

    /**
     * A pager whose other page holds [v] (ViewPager2, ViewPager) is turned to that page, where a swipe leaves it (at once:
     * the navigation panel lays itself out anew on every frame of a page scroll).
     */
    private fun turnTo(v: View) {
        for ((page, pager) in generateSequence(v) { it.parent as? View }.zipWithNext()) {
            if (pager is RecyclerView && pager.parent is ViewPager2) {
                val at = pager.getChildAdapterPosition(page)
                if (at != RecyclerView.NO_POSITION && at != (pager.parent as ViewPager2).currentItem) (pager.parent as ViewPager2).setCurrentItem(at, false)
            } else if (pager is ViewPager) {
                // Its pages lie side by side, a page width (and margin) apart.
                val at = (page.left - pager.paddingLeft + pager.width / 2) / maxOf(1, pager.width - pager.paddingLeft - pager.paddingRight + pager.pageMargin)
                if (at != pager.currentItem) pager.setCurrentItem(at, false)
            }
        }
        settle()
    }

    /** A view over [area] of [v] (a bottom sheet, a bar): a scrolling parent moves it out from under, as a user scrolls. */
    private fun uncover(v: View, area: Rect, cover: View, root: View) {
        val at = IntArray(2).also { cover.getLocationInWindow(it) }
        if (at[1] + cover.height / 2 > root.height / 2) area.bottom += cover.height else area.top -= cover.height
        v.requestRectangleOnScreen(area, true)
        settle()
    }

    /** The same for a Compose node [n] on [host]: a scrolling parent moves to it, as Compose's own scroll-to does. */
    private fun aim(n: SemanticsNode, host: View, root: View, above: List<Pair<View, Boolean>>, name: String) {
        val what = "$name: the Compose node \"$name\""
        generateSequence(n.parent) { it.parent }.firstOrNull { SemanticsActions.ScrollBy in it.config }?.let { p ->
            val b = n.boundsInWindow
            val w = p.boundsInWindow
            fun by(lo: Float, hi: Float, min: Float, max: Float) = if (lo < min) lo - min else if (hi > max) minOf(hi - max, lo - min) else 0f
            val dx = by(b.left, b.right, w.left, w.right)
            val dy = by(b.top, b.bottom, w.top, w.bottom)
            if (dx != 0f || dy != 0f) p.config[SemanticsActions.ScrollBy].action!!.invoke(dx, dy).also { settle() }
        }
        val b = n.boundsInWindow
        if (b.width <= 0f || b.height <= 0f) fail("$what is ${b.width.toInt()}x${b.height.toInt()} px")
        val x = b.center.x.toInt()
        val y = b.center.y.toInt()
        if (x !in 0 until root.width || y !in 0 until root.height)
            fail("$what lies outside the window: at [${b.left.toInt()},${b.top.toInt()} ${b.width.toInt()}x${b.height.toInt()}] of ${root.width}x${root.height}")
        if (generateSequence(n.parent) { it.parent }.any { SemanticsActions.ScrollBy in it.config && !it.boundsInWindow.contains(b.center) })
            fail("$what is cut off by the list it is in")
        above.firstOrNull { it.second }?.let { fail("$what is covered by the ${windowName(it.first)}") }
        hit(root, x, y).let { if (it !== host) fail("$what is covered by ${it?.let(::describe) ?: "nothing that takes a touch"}") }
    }

    /** What of [v] shows in [root]'s window (window coordinates), or null. */
    private fun shown(v: View, root: View): Rect? {
        val r = Rect()
        val o = Rect()
        if (!v.getGlobalVisibleRect(r) || !root.getGlobalVisibleRect(o)) return null
        return r.apply { offset(-o.left, -o.top) }
    }

    /** The view a touch at (x, y) of the window reaches, as ViewGroups hand touches on: the topmost one there that takes it. */
    private fun hit(v: View, x: Int, y: Int): View? {
        if (v.visibility != View.VISIBLE) return null
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        if (x < at[0] || y < at[1] || x >= at[0] + v.width || y >= at[1] + v.height) return null
        if (v is ViewGroup) (0 until v.childCount).map { v.getChildAt(it) }.sortedBy { it.z }.asReversed().firstNotNullOfOrNull { hit(it, x, y) }?.let { c ->
            // A Compose control drawn over a view that Compose hosts (a button over a map) takes the touch first.
            val over = v is ViewRootForTest && nodes(v.semanticsOwner.unmergedRootSemanticsNode).any { n ->
                SemanticsActions.OnClick in n.config && n.boundsInWindow.let { it.contains(Offset(x.toFloat(), y.toFloat())) && it.width * it.height < c.width * c.height }
            }
            return if (over) v else c
        }
        return v.takeIf { takesTouch(it, x, y) }
    }

    /** Whether [v] keeps a touch at (x, y): clickable, a touch listener, a list, its own touch handling, a Compose node that takes it. */
    private fun takesTouch(v: View, x: Int, y: Int): Boolean {
        fun field(o: Any, c: Class<*>, name: String) = c.getDeclaredField(name).apply { isAccessible = true }.get(o)
        if (v.isClickable || v.isLongClickable || v is AdapterView<*> || v is RecyclerView) return true
        if (field(v, View::class.java, "mListenerInfo")?.let { field(it, it.javaClass, "mOnTouchListener") } != null) return true
        if (v is ViewRootForTest) return nodes(v.semanticsOwner.unmergedRootSemanticsNode).any { n ->
            (SemanticsActions.OnClick in n.config || SemanticsActions.ScrollBy in n.config) && n.boundsInWindow.contains(Offset(x.toFloat(), y.toFloat()))
        }
        return v.javaClass.getMethod("onTouchEvent", MotionEvent::class.java).declaringClass.name.let { !it.startsWith("android.") && !it.startsWith("androidx.") }
    }

    /** A finger down at (x, y) of [root]'s window, held [holdMs] (a tap: 50 ms), lifted; then [after] ms pass for what it does. */
    private fun touch(root: View, x: Int, y: Int, holdMs: Long, after: Long = 150) {
        val down = SystemClock.uptimeMillis()
        fun event(action: Int) = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x.toFloat(), y.toFloat(), 0)
            .apply { source = android.view.InputDevice.SOURCE_TOUCHSCREEN }
        // What the last frame posted (a drawer's end of settling) runs before a finger comes down.
        shadowOf(Looper.getMainLooper()).idle()
        root.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(if (holdMs > 0) holdMs else 50))
        root.dispatchTouchEvent(event(MotionEvent.ACTION_UP))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(after))
    }

    /**
     * A finger on the topmost map that shows the place [where] (LAT/LNG in the map's coordinates), where its projection
     * puts it; the map hands the touch on (a marker or a line there, the map's click or long-press listener).
     */
    private fun touchMap(activity: Activity, where: String, holdMs: Long) {
        val (lat, lng) = where.split('/').map { it.toDouble() }
        val windows = windows(activity)
        val maps = mutableListOf<String>()
        for ((i, window) in windows.withIndex()) for (v in all(window.first).filter { it is MapView || it is TextureMapView }.asReversed()) {
            val root = window.first
            val map = (v as? MapView)?.map ?: (v as TextureMapView).map
            val p = map.projection.toScreenLocation(LatLng(lat, lng))
            if (v.width == 0 || v.height == 0 || p.x !in 0 until v.width || p.y !in 0 until v.height) {
                val region = map.projection.visibleRegion.latLngBounds
                maps += "${describe(v)} shows %.5f..%.5f/%.5f..%.5f".format(region.southwest.latitude, region.northeast.latitude,
                    region.southwest.longitude, region.northeast.longitude)
                continue
            }
            val at = IntArray(2)
            fun spot() = v.getLocationInWindow(at).let { at[0] + p.x to at[1] + p.y }
            // That part of the map scrolled into the window, and out from under a view over it, as a user scrolls.
            if (shown(v, root)?.contains(spot().first, spot().second) != true) v.requestRectangleOnScreen(Rect(p.x - 24, p.y - 24, p.x + 24, p.y + 24), true).also { settle() }
            if (shown(v, root)?.contains(spot().first, spot().second) != true) fail("@$where: ${describe(v)} shows it outside the window")
            windows.subList(0, i).firstOrNull { it.second }?.let { fail("@$where: ${describe(v)} is covered by the ${windowName(it.first)}") }
            fun mine(got: View?) = got != null && generateSequence(got) { it.parent as? View }.any { it === v }
            var got = hit(root, spot().first, spot().second)
            if (got != null && !mine(got)) uncover(v, Rect(p.x - 24, p.y - 24, p.x + 24, p.y + 24), got, root).also { got = hit(root, spot().first, spot().second) }
            if (!mine(got)) fail("@$where: ${describe(v)} is covered there by ${got?.let(::describe)}")
            // A single tap is the map's once the double-tap time has passed.
            return touch(root, spot().first, spot().second, holdMs, 400)
        }
        fail("@$where: no map shows that place" + maps.joinToString("; ", " (", ")").takeIf { maps.isNotEmpty() }.orEmpty())
    }

    /** TEXT typed into [field]: an EditText by id name or hint (a finger on it first, as a user does), else the Compose text field labelled so. */
    private fun type(activity: Activity, field: String, text: String) {
        val windows = windows(activity)
        for ((i, window) in windows.withIndex()) {
            val v = all(window.first).filterIsInstance<EditText>().firstOrNull { idName(it) == field || it.hint?.toString() == field } ?: continue
            val (x, y) = aim(v, window.first, windows.subList(0, i), field)
            touch(window.first, x, y, 0)
            v.requestFocus()
            v.setText(text)
            v.setSelection(v.length())
            return settle()
        }
        var node = windows.firstNotNullOfOrNull { composeNodes(it.first, field).firstOrNull()?.second } ?: fail("type: no field $field is showing")
        while (node.config.getOrNull(SemanticsActions.SetText) == null) node = node.parent ?: fail("type: $field is no text field")
        node.config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(text))
    }

    /** The keyboard's action key on the focused field, as a keyboard sends it: the field's editor action, or enter where it has none. */
    private fun ime(activity: Activity) {
        val windows = windows(activity)
        val field = windows.firstNotNullOfOrNull { it.first.findFocus() as? TextView }
        if (field != null) {
            val info = android.view.inputmethod.EditorInfo()
            val connection = field.onCreateInputConnection(info) ?: fail("ime: ${describe(field)} takes no typing")
            val action = info.imeOptions and android.view.inputmethod.EditorInfo.IME_MASK_ACTION
            if (info.imeOptions and android.view.inputmethod.EditorInfo.IME_FLAG_NO_ENTER_ACTION != 0 || action == android.view.inputmethod.EditorInfo.IME_ACTION_NONE) {
                for (a in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) connection.sendKeyEvent(KeyEvent(a, KeyEvent.KEYCODE_ENTER))
            } else connection.performEditorAction(action)
            return settle()
        }
        val node = windows.flatMap { w -> all(w.first).filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) } }
            .firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true && SemanticsActions.OnImeAction in it.config } ?: fail("ime: no text field has the focus")
        node.config[SemanticsActions.OnImeAction].action!!.invoke()
        settle()
    }

    /** A window as the printout names it: the dialog that owns it, else the popup window's root. */
    private fun windowName(root: View): String =
        windowOwner(root).let { if (it is android.app.Dialog) "Dialog: ${it.javaClass.name}" else "Popup window: ${root.javaClass.name}" }

    /** The activity or dialog whose window [root] is (AppCompat wraps the window's callback). */
    private fun windowOwner(root: View): Any? = runCatching {
        (root.javaClass.getDeclaredField("mWindow").apply { isAccessible = true }.get(root) as Window).callback
    }.getOrNull()?.let { generateSequence(it) { (it as? androidx.appcompat.view.WindowCallbackWrapper)?.wrapped }.last() }

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun all(v: View): List<View> =
        if (v.visibility != View.VISIBLE) emptyList() else listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    private fun idName(v: View) = if (v.id == View.NO_ID) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    /** A view as a failed step names it: class, #id, "text", and the nearest parent with an id. */
    private fun describe(v: View): String {
        val parent = generateSequence(v.parent as? View) { it.parent as? View }.firstOrNull { idName(it) != null }
        return v.javaClass.simpleName + (idName(v)?.let { " #$it" } ?: "") + ((v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: "") +
            (parent?.let { " in #${idName(it)}" } ?: "")
    }

    /** The Compose nodes under [root] whose text or description is [name], each with the view that hosts it. */
    private fun composeNodes(root: View, name: String): List<Pair<View, SemanticsNode>> =
        all(root).filterIsInstance<ViewRootForTest>().flatMap { host ->
            nodes(host.semanticsOwner.unmergedRootSemanticsNode).filter { node ->
                (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty())
                    .any { it == name || it.endsWith(" $name") }
            }.map { host.view to it }
        }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /** Toasts shown since the last look. */
    private var toasts = 0

    private fun show(activity: Activity) {
        val shown = shadowOf(activity.application).shownToasts
        for (t in shown.drop(toasts)) println("Toast: " + (org.robolectric.shadows.ShadowToast::class.java.getDeclaredField("text")
            .apply { isAccessible = true }.get(shadowOf(t)) ?: t.view?.let { Screens.texts(it).joinToString(" ") }))
        toasts = shown.size
        println("Screen: ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}")
        for ((root, _) in windows(activity).reversed()) {
            if (root !== activity.window.decorView) println(windowName(root))
            dump(root, if (root === activity.window.decorView) "" else "  ")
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
