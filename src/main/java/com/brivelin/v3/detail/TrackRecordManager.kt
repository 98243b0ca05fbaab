/*
 * Records the screen while an overlaid web page plays back a track, then saves the video to the
 * shared media store and offers it for sharing. One singleton holds all session state, so call
 * order matters. onProjectionGranted must store the capture grant first, because startProcess
 * returns early without it. startProcess then keeps the track data, builds a full-screen overlay
 * with a WebView and a user banner, and attaches it to the activity's decor view. The page drives
 * the rest through the "Android" bridge: readiness pushes data with sendAppDataToH5, "playStart"
 * requests RecordMediaService, and "playEnd" runs stopProcess. onServiceReady routes
 * MediaProjection into a MediaRecorder through a virtual display, and releaseRecorder tears that
 * chain down.
 */
package com.brivelin.v3.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.location.Location
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Toast

import com.ads.base.utils.Trace
import com.google.gson.Gson
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument
import com.brivelin.sixfoot.databinding.ViewShareOverlayBinding
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.sixfoot.lib.manager.SettingsManager
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfootPro.immortal.RecordMediaService
import com.brivelin.sixfootPro.models.RMGpsPointTable

import io.realm.RealmResults

import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The object keeps an Activity-bound overlay and WebView in static fields, which is the lint
 * warning silenced here. stopProcess drops the container reference when a session ends.
 */
@SuppressLint("StaticFieldLeak")
object TrackRecordManager {
    private var shareContainer: FrameLayout? = null
    private var mediaRecorder: MediaRecorder? = null
    private var mediaProjection: MediaProjection? = null
    private var projectionCallback: MediaProjection.Callback? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var outputFile: File? = null
    /**
     * A value of 0 equals Activity.RESULT_CANCELED, and startProcess treats it as having no usable
     * grant.
     */
    var resultCode = 0
        private set
    var projectionData: Intent? = null
        private set
    /**
     * Becomes true only after the recorder has started and the virtual display exists. It guards
     * MediaRecorder.stop(), which throws if the recorder never started.
     */
    private var isRecording = false
    private var trackId: Long? = null
    /**
     * Stops repeated "playStart" events from launching the service more than once. Only
     * stopProcess resets it.
     */
    private var serviceStarting = false
    /**
     * Set by the page's readiness callback. sendAppDataToH5 refuses to send anything while it is
     * false.
     */
    private var h5Ready = false
    /**
     * The two possible route sources. buildPayload prefers the Realm rows when they are non-empty.
     */
    private var wayPoints: RealmResults<RMGpsPointTable>? = null
    private var responseWayPoints: ResponseWayPoints? = null
    const val TAG = "TrackRecord"

    /**
     * Only stores the grant and does no validation. Both values are checked later by startProcess.
     */
    fun onProjectionGranted(resultCode: Int, data: Intent) {
        this.resultCode = resultCode
        this.projectionData = data
        Trace.debug(TAG, "Step 1: 收到录屏授权数据 resultCode=$resultCode dataNull=${data == null}")
    }

