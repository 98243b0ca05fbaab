/*
 * Builds a CameraX capture screen: a tap takes a photo, holding the button records video for up to
 * 30 seconds, and the user can also pick an existing image or video, review it, and send its URI
 * and MIME type back to the caller. onCreate binds the views and listeners, then starts the camera
 * or first asks for permissions; startCamera binds preview, photo capture and video capture to the
 * activity lifecycle. Captured or picked media goes through showPhotoPreview or showVideoPreview,
 * which set mediaUri and mediaMimeType and swap the live preview for a review layout;
 * confirmSelection returns those values and resetCapture clears them. The recording field is the
 * shared state: it is non-null while a recording runs, and the capture, flash and finalize
 * handlers all read it or clear it.
 */
package com.brivelin.v3.cameraX

import android.Manifest
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.brivelin.sixfoot.R

import java.io.File
import java.util.concurrent.TimeUnit

@NBSInstrumented
class MyCameraXActivity : ComponentActivity() {
    /**
     * Used both to check the current grants in hasPermissions and to request them, so a permission
     * added here is checked and requested together.
     */
    val permissions: Array<String> = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )
    lateinit var previewView: PreviewView
    lateinit var captureButton: View
    lateinit var galleryButton: View
    lateinit var flashButton: ImageButton
    lateinit var switchCameraButton: ImageButton
    lateinit var systemCameraButton: ImageButton
    lateinit var closeButton: ImageButton
    lateinit var confirmLayout: View
    lateinit var confirmButton: View
    lateinit var retakeButton: View
    lateinit var photoPreview: ImageView
    lateinit var videoPreview: VideoView
    lateinit var recordingIndicator: TextView

    var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    var flashEnabled: Boolean = false
    var imageCapture: ImageCapture? = null
    var videoCapture: VideoCapture<Recorder>? = null
    var recording: Recording? = null
    var countDownTimer: CountDownTimer? = null
    var camera: Camera? = null
    var mediaUri: Uri? = null
    var mediaMimeType: String = ""

    /**
     * Any single denied permission closes the screen. An empty result map skips the denial branch
     * and still reaches startCamera.
     */
    val permissionLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        if (result.isNotEmpty() && result.entries.any { !it.value }) {
            Toast.makeText(this, R.string.camera_permission_denied, Toast.LENGTH_SHORT).show()
            finish()
            return@registerForActivityResult
        }
        startCamera()
    }

    /**
     * The picker is limited to images and videos by the MIME filters passed at launch; a cancelled
     * pick delivers null and does nothing.
     */
    val documentLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri ->
        uri?.let { handlePickedMedia(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_x)

        // Views must be bound before setupListeners, because the listeners are attached to these
        // lateinit fields.
        bindViews()
        setupListeners()

        if (hasPermissions()) {
            startCamera()
        } else {
            permissionLauncher.launch(permissions)
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Stops the countdown so it cannot call stopRecording after teardown, closes any recording
     * still running, and releases video playback.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        recording?.close()
        videoPreview.stopPlayback()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    private fun bindViews() {
        previewView = findViewById(R.id.previewView)
        captureButton = findViewById(R.id.btnCapture)
        galleryButton = findViewById(R.id.btnGallery)
        flashButton = findViewById(R.id.btnFlash)
        switchCameraButton = findViewById(R.id.btnSwitchCamera)
        systemCameraButton = findViewById(R.id.btnSystemCamera)
        closeButton = findViewById(R.id.btnClose)
        confirmLayout = findViewById(R.id.confirmLayout)
        confirmButton = findViewById(R.id.btnConfirm)
        retakeButton = findViewById(R.id.btnRetake)
        photoPreview = findViewById(R.id.photoPreview)
        videoPreview = findViewById(R.id.videoPreview)
        recordingIndicator = findViewById(R.id.tvRecording)
    }

    /**
     * The capture button has three listeners with split roles: a tap takes a photo, a long press
     * starts recording, and the touch listener stops recording when the finger lifts or the
     * gesture is cancelled.
     */
    fun setupListeners() {
        captureButton.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            // Ignores taps while a recording is running.
            if (recording == null) {
                takePhoto()
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        captureButton.setOnLongClickListener {
            if (recording == null) {
                startRecording()
            }
            true
        }
        // Returning false leaves the event unconsumed, so the click and long-click listeners on
        // the same button still fire.
        captureButton.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                if (recording != null) {
                    stopRecording()
                }
            }
            false
        }
        galleryButton.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            documentLauncher.launch(arrayOf("image/*", "video/*"))
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        flashButton.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            // The torch is only turned on here if a recording is already running; otherwise the
            // flag is applied later, by startRecording or by the flash mode in takePhoto.
            flashEnabled = !flashEnabled
            updateFlashIcon()
            camera?.cameraControl?.enableTorch(flashEnabled && recording != null)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        switchCameraButton.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            // Toggles between the default back and front cameras, then rebinds all use cases
            // through startCamera.
            cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                CameraSelector.DEFAULT_FRONT_CAMERA
            } else {
                CameraSelector.DEFAULT_BACK_CAMERA
            }
            startCamera()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        closeButton.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        systemCameraButton.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            openSystemCamera()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        confirmButton.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            confirmSelection()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        retakeButton.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            resetCapture()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * True only if every entry in permissions is granted, so audio is required here as well as the
     * camera.
     */
    fun hasPermissions(): Boolean {
        return permissions.all {
            ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Checked separately at record time, so a recording proceeds without sound when the audio
     * permission is missing.
     */
    fun hasAudioPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Gets the process camera provider asynchronously and binds on the main executor once it is
     * ready. Each call builds new preview, image and video use cases and replaces the old
     * imageCapture and videoCapture fields.
     */
    fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build().apply {
                setSurfaceProvider(previewView.surfaceProvider)
            }
            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .build()
            // Video is requested at HD quality through the quality selector.
            val recorder = Recorder.Builder()
                .setQualitySelector(QualitySelector.from(Quality.HD))
                .build()
            videoCapture = VideoCapture.withOutput(recorder)

            try {
                // Unbinding first lets a camera switch or repeated call rebind without leftover
                // use cases; a binding failure shows a toast and leaves camera unchanged.
                cameraProvider.unbindAll()
                camera = cameraProvider.bindToLifecycle(
                    this,
                    cameraSelector,
                    preview,
                    imageCapture,
                    videoCapture
                )
            } catch (ex: Exception) {
                Toast.makeText(this, R.string.camera_start_failed, Toast.LENGTH_SHORT).show()
            }
        }, androidx.core.content.ContextCompat.getMainExecutor(this))
    }

    /**
     * Does nothing if the camera has not been bound yet. Writes to a new .mp4 file in the cache
     * folder, turns the torch on when flash is enabled, and starts a countdown that stops
     * recording at MAX_VIDEO_DURATION_MS.
     */
    fun startRecording() {
        val videoOutput = videoCapture ?: return
        val outputFile = createOutputFile("mp4")
        val options = FileOutputOptions.Builder(outputFile).build()
        recordingIndicator.visibility = View.VISIBLE
        recordingIndicator.text = getString(R.string.recording_hint)
        val pendingRecording = videoOutput.output
            .prepareRecording(this, options)
        // Audio is enabled only when the permission is held.
        if (hasAudioPermission()) {
            pendingRecording.withAudioEnabled()
        }
        camera?.cameraControl?.enableTorch(flashEnabled)
        // The event callback runs on the main thread. Only the Finalize event is handled: it hides
        // the indicator, turns off the torch, cancels the countdown and clears recording, then
        // shows the file on success or deletes it on error.
        recording = pendingRecording.start(androidx.core.content.ContextCompat.getMainExecutor(this)) { event ->
            if (event is VideoRecordEvent.Finalize) {
                recordingIndicator.visibility = View.GONE
                camera?.cameraControl?.enableTorch(false)
                countDownTimer?.cancel()
                recording = null
                if (!event.hasError()) {
                    showVideoPreview(Uri.fromFile(outputFile))
                } else {
                    outputFile.delete()
                    Toast.makeText(this, R.string.video_record_failed, Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Ticks every 500 ms. The seconds value is truncated, so for example 29,600 ms left is
        // shown as 29.
        countDownTimer = object : CountDownTimer(MAX_VIDEO_DURATION_MS, 500) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                recordingIndicator.text = getString(R.string.recording_countdown, seconds.toString())
            }

            // At the 30,000 ms limit the recording is stopped the same way as releasing the
            // button.
            override fun onFinish() {
                stopRecording()
            }
        }.start()
    }

    /**
     * Only asks the recorder to stop; clearing recording and showing the preview happen later,
     * when the Finalize event arrives.
     */
    fun stopRecording() {
        countDownTimer?.cancel()
        recording?.stop()
        recordingIndicator.visibility = View.GONE
    }

    /**
     * Does nothing before the camera is bound. The flash mode follows flashEnabled for each shot,
     * and the file is written to the cache folder.
     */
    fun takePhoto() {
        val imageCapture = imageCapture ?: return
        val outputFile = createOutputFile("jpg")
        val outputOpts = ImageCapture.OutputFileOptions.Builder(outputFile).build()
        imageCapture.setFlashMode(
            if (flashEnabled) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF
        )
        imageCapture.takePicture(
            outputOpts,
            androidx.core.content.ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // savedUri can be null for file-based output, so the code falls back to the
                    // URI of the file it created.
                    val savedUri = outputFileResults.savedUri ?: Uri.fromFile(outputFile)
                    showPhotoPreview(savedUri)
                }

                // Failed captures only show the exception message; the empty output file is left
                // in place.
                override fun onError(exception: ImageCaptureException) {
                    Toast.makeText(this@MyCameraXActivity, exception.message, Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    /**
     * Files go in a cameraX folder under the app cache and are named by the current time in
     * milliseconds, for example capture_1700000000000.jpg. The extension is passed without a dot.
     */
    fun createOutputFile(extension: String): File {
        val outputDir = File(cacheDir, "cameraX")
        if (!outputDir.exists()) {
            outputDir.mkdirs()
        }
        return File(outputDir, "capture_${System.currentTimeMillis()}.$extension")
    }

    /**
     * Stores the photo as the pending result and replaces the live preview with the photo and the
     * confirm controls.
     */
    fun showPhotoPreview(uri: Uri) {
        mediaUri = uri
        mediaMimeType = "image/jpeg"
        confirmLayout.visibility = View.VISIBLE
        previewView.visibility = View.GONE
        videoPreview.visibility = View.GONE
        photoPreview.visibility = View.VISIBLE
        photoPreview.setImageURI(uri)
        setControlsVisible(false)
    }

    /**
     * Same as the photo preview, but the video starts playing at once and the type is set to
     * video/mp4.
     */
    fun showVideoPreview(uri: Uri) {
        mediaUri = uri
        mediaMimeType = "video/mp4"
        confirmLayout.visibility = View.VISIBLE
        previewView.visibility = View.GONE
        photoPreview.visibility = View.GONE
        videoPreview.visibility = View.VISIBLE
        videoPreview.setVideoURI(uri)
        videoPreview.start()
        setControlsVisible(false)
    }

    /**
     * Does nothing if no media is pending. The caller receives the URI as a string and the MIME
     * type under the two companion keys.
     */
    fun confirmSelection() {
        val uri = mediaUri ?: return
        val data = Intent().apply {
            putExtra(EXTRA_MEDIA_URI_KEY, uri.toString())
            putExtra(EXTRA_MEDIA_TYPE_KEY, mediaMimeType)
        }
        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * Clears the pending result, brings back the live preview and controls, and stops any video
     * playback.
     */
    fun resetCapture() {
        mediaUri = null
        mediaMimeType = ""
        confirmLayout.visibility = View.GONE
        previewView.visibility = View.VISIBLE
        videoPreview.stopPlayback()
        setControlsVisible(true)
    }

    /**
     * Looks up the top and bottom control containers by id on each call. The close and system
     * camera buttons are also disabled, not just hidden, while a capture is under review.
     */
    fun setControlsVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.bottomControls).visibility = visibility
        findViewById<View>(R.id.topControls).visibility = visibility
        listOf(closeButton, systemCameraButton).forEach { it.isEnabled = visible }
    }

    fun updateFlashIcon() {
        flashButton.setImageResource(
            if (flashEnabled) R.drawable.ic_flash_on else R.drawable.ic_flash_off
        )
    }

    /**
     * Tries to keep read access to the picked URI, then sends it to the video or photo preview
     * based on its MIME type. A missing type becomes an empty string and is treated as a photo.
     */
    fun handlePickedMedia(uri: Uri) {
        try {
            contentResolver.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        } catch (ignored: SecurityException) {
            // Ignored: the picked media is still handled without a persisted grant
        }
        val mime = contentResolver.getType(uri).orEmpty()
        if (mime.contains("video")) {
            // The duration and size helpers return 0 when they cannot read a value, and such a
            // video passes both limit checks.
            val duration = getVideoDuration(uri)
            val size = getFileSize(contentResolver, uri)
            if (duration > MAX_VIDEO_DURATION_MS) {
                Toast.makeText(this, R.string.video_too_long, Toast.LENGTH_SHORT).show()
                return
            }
            // The limit is 50 × 1024 × 1024 = 52,428,800 bytes.
            if (size > MAX_VIDEO_SIZE_BYTES) {
                Toast.makeText(this, R.string.video_too_large, Toast.LENGTH_SHORT).show()
                return
            }
            showVideoPreview(uri)
        } else {
            showPhotoPreview(uri)
        }
    }

    /**
     * Reads the duration metadata in milliseconds. Missing metadata or any failure gives 0, and
     * the retriever is always released in the finally block.
     */
    fun getVideoDuration(uri: Uri): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(this, uri)
            val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            time?.toLong() ?: 0L
        } catch (ignored: Exception) {
            0L
        } finally {
            retriever.release()
        }
    }

    /**
     * The descriptor is closed by use. A null descriptor or any exception gives 0; a length the
     * provider cannot report comes back as a negative value, which also passes the size limit.
     */
    fun getFileSize(resolver: ContentResolver, uri: Uri): Long {
        return try {
            resolver.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: 0L
        } catch (ignored: Exception) {
            0L
        }
    }

    /**
     * Opens the device's still-image camera app as a separate activity. Nothing it captures comes
     * back to this screen. If no app handles the intent, a toast is shown instead.
     */
    fun openSystemCamera() {
        val systemIntent = Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)
        if (systemIntent.resolveActivity(packageManager) != null) {
            startActivity(systemIntent)
        } else {
            Toast.makeText(this, R.string.system_camera_not_found, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The duration limit is shared by the recording countdown and the picked-video check. The two
     * keys are the Intent extra names read by the caller of this screen.
     */
    companion object {
        const val MAX_VIDEO_DURATION_MS = 30_000L
        const val MAX_VIDEO_SIZE_BYTES = 50 * 1024 * 1024L
        const val EXTRA_MEDIA_URI_KEY = "extra_media_uri"
        const val EXTRA_MEDIA_TYPE_KEY = "extra_media_type"
    }
}
