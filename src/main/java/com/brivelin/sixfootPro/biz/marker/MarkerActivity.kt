/*
 * Hosts the marker screens in Compose and turns the view model's one-shot effects into Android
 * work. That work covers gallery and camera photos, spatial file import, export to a file or a
 * share target, and opening related screens. State flows from MarkerViewModel.state into
 * MarkerApp, and user actions go back through MarkerActions. Effects are collected only while the
 * activity is resumed. Camera capture keeps a temp file, the editor id it was started for and a
 * pending-permission flag across recreation through the saved instance state, and every result
 * handler re-checks them before touching the editor. Back and close handling combines the
 * close-on-* intent extras with the current screen to decide whether to finish.
 */
package com.brivelin.sixfootPro.biz.marker

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cndroid.pickimagelib.PickupImageBuilder
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.lib.TopDescDialog
import com.brivelin.sixfootPro.biz.marker.export.MarkerExportDestination
import com.brivelin.sixfootPro.biz.marker.export.MarkerExportDocument
import com.brivelin.sixfootPro.biz.marker.export.MarkerExporter
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportRoute
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportSource
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.MarkerPhotoDraft
import com.brivelin.sixfootPro.biz.mine.MyTracksActivity
import com.brivelin.sixfootPro.biz.mine.TrackCategoryActivity
import com.brivelin.sixfootPro.biz.navigation.NavigationExternalNavigateDialog
import com.brivelin.sixfootPro.utils.ImageLoader
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.biz.flutter.SFRouter
import com.brivelin.v2.biz.flutter.SelectionSearchRouteContract
import com.brivelin.v2.biz.offline.list.OfflineMapListActivity
import com.brivelin.v3.detail.TripDetailActivityV3
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * True when detail is allowed and showing, or when editing is allowed, navigation is idle and a
 * point or area editor is showing. Example: hasDetail=false, hasEdit=true, screen=EDIT_AREA,
 * isNavigationBusy=false gives true; the same call with isNavigationBusy=true gives false.
 */
internal fun isDetailOrEditScreen(hasDetail: Boolean, hasEdit: Boolean, screen: MarkerScreen, isNavigationBusy: Boolean): Boolean = if (hasDetail && screen == MarkerScreen.DETAIL) {
    true
} else {
    hasEdit && !isNavigationBusy && (screen == MarkerScreen.EDIT_POINT || screen == MarkerScreen.EDIT_AREA)
}