    fun onServiceReady(service: RecordMediaService, resultCode: Int, data: Intent) {
        Trace.debug(TAG, "Step 5: 进入 onServiceReady")
        val mpm = service.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        try {
            mediaProjection = mpm.getMediaProjection(resultCode, data)
            // Runs when the projection ends from outside this flow. It releases the recorder
            // without stopping the projection again, then stops the service, and does both on the
            // main thread.
            val callback = object : MediaProjection.Callback() {
                override fun onStop() {
                    Handler(Looper.getMainLooper()).post {
                        releaseRecorder()
                        service.stopSelf()
                    }
                }
            }
            // The callback is registered before createVirtualDisplay. Recent Android versions
            // throw if a projection creates a display with no callback registered.
            mediaProjection?.registerCallback(callback, Handler(Looper.getMainLooper()))
            projectionCallback = callback

            val metrics = service.resources.displayMetrics
            // MediaRecorder(Context) exists from API 31 onward. Older devices use the deprecated
            // no-argument constructor.
            val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                MediaRecorder(service)
            } else {
                MediaRecorder()
            }
            mediaRecorder = recorder
            // MediaRecorder enforces this setter order: source, then format, then encoder, size
            // and rate, then prepare, then start. Any other order throws IllegalStateException and
            // lands in the catch block.
            recorder.apply {
                setVideoSource(MediaRecorder.VideoSource.SURFACE)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                // The video matches the physical display, so a 1080×2400 screen records at
                // 1080×2400.
                setVideoSize(metrics.widthPixels, metrics.heightPixels)
                setVideoFrameRate(30)
                // 5 × 1024 × 1024 = 5,242,880 bits per second.
                setVideoEncodingBitRate(5 * 1024 * 1024)
                // startProcess sets outputFile to track_<id>.mp4 in the activity's cache
                // directory.
                setOutputFile(outputFile?.absolutePath ?: "")
                prepare()
                start()
            }
            // recorder.surface can only be read after prepare(), so the display mirroring into it
            // is created after the apply block.
            virtualDisplay = mediaProjection?.createVirtualDisplay(
                "TrackRec", 
                metrics.widthPixels, 
                metrics.heightPixels,
                metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                recorder.surface, 
                null, 
                null
            )
            isRecording = true
            Trace.debug(TAG, "Step 6: 录制正式开始，Surface已连接")
        } catch (e: Exception) {
            Trace.debug(TAG, "Step 6 Error: 录制启动失败: ${e.message}")
            // Any failure in the chain releases whatever was already built, ends the projection
            // and stops the service.
            releaseRecorder(stopProjection = true)
            service.stopSelf()
        }
    }

    /**
     * Passes the stored grant to the service as the extras "resultCode" and "data". If
     * startForegroundService throws, serviceStarting stays true, so later "playStart" events do
     * nothing until stopProcess resets it.
     */
    private fun requestRecordService(activity: Activity) {
        if (!serviceStarting) {
            serviceStarting = true
            Trace.debug(TAG, "Step 4: 准备启动 RecordService")
            val intent = Intent(activity, RecordMediaService::class.java).apply {
                putExtra("resultCode", resultCode)
                putExtra("data", projectionData)
            }
            try {
                activity.startForegroundService(intent)
            } catch (e: Exception) {
                Trace.debug(TAG, "启动服务失败: ${e.message}")
            }
        }
    }

    /**
     * Requires a stored grant with a nonzero resultCode. Both route sources default to null, which
     * makes buildPayload send an empty route.
     */
    fun startProcess(activity: Activity, nickname: String?, avatar: String?, startt: Long?, tid: Long?, wayPoints: RealmResults<RMGpsPointTable>? = null, responseWayPoints: ResponseWayPoints? = null) {
        if (projectionData == null || resultCode == 0) {
            Trace.warn(TAG, "startProcess aborted: resultCode=$resultCode dataNull=${projectionData == null} & trackId=$tid & startTime=$startt & avatarUrl=$avatar & nickname=$nickname")
            return
        }
        this.wayPoints = wayPoints
        this.responseWayPoints = responseWayPoints
        this.trackId = tid
        // A null tid turns into the text "null" in the name, giving track_null.mp4.
        outputFile = File(activity.cacheDir, "track_$trackId.mp4")
        Trace.debug(TAG, "Step 2: 初始化文件路径: ${outputFile?.absolutePath}")

        // Creates a black, immersive full-screen layer that covers the activity while it is
        // recorded.
        shareContainer = FrameLayout(activity).apply {
            systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            setBackgroundColor(0xFF000000.toInt())
        }

        val webView = WebView(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // The WebView calls bridge methods on its own background thread. Each method therefore
            // posts its work to the main looper before touching views or the recorder.
            addJavascriptInterface(object {
                @JavascriptInterface
                fun onEvent(action: String?) {
                    val safeAction = action.orEmpty()
                    Trace.debug(TAG, "H5 -> Android: onEvent($safeAction)")
                    if (safeAction == "playStart") {
                        // Waits 1500 ms after the page reports playback start before asking for
                        // the recording service.
                        Handler(Looper.getMainLooper()).postDelayed({
                            requestRecordService(activity)
                        }, 1500)
                    } else if (safeAction == "playEnd") {
                        Handler(Looper.getMainLooper()).post {
                            stopProcess(activity)
                        }
                    }
                }

                @JavascriptInterface
                fun onRunningStatsReady() {
                    // The flag is set before the post, so sendAppDataToH5 sees true when it runs.
                    h5Ready = true
                    Trace.debug(TAG, "H5 -> Android: onRunningStatsReady")
                    Handler(Looper.getMainLooper()).post {
                        // this@apply is the WebView being configured, and it is the view that
                        // receives the evaluated script.
                        sendAppDataToH5(this@apply)
                    }
                }
            }, "Android")
            val targetUrl = "https://203.0.113.10:8080/Cgwx/trackRoam"
            NBSWebLoadInstrument.loadUrl(this, targetUrl)
        }

        val userView = ViewShareOverlayBinding.inflate(LayoutInflater.from(activity)).apply {
            this.nickname.text = nickname
            // startt is read as epoch milliseconds. A null value leaves the time label empty.
            this.timeLabel.text = startt?.let {
                val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                formatter.format(it)
            }
            GlideUtils.loadImage(activity, avatar, this.avatar)
        }

        // The WebView is added first, so the user banner draws on top of it.
        shareContainer?.addView(webView)
        shareContainer?.addView(userView.root)
        shareContainer?.visibility = View.VISIBLE

        val rootView = activity.window?.decorView as? ViewGroup
        val container = shareContainer
        if (rootView != null && container != null) {
            rootView.addView(
                container, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            Trace.debug(TAG, "Step 3: 视图已添加到 Activity decorView")
        } else {
            Trace.debug(TAG, "Step 3 Error: rootView or shareContainer is null")
        }
    }

    fun stopProcess(activity: Activity) {
        Trace.debug(TAG, "Step 8: 触发停止录制")
        try {
            // stop() runs only if recording actually started. Its exceptions are logged, and
            // finally still releases the projection and stops the service.
            if (isRecording) {
                mediaRecorder?.stop()
                isRecording = false
            }
        } catch (e: Exception) {
            Trace.debug(TAG, "Stop Error: ${e.message}")
        } finally {
            releaseRecorder(stopProjection = true)
            activity.stopService(Intent(activity, RecordMediaService::class.java))
        }
        // Clears the per-session state so the next startProcess and "playStart" begin fresh.
        serviceStarting = false
        h5Ready = false
        this.wayPoints = null
        this.responseWayPoints = null
        shareContainer?.let { container ->
            (activity.window?.decorView as? ViewGroup)?.let { rootView ->
                try {
                    rootView.removeView(container)
                } catch (e: Exception) {
                    Trace.debug(TAG, "remove shareContainer failed: ${e.message}")
                }
            }
        }
        shareContainer = null

        // outputFile is not cleared here. The file is saved only if it exists and has a length
        // greater than zero.
        val file = outputFile
        if (file != null && file.exists() && file.length() > 0) {
            Trace.debug(TAG, "Step 9: 文件保存成功, 大小: ${file.length()}")
            saveToGallery(activity, file)?.let { uri ->
                Handler(Looper.getMainLooper()).post {
                    shareVideo(activity, uri)
                }
            }
        } else {
            Trace.debug(TAG, "Step 9 Error: 文件为空或不存在")
        }
    }

    /**
     * Every step is wrapped in runCatching and each field is nulled afterwards. A second call,
     * such as onStop arriving after stopProcess, finds only nulls and does nothing.
     */
    fun releaseRecorder(stopProjection: Boolean = false) {
        if (isRecording) {
            runCatching { mediaRecorder?.stop() }
        }
        isRecording = false
        runCatching { mediaRecorder?.release() }
        mediaRecorder = null
        runCatching { virtualDisplay?.release() }
        virtualDisplay = null
        // The references are copied to locals so the callback can still be unregistered and the
        // projection stopped after the fields are cleared.
        val projection = mediaProjection
        val callback = projectionCallback
        if (callback != null) {
            runCatching { projection?.unregisterCallback(callback) }
        }
        projectionCallback = null
        mediaProjection = null
        // The onStop path passes false because the projection is already ending there.
        if (stopProjection) {
            runCatching { projection?.stop() }
        }
    }

    /**
     * RELATIVE_PATH needs API 29 or later. If insert returns null, nothing is copied, no toast
     * appears and null is returned, so stopProcess skips sharing. The copy runs on the calling
     * thread.
     */
    private fun saveToGallery(context: Context, file: File): Uri? {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "Track_$trackId.mp4")
            put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
            put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera")
        }
        val uri = context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        if (uri != null) {
            context.contentResolver.openOutputStream(uri)?.use { out ->
                FileInputStream(file).use { input ->
                    input.copyTo(out)
                }
            }
            Toast.makeText(context, "视频已保存到相册", Toast.LENGTH_SHORT).show()
        }
        return uri
    }

    private fun shareVideo(activity: Activity, uri: Uri) {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "video/mp4"
                putExtra(Intent.EXTRA_STREAM, uri)
                // Lets the app that receives the share read the media-store URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            activity.startActivity(Intent.createChooser(shareIntent, "分享视频"))
        } catch (e: Exception) {
            Trace.debug(TAG, "shareVideo failed: ${e.message}")
            Toast.makeText(activity, "无法分享视频：${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Does nothing until the page has signalled readiness, so a call made too early is dropped
     * rather than queued.
     */
    private fun sendAppDataToH5(view: WebView) {
        if (!h5Ready) {
            Trace.debug(TAG, "sendAppDataToH5 skipped: h5Ready=false")
            return
        }
        val payloadMap: Map<String, Any?> = buildPayload(wayPoints, responseWayPoints)
        val json = Gson().toJson(payloadMap)
        Trace.debug(TAG, "Android -> H5: receiveAppData payloadSize=${json.length}")
        // Escape the JSON so it can be passed as a JavaScript string literal
        val escaped = json
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
        // For example, {"a":1} becomes {\"a\":1} inside the quotes, so receiveAppData receives the
        // JSON as one string argument.
        val jsCode = "javascript:receiveAppData(\"$escaped\");"
        view.evaluateJavascript(jsCode, null)
    }

    /**
     * Picks the first source that has data: non-empty Realm rows, then non-empty response data,
     * otherwise an empty extra map and an empty route list.
     */
    fun buildPayload(wayPoints: RealmResults<RMGpsPointTable>?, responseWayPoints: ResponseWayPoints?): Map<String, Any?> {
        val data = responseWayPoints?.data
        return if (wayPoints != null && !wayPoints.isEmpty()) {
            buildFromRealm(wayPoints)
        } else if (data != null && data.isNotEmpty()) {
            buildFromList(data)
        } else mapOf(
            "extra" to emptyMap<String, Any>(),
            "route" to emptyList<Any>()
        )
    }

    /**
     * Each route row is [timestamp seconds, latitude, longitude, altitude, speed m/s, cumulative
     * km, formatted pace].
     */
    fun buildFromRealm(wayPoints: RealmResults<RMGpsPointTable>): Map<String, Any?> {
        val result = ArrayList<List<Any?>>()
        var lastLat = 0.0
        var lastLng = 0.0
        var totalDistanceMeters = 0.0
        for (point in wayPoints) {
            var timestampSeconds = point.time
            // Values beyond ten digits are milliseconds
            if (timestampSeconds > 9_999_999_999L) {
                // For example, 1234567890123 becomes 1234567890.
                timestampSeconds /= 1000
            }
            val latitude = point.latitude
            val longitude = point.longitude
            val altitude = point.altitude
            // Stored point speeds are already m/s (recording keeps Location.speed; imports divide by 3.6).
            val speedMs = point.speed

            // The first point adds no distance because the previous values are still 0.0. A point
            // that follows one at exactly 0.0 latitude or longitude also adds no segment.
            if (lastLat != 0.0 && lastLng != 0.0) {
                val segment = FloatArray(1)
                Location.distanceBetween(lastLat, lastLng, latitude, longitude, segment)
                totalDistanceMeters += segment[0]
            }
            lastLat = latitude
            lastLng = longitude
            // The distance is cumulative. Points 300 m and then 450 m apart report 0.3 and 0.75.
            val distanceKm = totalDistanceMeters / 1000.0
            // At 5 m/s the value is 1000 / 5 = 200. A zero or negative speed gives 0, and the
            // result is passed to formatSpeedPace.
            val paceMsPerKm = if (speedMs > 0) {
                (1000.0 / speedMs).toLong()
            } else 0L
            val pace = DateTimeUtils.formatSpeedPace(paceMsPerKm)
            result.add(listOf(
                timestampSeconds, 
                latitude, 
                longitude, 
                altitude, 
                speedMs, 
                distanceKm, 
                pace
            ))
        }
        // Uses 15 when the play-duration setting is null.
        val extra = mapOf("play_duration" to (SettingsManager.record_play_duration ?: 15))
        return mapOf(
            "extra" to extra, 
            "route" to result
        )
    }

    fun buildFromList(wayPoints: List<DoubleArray>): Map<String, Any?> {
        val result = ArrayList<List<Any?>>()
        var lastLat = 0.0
        var lastLng = 0.0
        var totalDistanceMeters = 0.0
        for (p in wayPoints) {
            // Each entry must hold time, latitude, longitude, altitude and speed in km/h. Shorter
            // arrays are skipped and add no distance.
            if (p.size < 5) continue
            // toLong() drops any fraction. Unlike the Realm path, no millisecond check is applied
            // here.
            val timestampSeconds = p[0].toLong()
            val latitude = p[1]
            val longitude = p[2]
            val altitude = p[3]
            val speedKmhRaw = p[4]

            if (lastLat != 0.0 && lastLng != 0.0) {
                val segment = FloatArray(1)
                Location.distanceBetween(lastLat, lastLng, latitude, longitude, segment)
                totalDistanceMeters += segment[0]
            }
            lastLat = latitude
            lastLng = longitude
            val distanceKm = totalDistanceMeters / 1000.0
            // For example, 18 km/h ÷ 3.6 = 5 m/s, which gives a pace value of 200.
            val speedMs = speedKmhRaw / 3.6
            val paceMsPerKm = if (speedMs > 0) {
                (1000.0 / speedMs).toLong()
            } else 0L
            val pace = DateTimeUtils.formatSpeedPace(paceMsPerKm)
            result.add(listOf(
                timestampSeconds, 
                latitude, 
                longitude, 
                altitude, 
                speedMs, 
                distanceKm, 
                pace
            ))
        }
        val extra = mapOf("play_duration" to (SettingsManager.record_play_duration ?: 15))
        return mapOf(
            "extra" to extra, 
            "route" to result
        )
    }
}