@NBSInstrumented
class MarkerActivity : ComponentActivity() {
    /**
     * Built by the factory and scoped to this activity, so it outlives configuration changes; the
     * camera fields below are saved by hand instead.
     */
    private val viewModel:MarkerViewModel by viewModels {
        MarkerViewModel.Factory()
    }
    /**
     * Id of an imported track whose screen was opened; the next onStop passes it to
     * cancelPendingTrackImport and clears it, so it is used at most once.
     */
    private var pendingMarkerId:Long? = null
    /**
     * Document waiting for the create-document picker; exportDocumentLauncher reads and clears it
     * whatever the result.
     */
    private var pendingExport:MarkerExportDocument? = null
    /**
     * Temp file handed to the camera app; while non-null, a capture is in flight and further
     * launches are refused.
     */
    private var cameraPhotoFile:File? = null
    /**
     * Editor markerId recorded when the camera was requested; a photo is kept only if that same
     * editor is still open.
     */
    private var cameraEditorId:String? = null
    /**
     * True between asking for camera permission and getting its result, so a grant can start the
     * camera and repeated taps are ignored meanwhile.
     */
    private var cameraPermissionPending = false
    /**
     * Explanation dialog shown during the camera permission request; closed in the permission
     * callback or in onDestroy.
     */
    private var permissionDialog: TopDescDialog? = null
    /**
     * The temp file is detached before any check, so a repeated or late result cannot reuse it. It
     * is deleted once copied, or when the capture failed, the photo limit is reached, or a
     * different editor is open than when the camera was launched.
     */
    private val takePictureLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val file = cameraPhotoFile
        cameraPhotoFile = null
        if (file == null) {
            return@registerForActivityResult
        }
        val editorId = cameraEditorId
        if (!saved || !canAddPhoto() || editorId != viewModel.state.value.editor.markerId) {
            file.delete()
            return@registerForActivityResult
        }
        // The copy runs on IO, and the temp file is deleted once importPhotoFromUri returns,
        // whether or not the copy succeeded.
        lifecycleScope.launch {
            val draft = withContext(Dispatchers.IO) {
                importPhotoFromUri(Uri.fromFile(file), file.name).also { file.delete() }
            }
            // A null draft (failed copy or undecodable image) adds no photo.
            draft?.let { viewModel.setPhotos(listOf(it)) }
        }
    }
    /**
     * The dialog is closed first. The pending flag is then read and cleared, so only a request
     * started by takePhotoWithPermission, with a photo still allowed, goes on to open the camera.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        PermissionManager.finishCameraPermissionRequestX(this, permissionDialog, granted)
        permissionDialog = null
        val shouldLaunch = cameraPermissionPending
        cameraPermissionPending = false
        if (granted && shouldLaunch && canAddPhoto()) {
            launchMarkerCamera()
        }
    }
    /**
     * Document picker for import files; a cancelled pick delivers a null uri and does nothing.
     */
    private val openDocumentLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            submitImportSource(uri)
        }
    }
    /**
     * pendingExport is cleared before the result is checked, so a cancelled or failed pick drops
     * the document instead of leaving it for the next export.
     */
    private val exportDocumentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val document = pendingExport
        pendingExport = null
        val targetUri = result.data?.data
        if (document != null && result.resultCode == Activity.RESULT_OK && targetUri != null) {
            lifecycleScope.launch {
                // Any failure, including a null output stream turned into an error, shows the
                // exception message, or 保存失败 when the message is blank.
                runCatching {
                    withContext(Dispatchers.IO) {
                        contentResolver.openOutputStream(targetUri, "w")?.use { output ->
                            output.write(document.bytes)
                        } ?: error("无法写入目标文件")
                    }
                    Unit
                }.onFailure {
                    Toast.makeText(this@MarkerActivity, it.userMessage("保存失败"), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    /**
     * Camera state is restored before anything else, so a capture or permission result delivered
     * after recreation still finds the temp file, the editor id and the pending flag.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cameraPhotoFile = savedInstanceState?.getString("marker_camera_path")?.let(::File)
        cameraEditorId = savedInstanceState?.getString("marker_camera_editor")
        cameraPermissionPending = savedInstanceState?.getBoolean("marker_camera_permission") ?: false
        enableEdgeToEdge()
        // Back goes through handleBackPressed; when it returns false (not handled), the activity
        // finishes.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!handleBackPressed()) {
                    finish()
                }
            }
        })

        setContent {
            val state by viewModel.state.collectAsStateWithLifecycle()
            // Keyed on the view model, so refresh runs when the composition starts and not again
            // on recomposition.
            LaunchedEffect(viewModel) {
                viewModel.refresh()
            }
            // Each back or close hook of the UI maps to an activity handler, so the intent extras
            // can finish the activity after the view model has updated its screen.
            MarkerApp(
                state = state,
                actions = MarkerActions(
                    viewModel,
                    backAction = ::handleBackPressed,
                    closePageAction = ::handleEditorBack,
                    dismissImportAction = ::handleImportBack,
                    cancelImportAction = ::handleListBack
                ),
                onSystemBack = ::handleBackPressed
            )
        }

        lifecycleScope.launch {
            // Effects are collected only while resumed; collection stops on pause and starts again
            // on resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.effects.collect { effect ->
                    if (effect is MarkerUiEffect.OpenImportedTrack) {
                        pendingMarkerId = effect.trackId
                        openImportedDestination(effect.trackId, effect.route)
                    } else {
                        handleUiEffect(effect)
                    }
                }
            }
        }

        // A marker id in the launch intent opens that marker, in edit mode when EXTRA_EDIT is
        // true.
        intent.getStringExtra(EXTRA_MARKER_ID)?.let {
            viewModel.openMarker(it, intent.getBooleanExtra(EXTRA_EDIT, false))
        }
        // An import URI in the launch intent is consumed here; onNewIntent handles later intents
        // delivered to the same instance.
        handleIncomingIntent(intent)
        viewModel.refresh()
    }
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later intent reads, such as the close-on-* extras in back handling, see
        // the new intent.
        setIntent(intent)
        handleIncomingIntent(intent)
    }
    override fun onStop() {
        // Leaving the screen with an imported track pending cancels that pending import in the
        // view model.
        super.onStop()
        pendingMarkerId?.let {
            pendingMarkerId = null
            viewModel.cancelPendingTrackImport(it)
        }
    }

    /**
     * The temp camera file survives recreation because its path is saved and the result may still
     * arrive; it is deleted only when the activity is finishing.
     */
    override fun onDestroy() {
        permissionDialog?.dismiss()
        permissionDialog = null
        if (isFinishing) {
            cameraPhotoFile?.delete()
        }
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the three camera fields that onCreate restores; a null editor id is stored as
        // null.
        cameraPhotoFile?.let { outState.putString("marker_camera_path", it.absolutePath) }
        outState.putString("marker_camera_editor", cameraEditorId)
        outState.putBoolean("marker_camera_permission", cameraPermissionPending)
        super.onSaveInstanceState(outState)
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == STORAGE_PERMISSION_REQUEST &&
            grantResults.isNotEmpty() &&
            PermissionManager.hasLocationStorage(this)
        ) {
            pickImageFromGallery()
        }
    }

    private fun handleIncomingIntent(intent: Intent) {
        // ACTION_SEND carries the file in EXTRA_STREAM; other actions prefer data and fall back to
        // EXTRA_STREAM. With no URI the intent is not an import and is left untouched.
        val uri = when (intent.action) {
            Intent.ACTION_SEND -> intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            else -> intent.data ?: intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        } ?: return
        // 消费外部导入意图，避免重复导入。
        intent.action = null
        intent.data = null
        intent.removeExtra(Intent.EXTRA_STREAM)
        // Format, display name and MIME type are optional hints for the import; each is read
        // before its extra is removed and may be null.
        val format = intent.getStringExtra(EXTRA_SPATIAL_IMPORT_FORMAT)
        intent.removeExtra(EXTRA_SPATIAL_IMPORT_FORMAT)
        val displayName = intent.getStringExtra(EXTRA_SPATIAL_IMPORT_DISPLAY_NAME)
        val mimeType = intent.getStringExtra(EXTRA_SPATIAL_IMPORT_MIME_TYPE)
        intent.removeExtra(EXTRA_SPATIAL_IMPORT_DISPLAY_NAME)
        intent.removeExtra(EXTRA_SPATIAL_IMPORT_MIME_TYPE)
        submitImportSource(uri, displayName, format, mimeType)
    }

    private fun submitImportSource(
        uri: Uri,
        displayName: String? = null,
        format: String? = null,
        mimeType: String? = null
    ) {
        // Persisting read access only works for URIs granted as persistable, such as those from
        // the document picker; otherwise the exception is swallowed and the import still starts.
        runCatching {
            contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        viewModel.startImport(SpatialImportSource(uri.toString(), displayName, mimeType, format))
    }

    /**
     * Returns true when back was handled, either by finishing or by the view model, and false so
     * the caller finishes.
     */
    private fun handleBackPressed(): Boolean {
        val state = viewModel.state.value
        // Example: an activity opened with close_on_editor_back on an unchanged EDIT_POINT editor
        // finishes at once. If the editor differs from a non-null baseline, the view model gets
        // the back instead, so the user can be asked first.
        if (shouldFinishForDetailBack(
                closeOnDetailBack = intent.getBooleanExtra(EXTRA_CLOSE_ON_DETAIL_BACK, false),
                closeOnEditorBack = intent.getBooleanExtra(EXTRA_CLOSE_ON_EDITOR_BACK, false),
                screen = state.screen,
                editorDirty = state.editorBaseline != null && state.editor != state.editorBaseline
            )
        ) {
            finish()
            return true
        }

        // After the view model consumes back, an activity started for an import also finishes when
        // it is now on the list.
        val consumed = viewModel.handleBack()
        if (consumed &&
            viewModel.state.value.screen == MarkerScreen.LIST &&
            intent.getBooleanExtra(EXTRA_CLOSE_ON_IMPORT_BACK, false)
        ) {
            finish()
        }
        return consumed
    }

    /**
     * Closes the import screen and finishes when the activity exists only for that import.
     */
    private fun handleImportBack() {
        viewModel.dismissImport()
        if (intent.getBooleanExtra(EXTRA_CLOSE_ON_IMPORT_BACK, false)) {
            finish()
        }
    }

    /**
     * Finishes after closing the editor when the activity was opened straight into an editor, or
     * when it was started for an import and the close returned to the list.
     */
    private fun handleEditorBack() {
        viewModel.closeEditor()
        if (intent.getBooleanExtra(EXTRA_CLOSE_ON_EDITOR_BACK, false) ||
            (intent.getBooleanExtra(EXTRA_CLOSE_ON_IMPORT_BACK, false) &&
                viewModel.state.value.screen == MarkerScreen.LIST)
        ) {
            finish()
        }
    }

    /**
     * Cancels the running import, then finishes only if that left the list showing and the
     * activity was started for an import.
     */
    private fun handleListBack() {
        viewModel.cancelImport()
        if (viewModel.state.value.screen == MarkerScreen.LIST &&
            intent.getBooleanExtra(EXTRA_CLOSE_ON_IMPORT_BACK, false)
        ) {
            finish()
        }
    }

    private fun handleUiEffect(effect: MarkerUiEffect) {
        when (effect) {
            is MarkerUiEffect.Message -> Toast.makeText(this, effect.text, Toast.LENGTH_SHORT).show()
            is MarkerUiEffect.Saved -> {
                // After a save, an activity opened for one marker's detail or editor finishes;
                // otherwise it stays on its current screen.
                if (intent.getBooleanExtra(EXTRA_CLOSE_ON_DETAIL_BACK, false)) {
                    finish()
                } else if (intent.getBooleanExtra(EXTRA_CLOSE_ON_EDITOR_BACK, false)) {
                    finish()
                }
            }

            MarkerUiEffect.PickPhotos -> pickImageWithPermission()
            MarkerUiEffect.TakePhoto -> takePhotoWithPermission()
            MarkerUiEffect.PickImportFile ->
                openDocumentLauncher.launch(
                    arrayOf(
                        "application/gpx+xml",
                        "application/vnd.google-earth.kml+xml",
                        "application/vnd.google-earth.kmz",
                        "application/geo+json",
                        "application/json",
                        "text/xml",
                        "*/*"
                    )
                )
            is MarkerUiEffect.Export -> exportMarkers(effect)
            is MarkerUiEffect.NearbyTracks -> {
                // Points search around their coordinate; areas search with the first ring of the
                // first polygon, or with an empty list when there is none.
                val params = when (val geometry = effect.marker.geometry) {
                    is MarkerGeometry.Point -> SelectionSearchRouteContract
                        .buildNearbySearchParams(geometry.coordinate.latitude, geometry.coordinate.longitude)
                    is MarkerGeometry.Area -> SelectionSearchRouteContract
                        .buildPolygonSearchParams(geometry.polygons.firstOrNull()?.firstOrNull().orEmpty())
                }
                SFRouter.pushToFlutter(
                    SelectionSearchRouteContract.ROUTE,
                    params
                )
            }
            is MarkerUiEffect.Navigate -> NavigationExternalNavigateDialog
                .showNavigationDialogFromGps(
                    this,
                    effect.marker.centroid.latitude,
                    effect.marker.centroid.longitude,
                    effect.marker.name
                )
            is MarkerUiEffect.DownloadMap -> if (effect.marker.geometry is MarkerGeometry.Area) {
                startActivity(OfflineAreaSelectorActivity.createMarkerIntent(this, effect.marker.id))
            }
            is MarkerUiEffect.ViewImported -> openImportedRoute(effect.route)
            is MarkerUiEffect.OpenImportedTrack -> Unit
        }
    }

    private fun pickImageFromGallery() {
        // Picks a single image; the result comes back through onActivityResult with
        // PHOTOS_REQUEST.
        PickupImageBuilder
            .with(this)
            .setTitle("选择照片")
            .startTime(0)
            .setMaxChosenLimit(1)
            .start(ImageLoader(), PHOTOS_REQUEST)
    }

    private fun pickImageWithPermission() {
        // When storage permission must come first, the picker is opened later from
        // onRequestPermissionsResult.
        if (PermissionManager.shouldRequestImagePermissionBeforePicker(this)) {
            PermissionManager.requestStoragePermission(
                this,
                STORAGE_PERMISSION_REQUEST,
                "添加标记照片，需要使用到您相册的功能，涉及到图片存储"
            )
        } else {
            pickImageFromGallery()
        }
    }

    private fun takePhotoWithPermission() {
        // Ignores the tap when no photo can be added, or when a permission request or a capture is
        // already in progress.
        if (!canAddPhoto() || cameraPermissionPending || cameraPhotoFile != null) return
        // The editor is recorded now, so the camera result can be matched against the editor that
        // was open at tap time.
        cameraEditorId = viewModel.state.value.editor.markerId
        if (PermissionManager.hasCameraPermission(this)) {
            launchMarkerCamera()
            return
        }
        cameraPermissionPending = true
        permissionDialog = PermissionManager.beginCameraPermissionRequestX(this)
        // If the request cannot be launched, the pending flag and dialog are reset, so a later tap
        // can try again.
        try {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        } catch (error: Throwable) {
            cameraPermissionPending = false
            permissionDialog?.dismiss()
            permissionDialog = null
            Toast.makeText(this, "无法请求相机权限，请重试", Toast.LENGTH_SHORT).show()
        }
    }

    private fun launchMarkerCamera() {
        // Checked again because, after a permission round trip, the editor may have changed or a
        // capture may already have started.
        if (!canAddPhoto() ||
            cameraPhotoFile != null ||
            cameraEditorId != viewModel.state.value.editor.markerId
        ) {
            return
        }
        try {
            // The temp file lives in cacheDir and reaches the camera app through the FileProvider
            // authority. It is stored before launch so the result callback can find it.
            val file = File.createTempFile("marker-camera-", ".jpg", cacheDir)
            cameraPhotoFile = file
            val uri = FileProvider.getUriForFile(this, "com.brivelin.sixfootPro.fileprovider", file)
            takePictureLauncher.launch(uri)
        } catch (error: Exception) {
            Log.w("MarkerActivity", "Failed to open marker camera", error)
            cameraPhotoFile?.delete()
            cameraPhotoFile = null
            Toast.makeText(this, "无法打开系统相机，请重试", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Photos can be added only while the activity is alive and the point editor shows fewer than 9
     * photos; with 8 photos one more is allowed, with 9 none.
     */
    private fun canAddPhoto(): Boolean {
        val state = viewModel.state.value
        return !isFinishing &&
            !isDestroyed &&
            state.screen == MarkerScreen.EDIT_POINT &&
            state.editor.photos.size < 9
    }

    /**
     * Copies an image into filesDir/marker_photos under a random UUID name and returns its draft
     * with size and pixel bounds. On any failure it deletes the partial copy and returns null. It
     * does blocking I/O, so callers run it on Dispatchers.IO.
     */
    private fun importPhotoFromUri(uri: Uri, displayName: String?): MarkerPhotoDraft? {
        // The MIME type comes from the resolver, then from the display name's extension, then
        // defaults to image/jpeg. Example: no resolver type and the name "IMG_1.PNG" give
        // extension "png", type image/png, and a stored .png file; a name without a dot falls
        // through to image/jpeg.
        val mimeType = contentResolver.getType(uri)
            ?: displayName
                ?.substringAfterLast('.', "")
                ?.lowercase()
                ?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) }
            ?: "image/jpeg"
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: "jpg"
        val directory = File(filesDir, "marker_photos").apply { mkdirs() }
        val target = File(directory, "${UUID.randomUUID()}.$extension")
        return try {
            contentResolver.openInputStream(uri)?.use { input ->
                target.outputStream().use { output -> input.copyTo(output) }
            } ?: error("无法读取照片")

            // Only the bounds are decoded, not the pixels, to read the width and height cheaply.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            target.inputStream().use { BitmapFactory.decodeStream(it, null, options) }
            // An empty file or an image that cannot be decoded throws here and takes the catch
            // path, which deletes the copy.
            require(target.length() > 0 && options.outWidth > 0 && options.outHeight > 0)
            MarkerPhotoDraft(
                localUri = Uri.fromFile(target).toString(),
                mimeType = mimeType,
                width = options.outWidth,
                height = options.outHeight,
                sizeBytes = target.length()
            )
        } catch (error: Exception) {
            target.delete()
            Log.w("MarkerActivity", "Failed to import marker photo", error)
            null
        }
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles the gallery picker result. The first entry of result_item_uris is preferred,
        // then the first of result_items.
        if (requestCode != PHOTOS_REQUEST || resultCode != Activity.RESULT_OK) {
            return
        }
        val uriPath = data?.getStringArrayExtra("result_item_uris")?.firstOrNull()
        val hudiffPath = data?.getStringArrayExtra("result_items")?.firstOrNull()
        val uri = when {
            !uriPath.isNullOrBlank() -> Uri.parse(uriPath)
            !hudiffPath.isNullOrBlank() -> {
                val parsed = Uri.parse(hudiffPath)
                // A path without a scheme, such as "/sdcard/a.jpg", becomes a file URI; a value
                // with a scheme is used as given.
                if (parsed.scheme != null) parsed else Uri.fromFile(File(hudiffPath))
            }
            else -> return
        }
        lifecycleScope.launch {
            val draft = withContext(Dispatchers.IO) {
                // result_items is passed only as a display name for guessing the MIME type from
                // its extension. It may be null, in which case the resolver type or image/jpeg
                // applies.
                importPhotoFromUri(uri, hudiffPath)
            }
            if (draft != null) {
                viewModel.setPhotos(listOf(draft))
            } else {
                Toast.makeText(this@MarkerActivity, "照片导入失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Builds the export document on Dispatchers.Default, then saves it through the create-document
     * picker or shares it to a fixed app. If the build fails, the user sees the error message, or
     * 导出失败 when it is blank.
     */
    private fun exportMarkers(effect: MarkerUiEffect.Export) {
        lifecycleScope.launch {
            runCatching {
                withContext(Dispatchers.Default) {
                    MarkerExporter.buildDocument(effect.markers, effect.format)
                }
            }.onSuccess { document ->
                when (effect.destination) {
                    MarkerExportDestination.LOCAL_FILE -> {
                        // Kept until the picker returns, because the launcher callback receives
                        // only the activity result.
                        pendingExport = document
                        exportDocumentLauncher.launch(
                            Intent(Intent.ACTION_CREATE_DOCUMENT)
                                .addCategory(Intent.CATEGORY_OPENABLE)
                                .setType(document.mimeType)
                                .putExtra(Intent.EXTRA_TITLE, document.fileName)
                                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        )
                    }
                    MarkerExportDestination.WECHAT -> shareExport(document, WECHAT_PACKAGE, "微信")
                    MarkerExportDestination.QQ -> shareExport(document, QQ_PACKAGE, "QQ")
                }
            }.onFailure {
                Toast.makeText(this@MarkerActivity, it.userMessage("导出失败"), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Writes the document to cacheDir/marker-export under its own file name, replacing any earlier
     * file of that name, then sends it with ACTION_SEND through the FileProvider.
     */
    private suspend fun shareExport(
        document: MarkerExportDocument,
        targetPackage: String?,
        targetName: String
    ) {
        val file = withContext(Dispatchers.IO) {
            val directory = File(cacheDir, "marker-export").apply { mkdirs() }
            val file = File(directory, document.fileName)
            file.writeBytes(document.bytes)
            file
        }
        val uri = FileProvider.getUriForFile(this, "com.brivelin.sixfootPro.fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND)
            .setType(document.mimeType)
            .putExtra(Intent.EXTRA_STREAM, uri)
        // The URI is also set as clipData alongside the read-grant flag, so the receiving app is
        // allowed to read it.
        intent.clipData = ClipData.newUri(contentResolver, document.fileName, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // With a null package, any app that accepts the MIME type may handle the intent; both
        // callers here pass a package.
        if (targetPackage != null) {
            intent.setPackage(targetPackage)
        }
        // A null resolveActivity means no matching app can be found, so the user sees a toast
        // naming the target and startActivity is not called.
        if (intent.resolveActivity(packageManager) == null) {
            Toast.makeText(this, "未安装$targetName", Toast.LENGTH_SHORT).show()
        } else {
            startActivity(intent)
        }
    }

    private fun openImportedDestination(markerId: Long, route: SpatialImportRoute) {
        // Example: TRACK_PLANNED maps to route_planning. With origin "route_planning" only the
        // detail opens. With origin "imported", the route_planning list starts underneath the
        // detail, so back from the detail lands on that list.
        val category = if (route == SpatialImportRoute.TRACK_PLANNED) {
            "route_planning"
        } else {
            "imported"
        }
        val originCategory = intent.getStringExtra("spatial_import_origin_category")
        val trackIntent = TripDetailActivityV3.createIntent(this, markerId, true)
        if (originCategory == category) {
            startActivity(trackIntent)
            return
        }

        val listIntent = Intent(this, TrackCategoryActivity::class.java).apply {
            putExtra("extra_category", category)
            putExtra("extra_initial_tab", 0)
        }
        startActivities(arrayOf(listIntent, trackIntent))
    }

    private fun openImportedRoute(route: SpatialImportRoute) {
        // Maps each import route to the screen that lists that kind of data; MARKERS opens
        // nothing.
        when (route) {
            SpatialImportRoute.MARKERS -> Unit
            SpatialImportRoute.TRACK_SELF -> MyTracksActivity.launch(this)
            SpatialImportRoute.TRACK_OTHER -> TrackCategoryActivity.launch(
                this,
                "imported"
            )
            SpatialImportRoute.TRACK_PLANNED -> TrackCategoryActivity.launch(
                this,
                "route_planning"
            )
            SpatialImportRoute.VECTOR -> startActivity(Intent(this, SpatialLayerActivity::class.java))
            SpatialImportRoute.OFFLINE_MAP -> OfflineMapListActivity.navigationTo(this)
        }
    }

    companion object {
        const val EXTRA_MARKER_ID = "marker_id"
        const val EXTRA_EDIT = "edit"
        const val EXTRA_CLOSE_ON_DETAIL_BACK = "close_on_detail_back"
        const val EXTRA_CLOSE_ON_EDITOR_BACK = "close_on_editor_back"
        const val EXTRA_CLOSE_ON_IMPORT_BACK = "close_on_import_back"
        const val EXTRA_SPATIAL_IMPORT_FORMAT = "spatial_import_format"
        const val EXTRA_SPATIAL_IMPORT_DISPLAY_NAME = "spatial_import_display_name"
        const val EXTRA_SPATIAL_IMPORT_MIME_TYPE = "spatial_import_mime_type"
        /**
         * Request codes matched in onActivityResult and onRequestPermissionsResult for the legacy
         * picker and storage permission calls.
         */
        const val PHOTOS_REQUEST = 8410
        const val STORAGE_PERMISSION_REQUEST = 8411
        /**
         * Packages targeted when exporting to WeChat or QQ.
         */
        const val WECHAT_PACKAGE = "com.tencent.mm"
        const val QQ_PACKAGE = "com.tencent.mobileqq"

        /**
         * Starts on the list, or on one marker when markerId is given. The close flags make back
         * or save from that marker's detail or editor finish the activity.
         */
        @JvmStatic
        @JvmOverloads
        fun navigationTo(context: Context, markerId: String? = null, edit: Boolean = false, closeOnDetailBack: Boolean = false, closeOnEditorBack: Boolean = false) {
            context.startActivity(Intent(context, MarkerActivity::class.java).apply {
                markerId?.let { putExtra(EXTRA_MARKER_ID, it) }
                putExtra(EXTRA_EDIT, edit)
                putExtra(EXTRA_CLOSE_ON_DETAIL_BACK, closeOnDetailBack)
                putExtra(EXTRA_CLOSE_ON_EDITOR_BACK, closeOnEditorBack)
            })
        }

        /**
         * Always sets close-on-import-back, so finishing or cancelling the import returns to the
         * caller instead of leaving the marker list open.
         */
        @JvmStatic
        @JvmOverloads
        fun startImportIntent(
            context: Context,
            uri: Uri,
            flags: Int = 0,
            format: String? = null,
            originCategory: String? = null,
            displayName: String? = null,
            mimeType: String? = null
        ) {
            context.startActivity(Intent(context, MarkerActivity::class.java).apply {
                action = Intent.ACTION_VIEW
                data = uri
                putExtra(EXTRA_SPATIAL_IMPORT_FORMAT, format)
                putExtra(EXTRA_SPATIAL_IMPORT_DISPLAY_NAME, displayName)
                putExtra(EXTRA_SPATIAL_IMPORT_MIME_TYPE, mimeType)
                putExtra(EXTRA_CLOSE_ON_IMPORT_BACK, true)
                // Only the two track categories are passed on; openImportedDestination compares
                // against them to skip opening that list again.
                if (originCategory in setOf("imported", "route_planning")) {
                    putExtra("spatial_import_origin_category", originCategory)
                }
                // Puts the URI in ClipData so the read grant below covers it; a non-grant bit in
                // flags, such as FLAG_ACTIVITY_NEW_TASK, is masked away.
                clipData = ClipData.newRawUri("导入文件", uri)
                // 只保留调用方传入的 URI 授权标志，并始终授予读权限
                addFlags(
                    (flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)) or Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            })
        }
    }
}

/**
 * Uses the exception message unless it is null or blank, else the fallback; for example, an empty
 * message shows 保存失败.
 */
private fun Throwable.userMessage(fallback: String): String = message?.takeIf { it.isNotBlank() } ?: fallback

/**
 * Back finishes the activity when it was opened for one marker's detail (and shows it), or for its
 * editor with nothing changed; a changed editor first asks through the screen.
 */
internal fun shouldFinishForDetailBack(closeOnDetailBack: Boolean, closeOnEditorBack: Boolean, screen: MarkerScreen, editorDirty: Boolean): Boolean =
    isDetailOrEditScreen(closeOnDetailBack, closeOnEditorBack && !editorDirty, screen, isNavigationBusy = false)
