/*
 * Shows a bottom sheet for saving a footprint. The user can pick a category and subtype, type a
 * note, and attach photos or a video from the system camera or the album, then hand everything to
 * RecordMainActivityV2.saveFootprint. Camera requests go through requestCapture, then the
 * permission coordinator, then handleCameraDecision, then capturePhoto or captureVideo;
 * onActivityResult checks the returned file and passes it to addMedia. Attached and self-created
 * file paths live in a RecordingDraftMediaStore that is flushed on dismiss. The flags committed,
 * dismissRequested and closed only ever move one way, and once any is set they turn off
 * interaction. Instances come from the companion factories, which fill the arguments that onCreate
 * reads, and are then placed with show().
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ads.base.utils.Trace
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.brivelin.core.network.NetworkResult
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.DialogAddStampBinding
import com.brivelin.sixfoot.lib.TopDescDialog
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.utils.ImageUtils
import com.brivelin.sixfoot.utils.VideoOrientationUtils
import com.brivelin.sixfootPro.biz.footprint.v5.FootprintTypeCatalogProvider
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.marker.FootprintCatalogSelectionPolicy
import com.brivelin.sixfootPro.biz.record2.marker.FootprintMarkerCatalog
import com.brivelin.sixfootPro.biz.record2.marker.FootprintMarkerCategory
import com.brivelin.sixfootPro.biz.record2.marker.FootprintMarkerSubtype
import com.brivelin.sixfootPro.biz.record2.marker.FootprintSaveFeedback
import com.brivelin.sixfootPro.biz.record2.marker.MarkerCategoryRowRenderer
import com.brivelin.sixfootPro.biz.record2.marker.MarkerSubtypeGridRenderer
import com.brivelin.sixfootPro.biz.record2.media.RecordingCaptureActionPopup
import com.brivelin.sixfootPro.biz.record2.media.RecordingCaptureMenuAction
import com.brivelin.sixfootPro.biz.record2.media.RecordingCapturePolicy
import com.brivelin.sixfootPro.biz.record2.media.RecordingDraftMediaStore
import com.brivelin.sixfootPro.biz.record2.utils.AMapUtils
import com.brivelin.sixfootPro.ui.BottomSafeAreaPolicy
import com.brivelin.sixfootPro.ui.StandardPageSystemBars
import com.brivelin.sixfootPro.utils.TakePhotoUtils
import com.brivelin.v2.PermissionManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min
import kotlinx.coroutines.launch

/**
 * 底部弹窗：添加类型脚印
 */
@SuppressLint("SetTextI18n")
class AddStampDialogFragment : Fragment() {
    /**
     * Inflated once per fragment instance, so every onCreateView returns the same view tree;
     * because of this, onViewCreated guards against adding a second item decoration, and
     * onDestroyView detaches the inset listener.
     */
    private val binding by lazy { DialogAddStampBinding.inflate(layoutInflater) }
    private val draftMediaStore = RecordingDraftMediaStore()
    /**
     * Both collections belong to draftMediaStore, so changes made here are changes to the store.
     * The adapter also gets this same list and shows whatever it holds when notified.
     */
    private val mediaPaths = draftMediaStore.paths
    /**
     * createPhotoFile and createVideoFile add every file they create here; discardCapture then
     * hands paths to draftMediaStore.deleteIfOwned.
     */
    private val ownedMediaPaths = draftMediaStore.ownedPaths
    /**
     * Controls whether the category and subtype rows are shown in the full layout; it starts true,
     * is restored from DRAFT_EXPANDED, and addMedia forces it back to true.
     */
    private var expanded = true
    /**
     * Seeded from the static catalog and replaced by applyCatalog, both with the repository's
     * cached list and after a refresh.
     */
    private var categories: List<FootprintMarkerCategory> = FootprintMarkerCatalog.getCategories()
    /**
     * With a RecordMainActivityV2 host, onViewCreated starts this as false, so canInteract stays
     * false until someone calls setInteractive(true).
     */
    private var active = true
    /**
     * Lazy because requireContext only works once the fragment is attached.
     */
    private val repository by lazy {
        FootprintTypeCatalogProvider.getRepository(requireContext())
    }
    /**
     * Tracks which capture (photo or video) is waiting on the camera permission, so the right one
     * can start when the result arrives and can be saved across recreation.
     */
    private val permissionCoordinator = CameraCapturePermissionCoordinator()
    /**
     * Registered in a field initializer because the Activity Result API needs registration before
     * the fragment reaches CREATED.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> onPermissionResult(granted) }

    /** 待拍照照片路径（用于保存） */
    private var pendingPhotoPath: String? = null
    /** 待视频拍照路径 */
    private var pendingVideoPath: String? = null
    /** 传入的脚印数据 */
    private var stampData: StampData? = null
    /**
     * True when the sheet opened with no media; addMedia switches it off after the first
     * attachment and turns capturedMedia on.
     */
    private var markerOnly = false
    /**
     * True when the sheet holds media from a capture; together with markerOnly it selects the
     * media-only layout through isMediaOnlyMode.
     */
    private var capturedMedia = false
    private var previewDialog: Dialog? = null
    private var actionPopup: RecordingCaptureActionPopup? = null
    private var selectedCategory: FootprintMarkerCategory? = null
    private var selectedSubtype: FootprintMarkerSubtype? = null
    private var draftNote: String? = null
    /**
     * Set when the Done button starts a save; after that the draft is not flushed as uncommitted,
     * and catalog updates are ignored.
     */
    private var committed = false
    private var dismissRequested = false
    private var closed = false
    /**
     * Kept so closeFragment can call onAnimationDone after the save callback was handed to the
     * activity.
     */
    private var saveFeedback: FootprintSaveFeedback? = null
    /**
     * Time and location captured when the photo intent launches, later written into the file's
     * EXIF by writeExifLocation; both are saved in instance state.
     */
    private var pendingPhotoTime = 0L
    private var pendingPhotoLocation: Location? = null
    private var permissionDialog: TopDescDialog? = null

    /**
     * Records the new file as both the pending photo and an owned path before any camera launch,
     * so a cancel, failure or early teardown can delete it. An IOException from ImageUtils is
     * caught by capturePhoto.
     */
    private fun createPhotoFile() = ImageUtils.createImageFile(requireContext(), mainActivity.getRecordingTrackId()).apply {
        pendingPhotoPath = absolutePath
        ownedMediaPaths.add(absolutePath)
    }

    /**
     * Same as createPhotoFile, but for the pending video, whose result comes back with
     * REQUEST_VIDEO_CODE.
     */
    private fun createVideoFile() = ImageUtils.createVideoFile(requireContext(), mainActivity.getRecordingTrackId()).apply {
        pendingVideoPath = absolutePath
        ownedMediaPaths.add(absolutePath)
    }

    /**
     * Hard cast: it throws if the host is any other activity. onViewCreated and dismissFragment
     * use a safe check instead.
     */
    private val mainActivity: RecordMainActivityV2
        get() = requireActivity() as RecordMainActivityV2

    /**
     * Two note fields exist; markerOnly uses etNoteText, the full layout uses etConfirmName.
     * addMedia copies text across when the mode switches, so the note survives.
     */
    private val noteEditText
        get() = if (markerOnly) binding.etNoteText else binding.etConfirmName

    /**
     * False once the view is gone or any of the three one-way flags is set; callbacks that may
     * arrive late, such as permission, activity results and the catalog refresh, check this.
     */
    private val isFragmentReady
        get() = isAdded && view != null && !committed && !dismissRequested && !closed

    /**
     * User-driven handlers check this; it adds the host-controlled active flag on top of
     * isFragmentReady.
     */
    private val canInteract
        get() = active && isFragmentReady

    private val isMediaOnlyMode
        get() = markerOnly || capturedMedia

    /**
     * Enabled state comes from all flags, not only value, so setInteractive(true) after a commit
     * still leaves controls disabled. Dismissing actionPopup when disabled stops a held menu from
     * acting after the sheet closes.
     */
    fun setInteractive(value: Boolean) {
        active = value
        val enabled = active && !committed && !dismissRequested && !closed
        if (!enabled) actionPopup?.dismiss()
        repeat(binding.root.childCount) { index ->
            binding.root.getChildAt(index).setViewsEnabled(enabled)
        }
    }

    /**
     * Only clickable views and EditTexts are toggled, so labels keep their look; ViewGroups are
     * walked even if not clickable, so nested buttons are reached.
     */
    private fun View.setViewsEnabled(enabled: Boolean) {
        if (isClickable || this is EditText) this.isEnabled = enabled
        if (this is ViewGroup) repeat(childCount) { getChildAt(it).setViewsEnabled(enabled) }
    }

    /**
     * Ignored once saving or dismissing has begun. The current category and subtype keys go to
     * selectCatalog so the policy can carry the selection into the new list; when it yields no
     * category, the subtype grid is cleared and hidden.
     */
    private fun applyCatalog(nextCategories: List<FootprintMarkerCategory>) {
        if (committed || dismissRequested || closed) return
        val selection = FootprintCatalogSelectionPolicy.selectCatalog(nextCategories, selectedCategory?.key, selectedSubtype?.key)
        categories = nextCategories
        selectedCategory = selection.category
        selectedSubtype = selection.subtype
        renderCategories()
        selection.category?.let(::renderSubtypes) ?: run {
            binding.markerSubtypeGroup.removeAllViews()
            binding.markerSubtypeScroll.isVisible = false
        }
        updateSheetVisibility()
        // Re-applies the enabled state, because the rows just rendered do not know whether the
        // sheet is currently disabled.
        setInteractive(active)
    }

    /**
     * Tapping the already selected category does nothing. Tapping another one clears the subtype,
     * so Done then insists on a new subtype, and re-renders both rows to move the highlight.
     */
    private fun renderCategories() {
        MarkerCategoryRowRenderer.renderCategories(binding.markerCategoryGroup, selectedCategory?.key, categories) { category ->
            if (!canInteract) return@renderCategories
            if (selectedCategory?.key == category.key) return@renderCategories
            selectedCategory = category
            selectedSubtype = null
            renderCategories()
            renderSubtypes(category)
            updateSheetVisibility()
        }
    }

    /**
     * Re-rendering the grid on each tap is how the selected subtype's highlight moves.
     */
    private fun renderSubtypes(category: FootprintMarkerCategory) {
        binding.markerTypeHint.isVisible = false
        MarkerSubtypeGridRenderer.renderSubtypes(binding.markerSubtypeGroup, category, selectedSubtype?.key) { subtype ->
            if (!canInteract) return@renderSubtypes
            selectedSubtype = subtype
            renderSubtypes(category)
            updateSheetVisibility()
        }
    }

    /**
     * markerOnly shows the bare note field and always shows the categories. The full layout puts
     * them behind the disclosure row. For example, with expanded false and a category chosen, both
     * rows are hidden and the arrow rests at 0°; expanding rotates it to 180° and shows both.
     */
    private fun updateSheetVisibility() {
        if (markerOnly) {
            binding.markerTypeDisclosure.isGone = true
            binding.noteContainer.isVisible = false
            binding.etNoteText.isVisible = true
            binding.markerCategoryGroup.isVisible = true
            binding.markerSubtypeScroll.isVisible = selectedCategory != null
            binding.markerTypeHint.isVisible = false
            return
        }
        binding.markerTypeDisclosure.isVisible = true
        binding.noteContainer.isVisible = true
        binding.etNoteText.isGone = true
        binding.tvAddTextTitle.text = "脚印类型"
        binding.markerTypeArrow.rotation = if (expanded) 180f else 0f
        binding.markerCategoryGroup.isVisible = expanded
        binding.markerSubtypeScroll.isVisible = expanded && selectedCategory != null
        binding.markerTypeHint.isVisible = false
    }

    /**
     * The permission dialog is finished even if the view is gone. takePendingAction consumes the
     * stored action so it cannot fire twice, and the decision is applied only while the fragment
     * is still usable.
     */
    private fun onPermissionResult(granted: Boolean) {
        val activity = activity ?: return
        PermissionManager.finishCameraPermissionRequestX(activity, permissionDialog, granted)
        permissionDialog = null
        val decision = permissionCoordinator.takePendingAction(granted)
        if (isFragmentReady) handleCameraDecision(decision)
    }

    /**
     * In media-only mode a capture already waiting on the camera blocks another one. If the
     * permission launch throws, the pending action is consumed with a denial so the coordinator
     * does not stay stuck.
     */
    private fun handleCameraDecision(decision: CameraCapturePermissionDecision) {
        if (!isFragmentReady) return
        if (isMediaOnlyMode && (pendingPhotoPath != null || pendingVideoPath != null)) return
        if (decision.requestPermission) {
            permissionDialog = PermissionManager.beginCameraPermissionRequestX(requireActivity())
            try {
                permissionLauncher.launch(Manifest.permission.CAMERA)
            } catch (error: Throwable) {
                permissionCoordinator.takePendingAction(false)
                permissionDialog?.dismiss()
                permissionDialog = null
                ToastGlobal.showToast("无法请求相机权限，请重试")
            }
            return
        }
        // A null action means there is nothing to launch, for example a denied permission.
        when (decision.actionToLaunch) {
            CameraCaptureAction.TAKE_PHOTO -> capturePhoto()
            CameraCaptureAction.RECORD_VIDEO -> captureVideo()
            null -> Unit
        }
    }

    /**
     * Because && binds tighter than ||, the pending checks apply only in media-only mode. There,
     * an open photo or video capture, or a queued permission action, drops the request; in the
     * full layout only canInteract is checked.
     */
    private fun requestCapture(action: CameraCaptureAction) {
        if (!canInteract || isMediaOnlyMode && (pendingPhotoPath != null || pendingVideoPath != null || permissionCoordinator.getPendingActionName() != null)) {
            return
        }
        handleCameraDecision(
            permissionCoordinator.requestCapture(action, PermissionManager.hasCameraPermission(requireActivity()))
        )
    }

    private fun requestPhotoCapture() {
        requestCapture(CameraCaptureAction.TAKE_PHOTO)
    }

    /**
     * ALBUM uses request code 5, which onActivityResult handles by taking the first returned path.
     */
    private fun handleMenuAction(action: RecordingCaptureMenuAction) {
        when (action) {
            RecordingCaptureMenuAction.PHOTO -> requestCapture(CameraCaptureAction.TAKE_PHOTO)
            RecordingCaptureMenuAction.VIDEO -> requestCapture(CameraCaptureAction.RECORD_VIDEO)
            RecordingCaptureMenuAction.ALBUM -> mainActivity.pickImageForFragment(this, 5)
        }
    }

    /**
     * The time and a copy of the stamp location are taken at launch, so the EXIF data describes
     * the moment of capture. The full layout hands off to TakePhotoUtils; media-only mode builds
     * the intent itself with request code 81.
     */
    private fun capturePhoto() {
        val imageFile = try {
            createPhotoFile()
        } catch (e: IOException) {
            ToastGlobal.showToast("创建文件失败")
            return
        }
        pendingPhotoTime = System.currentTimeMillis()
        pendingPhotoLocation = stampData?.location?.let(::Location)
        runCatching {
            val uri = FileProvider.getUriForFile(requireContext(), "com.brivelin.sixfootPro.fileprovider", imageFile)
            if (!isMediaOnlyMode) {
                TakePhotoUtils.takePhoto(requireActivity(), uri)
            } else {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                    putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    // Setting the FileProvider URI as clip data makes the read/write grant flags
                    // cover EXTRA_OUTPUT, so the camera app can write the file.
                    clipData = ClipData.newRawUri("recording-photo", uri)
                }
                // When no camera app resolves, this throws into onFailure, which deletes the empty
                // file and clears every pending capture field.
                checkNotNull(intent.resolveActivity(requireContext().packageManager))
                startActivityForResult(intent, 81)
            }
        }.onFailure {
            discardCapture(imageFile.absolutePath)
            pendingPhotoPath = null
            clearPendingCapture()
            ToastGlobal.showToast("无法打开系统相机，请重试")
        }
    }

    /**
     * Always launches its own intent. EXTRA_DURATION_LIMIT is in seconds, so the camera is asked
     * to stop at 15; onActivityResult still checks the real length against RecordingCapturePolicy.
     */
    private fun captureVideo() {
        val videoFile = try {
            createVideoFile()
        } catch (e: IOException) {
            ToastGlobal.showToast("创建文件失败")
            return
        }
        runCatching {
            val uri = FileProvider.getUriForFile(requireContext(), "com.brivelin.sixfootPro.fileprovider", videoFile)
            val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE).apply {
                putExtra(MediaStore.EXTRA_OUTPUT, uri)
                putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                clipData = ClipData.newRawUri("recording-video", uri)
            }
            checkNotNull(intent.resolveActivity(requireContext().packageManager))
            startActivityForResult(intent, REQUEST_VIDEO_CODE)
        }.onFailure {
            discardCapture(videoFile.absolutePath)
            pendingVideoPath = null
            ToastGlobal.showToast("无法打开系统相机，请重试")
        }
    }

    private fun discardCapture(path: String) {
        draftMediaStore.deleteIfOwned(path)
    }

    private fun clearPendingCapture() {
        pendingPhotoTime = 0L; pendingPhotoLocation = null
    }

    /** 目标文件为空时，从相机返回的 Uri 复制内容 */
    private fun copyUriToFile(path: String, uri: Uri?): Boolean {
        // A camera that honoured EXTRA_OUTPUT has already filled the file, so a non-empty file
        // returns true without reading the URI. Otherwise it copies from the returned URI. A null
        // URI, a null stream, an empty copy or any exception gives false.
        val file = File(path)
        if (file.isFile && file.length() > 0L) return true
        if (uri == null) return false
        return runCatching {
            requireContext().contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(file).use { output -> input.copyTo(output) }
            }
            file.isFile && file.length() > 0L
        }.getOrDefault(false)
    }

    /**
     * Location tags are written only when a pending location exists. Date tags are filled only
     * when missing, so a camera's own timestamps are kept. Any failure is logged and returns
     * false, and the caller then discards the photo.
     */
    private fun writeExifLocation(path: String): Boolean = runCatching {
        val exif = ExifInterface(path)
        pendingPhotoLocation?.let { location ->
            exif.setLatLong(location.latitude, location.longitude)
            if (location.hasAltitude()) exif.setAltitude(location.altitude)
        }
        // A zero time, such as after clearPendingCapture or a restore without it, falls back to
        // now.
        val time = pendingPhotoTime.takeIf { it > 0 } ?: System.currentTimeMillis()
        // Locale.US keeps the digits ASCII in the colon-separated EXIF date layout.
        val value = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(Date(time))
        listOf(ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_DATETIME_DIGITIZED).forEach {
            if (exif.getAttribute(it) == null) exif.setAttribute(it, value)
        }
        exif.saveAttributes()
        true
    }.onFailure {
        Trace.d("AddStampDialogFragment", "【添加脚印】写入照片定位信息失败: $path", it)
    }.getOrDefault(false)

    /**
     * Decodes only the bounds, so no pixels are allocated. The file counts as an image when it is
     * non-empty and both dimensions are positive; any exception counts as invalid.
     */
    private fun isValidImage(path: String): Boolean = runCatching {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        NBSBitmapFactoryInstrumentation.decodeFile(path, options)
        File(path).length() > 0L && options.outWidth > 0 && options.outHeight > 0
    }.getOrDefault(false)

    /**
     * Returns null when the source cannot be opened or the duration tag is missing or not numeric;
     * the retriever is released either way.
     */
    private fun readVideoDurationMs(path: String): Long? {
        val retriever = MediaMetadataRetriever()
        return runCatching {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
        }.getOrNull().also {
            retriever.release()
        }
    }

    /**
     * Runs on each view creation in media-only mode before a commit, passing canAcceptMedia to the
     * store as the check for every attached path; this matters when restored paths point at files
     * that have since changed or gone.
     */
    private fun observeMediaValidity() {
        if (isMediaOnlyMode && !committed) draftMediaStore.retainOnly { canAcceptMedia(it) }
    }

    /**
     * Media type 1 is treated as video here and must have a positive duration inside the policy's
     * range; anything else must pass isValidImage.
     */
    private fun canAcceptMedia(path: String): Boolean =
        if (AMapUtils.getMediaType(path) == 1.toByte()) {
            val duration = readVideoDurationMs(path)
            duration != null && duration > 0L &&
                RecordingCapturePolicy.INSTANCE.isDurationInRange(duration)
        } else {
            isValidImage(path)
        }

    /**
     * The first attachment in markerOnly mode moves the sheet to the captured-media layout. The
     * typed note is copied first, because noteEditText switches from etNoteText to etConfirmName
     * once markerOnly is false.
     */
    private fun addMedia(path: String, fromCamera: Boolean) {
        draftMediaStore.record(path, fromCamera, isMediaOnlyMode)
        if (markerOnly) {
            val note = binding.etNoteText.text.toString()
            markerOnly = false
            capturedMedia = true
            expanded = true
            binding.etConfirmName.setText(note)
            binding.noteContainer.isVisible = true
            binding.etNoteText.isGone = true
            binding.markerTypeDisclosure.isVisible = true
            binding.tvSheetTitle.isVisible = true
            binding.tvSheetTitle.text = "保存脚印"
            binding.btnDone.text = "直接保存"
        }
        // Every addition re-expands the type rows, whatever the user had collapsed.
        expanded = true
        updateSheetHeader()
        updateSheetVisibility()
        refreshMediaUi()
    }

    /**
     * The thumbnail strip appears only in the full layout with media. Media-only mode shows the
     * single preview card from bindPreview instead. The adapter is fully rebound because the
     * store's list changed in place.
     */
    private fun refreshMediaUi() {
        binding.mediaSection.isVisible = mediaPaths.isNotEmpty() && !isMediaOnlyMode
        binding.tvAddMediaTitle.text = if (mediaPaths.isEmpty()) "添加视频/照片" else "本次拍摄"
        binding.recyclerView.adapter?.notifyDataSetChanged()
        updateCaptureLabel()
        bindPreview()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun removeMedia(path: String, isVideo: Boolean) {
        if (!canInteract || isMediaOnlyMode) return
        mediaPaths.remove(path)
        refreshMediaUi()
    }

    /**
     * Three labels. With captured media, or markerOnly with media, the button offers a retake.
     * markerOnly with none offers a supplementary shot. Otherwise it just cancels. The content
     * description follows the text for accessibility.
     */
    private fun updateCaptureLabel() {
        binding.btnCancel.text = if (capturedMedia || (markerOnly && mediaPaths.isNotEmpty())) "重新拍摄" else if (markerOnly) "拍摄补充" else "取消"
        binding.btnCancel.contentDescription = binding.btnCancel.text
    }

    /**
     * Outside markerOnly the header gets a 16dp top margin converted with the screen density;
     * markerOnly removes the title and the margin.
     */
    private fun updateSheetHeader() {
        binding.tvSheetTitle.isVisible = !markerOnly
        binding.tvSheetTitle.text = "保存脚印"
        val header = binding.sheetHeader
        val params = header.layoutParams as LinearLayout.LayoutParams
        params.topMargin = if (markerOnly) 0 else (16 * resources.displayMetrics.density).toInt()
        params.bottomMargin = 0
        header.layoutParams = params
    }

    /**
     * Shows the most recent path only in media-only mode. Time comes from stampData or now, and
     * altitude is rounded to whole metres; for example 123.6 shows as 124m. It is blank when the
     * location has no altitude.
     */
    private fun bindPreview() {
        val path = mediaPaths.lastOrNull().takeIf { isMediaOnlyMode }
        binding.capturePreview.isVisible = path != null
        binding.sheetHeader.isVisible = true
        if (path == null) return
        val video = AMapUtils.getMediaType(path) == 1.toByte()
        val request = Glide.with(this).load(File(path))
        if (video) request.frame(0L).into(binding.capturePreviewImage) else request.into(binding.capturePreviewImage)
        binding.capturePreviewVideoBadge.isVisible = video
        binding.capturePreview.contentDescription = if (video) "查看刚刚拍摄的视频" else "查看刚刚拍摄的照片"
        binding.capturePreviewImage.contentDescription = if (video) "本次拍摄的视频" else "本次拍摄的照片"
        val timeMillis = stampData?.time ?: System.currentTimeMillis()
        binding.capturePreviewTime.text = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(Date(timeMillis))
        val location = stampData?.location
        binding.capturePreviewAltitude.text = if (location?.hasAltitude() == true) "海拔 ${String.format(Locale.US, "%.0f", location.altitude)}m" else ""
    }

    /**
     * The navigation inset is added to the padding captured once in onViewCreated, so repeated
     * dispatches do not add up. For example, a base of 24px and an inset of 48px give 72px every
     * time.
     */
    private fun applyBottomInsets(basePadding: Int, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navigationPadding = BottomSafeAreaPolicy.INSTANCE.navigationBarInsetForEdgeToEdge(
            Build.VERSION.SDK_INT,
            insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        )
        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            basePadding + navigationPadding
        )
        return insets
    }

    /**
     * Adds 0.5 before truncating to round; for example 42dp at density 2.75 is 115.5, plus 0.5
     * gives 116px.
     */
    private fun dpToPx(dp: Float, density: Float): Int = (dp * density + .5f).toInt()

    /**
     * Replaces any open preview. A tap on the dim backdrop closes it, while the image is made
     * clickable so taps on it are consumed and do not reach the backdrop.
     */
    private fun showPreview(path: String) {
        if (!canInteract) return
        previewDialog?.dismiss()
        val context = requireContext()
        val video = AMapUtils.getMediaType(path) == 1.toByte()
        val dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        val root = FrameLayout(context).apply {
            setBackgroundColor(Color.argb(209, 0, 0, 0))
            setOnClickListener { dialog.dismiss() }
        }
        val density = resources.displayMetrics.density
        // The side is the smaller of screen width minus 44dp and 350dp, with height 4/3 of it. For
        // example, at 1080px wide and density 3: 948 against 1050 gives 948 by 1264.
        val size = min(resources.displayMetrics.widthPixels - dpToPx(44f, density), dpToPx(350f, density))
        val image = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            background = GradientDrawable().apply {
                cornerRadius = dpToPx(16f, density).toFloat()
                setColor(Color.rgb(223, 228, 225))
            }
            clipToOutline = true
            contentDescription = if (video) "刚刚拍摄的视频" else "刚刚拍摄的照片"
            isClickable = true
        }
        root.addView(image, FrameLayout.LayoutParams(size, size * 4 / 3, Gravity.CENTER))
        val request = Glide.with(this).load(File(path))
        if (video) request.frame(0L).into(image) else request.into(image)
        TextView(context).apply {
            text = "×"
            textSize = 28f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            contentDescription = "关闭照片预览"
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.argb(115, 0, 0, 0))
            }
            setOnClickListener { dialog.dismiss() }
            root.addView(
                this,
                FrameLayout.LayoutParams(
                    dpToPx(42f, density),
                    dpToPx(42f, density),
                    Gravity.TOP or Gravity.END
                ).apply {
                    topMargin = dpToPx(54f, density)
                    rightMargin = dpToPx(18f, density)
                }
            )
        }
        dialog.setContentView(root)
        // The field is cleared only if it still points to this dialog, because a newer preview may
        // already have replaced it.
        dialog.setOnDismissListener { if (previewDialog === dialog) previewDialog = null }
        previewDialog = dialog
        dialog.show()
        dialog.window?.setLayout(-1, -1)
    }

    /**
     * Only media-only drafts are flushed. The pending photo and video paths go along so the store
     * knows which files are still waiting for a camera result.
     */
    private fun saveDraft() {
        if (!isMediaOnlyMode) return
        draftMediaStore.flush(committed, setOfNotNull(pendingPhotoPath, pendingVideoPath))
    }

    /**
     * Opened from the adapter's add tile; of the shared layout's options, only take photo, record
     * video and import photo are shown.
     */
    private fun showTypeChooser() {
        if (!canInteract) return
        val dialog = BottomSheetDialog(requireContext())
        dialog.setOnShowListener {
            val sheet = (it as BottomSheetDialog).findViewById<FrameLayout>(com.velneria.ads.R.id.E1)
            sheet?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_bottom_sheet_card)
            StandardPageSystemBars.applyWhiteNavigationBarSurface(it)
        }
        val dialogView = LayoutInflater.from(context).inflate(R.layout.choose_footprint_type, null)
        val takePhoto = dialogView.findViewById<LinearLayout>(R.id.llTakePhoto)
        val recordVideo = dialogView.findViewById<LinearLayout>(R.id.llRecordVideo)
        val addText = dialogView.findViewById<LinearLayout>(R.id.llText)
        val recordAudio = dialogView.findViewById<LinearLayout>(R.id.llRecordAudio)
        val importPhoto = dialogView.findViewById<LinearLayout>(R.id.llImportPhoto)
        val importVideo = dialogView.findViewById<LinearLayout>(R.id.llImportVideo)
        val imageClose = dialogView.findViewById<ImageView>(R.id.im_close)
        importVideo.isVisible = false
        importPhoto.isVisible = true
        recordVideo.isVisible = true
        addText.isVisible = false
        recordAudio.isVisible = false
        takePhoto.setOnClickListener {
            if (!canInteract) return@setOnClickListener
            requestCapture(CameraCaptureAction.TAKE_PHOTO)
            dialog.dismiss()
        }
        recordVideo.setOnClickListener {
            if (!canInteract) return@setOnClickListener
            requestCapture(CameraCaptureAction.RECORD_VIDEO)
            dialog.dismiss()
        }
        importPhoto.setOnClickListener {
            if (!canInteract) return@setOnClickListener
            mainActivity.importPhotoFromAlbum()
            dialog.dismiss()
        }
        dialog.setContentView(dialogView)
        dialog.show()
        imageClose.setOnClickListener { dialog.dismiss() }
    }

    /**
     * While the keyboard is showing, back only hides it; the next back press dismisses the sheet.
     */
    private fun dismissFromBack() {
        ViewCompat.getRootWindowInsets(binding.root)?.takeIf {
            it.isVisible(WindowInsetsCompat.Type.ime())
        }?.run {
            WindowInsetsControllerCompat(requireActivity().window, binding.root)
                .hide(WindowInsetsCompat.Type.ime())
            return
        }
        dismissFragment()
    }

    /**
     * Idempotent. The draft is saved before controls are disabled. A RecordMainActivityV2 host is
     * asked to hide the sheet through hideAddStampSheet; any other host removes the fragment
     * directly.
     */
    private fun dismissFragment() {
        if (!isAdded || dismissRequested || closed) return
        dismissRequested = true
        saveDraft()
        setInteractive(false)
        val activity = activity
        if (activity is RecordMainActivityV2) {
            activity.hideAddStampSheet(this)
        } else {
            closeFragment()
        }
    }

    /**
     * Final removal, callable by the host. commitAllowingStateLoss lets it run even after instance
     * state was saved. saveFeedback is told the hide animation is over.
     */
    fun closeFragment() {
        if (!isAdded || closed) return
        closed = true
        dismissRequested = true
        saveDraft()
        setInteractive(false)
        saveFeedback?.onAnimationDone()
        parentFragmentManager.beginTransaction()
            .remove(this)
            .commitAllowingStateLoss()
    }

    /**
     * Replaces whatever fragment sits in marker_sheet_host.
     */
    fun show(manager: FragmentManager, tag: String) {
        manager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.marker_sheet_host, this, tag)
            .commit()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (!isFragmentReady) {
            if (requestCode == REQUEST_VIDEO_CODE) {
                pendingVideoPath?.let(::discardCapture)
                pendingVideoPath = null
            } else if (requestCode == 81) {
                pendingPhotoPath?.let(::discardCapture)
                pendingPhotoPath = null
                clearPendingCapture()
            }
            return
        }
        when (requestCode) {
            REQUEST_VIDEO_CODE -> {
                val path = pendingVideoPath
                pendingVideoPath = null
                // Order matters: the file must be filled from the URI before its duration can be
                // read. A video outside the policy's range is deleted with the 15-second message;
                // a cancel or failed copy is deleted silently.
                if (resultCode == Activity.RESULT_OK && path != null && copyUriToFile(path, data?.data)) {
                    val duration = readVideoDurationMs(path)
                    if (duration != null && duration > 0L && RecordingCapturePolicy.INSTANCE.isDurationInRange(duration)) {
                        VideoOrientationUtils.logVideoInfo(path)
                        val rotation = VideoOrientationUtils.getVideoRotation(path)
                        if (rotation != 0) {
                            Trace.debug("AddStampDialogFragment", "检测到视频旋转角度: $rotation°")
                            Trace.debug("AddStampDialogFragment", "视频旋转角度将在上传时发送到服务端")
                        } else {
                            Trace.debug("AddStampDialogFragment", "视频无旋转，角度为0°")
                        }
                        addMedia(path, true)
                        return
                    }
                    discardCapture(path)
                    ToastGlobal.showToast("视频最多录制15秒")
                    return
                }
                path?.let(::discardCapture)
            }
            // Album picks are not added to the owned paths, so discardCapture never removes the
            // user's own file; only the first returned path is used, and only if it decodes as an
            // image.
            5 -> {
                if (data != null && resultCode == Activity.RESULT_OK) {
                    val selected = data.getStringArrayExtra("result_items")?.firstOrNull()
                    if (selected != null) {
                        val file = File(selected)
                        if (isValidImage(file.absolutePath)) {
                            addMedia(file.absolutePath, false)
                        }
                    }
                }
            }
            81 -> {
                val path = pendingPhotoPath
                pendingPhotoPath = null
                // A photo needs a successful result, a filled file, valid bounds and EXIF written.
                // Any failure deletes it, and the pending time and location are cleared on every
                // path.
                if (resultCode == Activity.RESULT_OK && path != null && copyUriToFile(path, data?.data) && isValidImage(path)) {
                    if (writeExifLocation(path)) {
                        addMedia(path, true)
                    } else {
                        discardCapture(path)
                        ToastGlobal.showToast("照片处理失败，请重新拍摄")
                    }
                    clearPendingCapture()
                    return
                }
                path?.let(::discardCapture)
                clearPendingCapture()
            }
        }
    }

    /**
     * Saved state takes priority over the arguments. onSaveInstanceState writes the same ARG and
     * DRAFT keys, so one block restores both a fresh start and a recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionCoordinator.restorePendingAction(savedInstanceState?.getString(STATE_PENDING_CAMERA_ACTION))
        pendingPhotoTime = savedInstanceState?.getLong("pending_photo_time") ?: 0L
        pendingPhotoLocation = savedInstanceState?.getParcelable<Location>("pending_photo_location")
        committed = savedInstanceState?.getBoolean(STATE_COMMITTED_ACTION) ?: false
        dismissRequested = savedInstanceState?.getBoolean(STATE_DISMISS_REQUESTED) ?: false
        val args: Bundle? = savedInstanceState ?: arguments
        if (args != null) {
            // A missing time defaults to now and a missing distance to zero.
            val time = args.getLong(ARG_TIME, System.currentTimeMillis())
            val distance = args.getFloat(ARG_DISTANCE, 0f)
            val location = args.getParcelable<Location>(ARG_LOCATION)
            stampData = StampData(time, distance, location)
            markerOnly = args.getBoolean(ARG_MARKER_ONLY, false)
            capturedMedia = args.getBoolean(ARG_CAPTURED_MEDIA, false)
            expanded = args.getBoolean(DRAFT_EXPANDED, true)
            mediaPaths.addAll(args.getStringArrayList(ARG_MEDIA_PATHS).orEmpty())
            ownedMediaPaths.addAll(args.getStringArrayList(DRAFT_OWNED_MEDIA_PATHS).orEmpty())
            selectedCategory = FootprintMarkerCatalog.findCategory(args.getString(DRAFT_CATEGORY))
            selectedSubtype =
                FootprintMarkerCatalog.findSubtype(selectedCategory?.key, args.getString(DRAFT_SUBTYPE))
            draftNote = args.getString(DRAFT_NOTE)
            // Restored pending paths let a camera result that arrives after recreation still find
            // its file.
            pendingPhotoPath = args.getString(DRAFT_PHOTO_PATH)
            pendingVideoPath = args.getString(DRAFT_VIDEO_PATH)
        }
    }

    /**
     * The inflater is not used; the cached binding root gets bottom-aligned, wrap-height
     * FrameLayout params for the sheet host.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding.root.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM
        )
        return binding.root
    }

    /**
     * Dialogs and popups tied to the window are dismissed. The inset listener is removed because
     * the cached binding root outlives this view. The host container is hidden only for hosts that
     * onViewCreated made visible.
     */
    override fun onDestroyView() {
        actionPopup?.dismiss()
        actionPopup = null
        previewDialog?.dismiss()
        previewDialog = null
        permissionDialog?.dismiss()
        permissionDialog = null
        active = false
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, null)
        if (activity !is RecordMainActivityV2) {
            activity?.findViewById<View>(R.id.marker_sheet_host)?.isVisible = false
        }
        super.onDestroyView()
    }

    /**
     * Uses the argument keys as well, so onCreate restores from either source with one code path;
     * the note comes from whichever field is active.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        permissionCoordinator.getPendingActionName()?.let { outState.putString(STATE_PENDING_CAMERA_ACTION, it) }
        outState.putLong("pending_photo_time", pendingPhotoTime)
        outState.putParcelable("pending_photo_location", pendingPhotoLocation)
        stampData?.let { data ->
            outState.putLong(ARG_TIME, data.time)
            outState.putFloat(ARG_DISTANCE, data.distance)
            outState.putParcelable(ARG_LOCATION, data.location)
        }
        outState.putBoolean(ARG_MARKER_ONLY, markerOnly)
        outState.putBoolean(ARG_CAPTURED_MEDIA, capturedMedia)
        outState.putStringArrayList(ARG_MEDIA_PATHS, ArrayList(mediaPaths))
        outState.putStringArrayList(DRAFT_OWNED_MEDIA_PATHS, ArrayList(ownedMediaPaths))
        outState.putBoolean(DRAFT_EXPANDED, expanded)
        outState.putString(DRAFT_CATEGORY, selectedCategory?.key)
        outState.putString(DRAFT_SUBTYPE, selectedSubtype?.key)
        outState.putString(DRAFT_NOTE, noteEditText.text.toString())
        outState.putString(DRAFT_PHOTO_PATH, pendingPhotoPath)
        outState.putString(DRAFT_VIDEO_PATH, pendingVideoPath)
        outState.putBoolean(STATE_COMMITTED_ACTION, committed)
        outState.putBoolean(STATE_DISMISS_REQUESTED, dismissRequested)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recordActivity = activity as? RecordMainActivityV2
        active = recordActivity == null
        if (recordActivity != null) {
            view.alpha = 1f
            view.translationY = resources.displayMetrics.heightPixels.toFloat()
            if (view.isLaidOut && !view.isLayoutRequested) {
                if (this.view === view) view.translationY = view.height.toFloat()
            } else {
                view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        changedView: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        changedView.removeOnLayoutChangeListener(this)
                        if (this@AddStampDialogFragment.view === changedView) changedView.translationY = changedView.height.toFloat()
                    }
                })
            }
        } else {
            requireActivity().findViewById<View>(R.id.marker_sheet_host)?.isVisible = true
        }
        // Captured before any insets are applied, so applyBottomInsets always starts from the
        // layout's own padding.
        val basePadding = binding.root.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { insetView, insets ->
            applyBottomInsets(basePadding, insetView, insets)
        }
        ViewCompat.requestApplyInsets(binding.root)
        // Tied to the view lifecycle, so the callback is removed with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = dismissFromBack()
        })
        enableTouchDelegate()
        // Renders the cached catalog at once, then refreshes in the background; a successful
        // refresh is applied only if the sheet is still usable, and a failure leaves the cached
        // list.
        applyCatalog(repository.getCategories())
        observeMediaValidity()
        // The restored note is applied once, then cleared so a later view recreation does not
        // overwrite newer text.
        draftNote?.let { noteEditText.setText(it) }
        draftNote = null
        viewLifecycleOwner.lifecycleScope.launch {
            when (val result = repository.refreshIfStale()) {
                is NetworkResult.Success -> if (isFragmentReady) applyCatalog(result.data)
                is NetworkResult.Failure -> Unit
            }
        }
        binding.tvSheetTitle.isVisible = !markerOnly
        binding.tvSheetTitle.text = "保存脚印"
        if (markerOnly) {
            val headerParams = binding.sheetHeader.layoutParams as LinearLayout.LayoutParams
            headerParams.topMargin = 0
            headerParams.bottomMargin = 0
            binding.sheetHeader.layoutParams = headerParams
            val noteParams = binding.etNoteText.layoutParams as LinearLayout.LayoutParams
            noteParams.topMargin = (12 * resources.displayMetrics.density + 0.5f).toInt()
            binding.etNoteText.layoutParams = noteParams
        }
        binding.btnDone.text = if (!markerOnly) "直接保存" else "保存脚印"
        updateSheetHeader()
        updateCaptureLabel()
        binding.noteContainer.isVisible = !markerOnly
        binding.markerTypeDisclosure.isVisible = !markerOnly
        binding.etNoteText.isVisible = markerOnly
        binding.tvAddMediaTitle.text = if (markerOnly) "拍照补充（可选）" else if (mediaPaths.isNotEmpty()) "本次拍摄" else "添加视频/照片"
        binding.mediaSection.isVisible = mediaPaths.isNotEmpty() && !isMediaOnlyMode
        bindPreview()
        renderMediaAndButtons()
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        val spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources.displayMetrics).toInt()
        // The binding and its RecyclerView survive view recreation, so the 5dp spacing decoration
        // is added only once.
        if (binding.recyclerView.itemDecorationCount == 0) {
            binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.right = spacing
                }
            })
        }
        // The adapter shares the live list, so refreshMediaUi's notify reflects store changes. Add
        // and delete are offered only outside media-only mode; item clicks do nothing.
        binding.recyclerView.adapter = MediaAdapter(
            requireContext(),
            mediaPaths,
            !isMediaOnlyMode,
            { _, _ -> },
            { path, isVideo -> removeMedia(path, isVideo) },
            { showTypeChooser() }
        )
        stampData?.let { data ->
            val location = data.location
            Trace.debug(
                "AddStampDialogFragment",
                "【添加脚印】onViewCreated: 当前状态：latitude = ${location?.latitude}, longitude = ${location?.longitude}, altitude = ${location?.altitude}, distance = ${data.distance}"
            )
        }
        // Applies the current enabled state after all views and listeners exist.
        setInteractive(active)
        view.doOnPreDraw {
            if (this.view === view) recordActivity?.showAddStampSheet(this)
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * Posted so the button has been laid out. Its hit area is widened to at least 44dp; for
     * example, a 72px icon at density 3 with a 132px target is grown by 30px on each side.
     */
    private fun enableTouchDelegate() {
        binding.btnClose.post {
            (binding.btnClose.parent as? View)?.let { container ->
                val rect = Rect()
                binding.btnClose.getHitRect(rect)
                val target = (44f * resources.displayMetrics.density).toInt()
                rect.inset(
                    -((target - rect.width()).coerceAtLeast(0) / 2),
                    -((target - rect.height()).coerceAtLeast(0) / 2)
                )
                container.touchDelegate = TouchDelegate(rect, binding.btnClose)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun renderMediaAndButtons() {
        binding.capturePreview.setOnClickListener {
            if (!canInteract) return@setOnClickListener
            mediaPaths.lastOrNull()?.let(::showPreview)
        }
        updateSheetVisibility()
        binding.btnCancel.setOnClickListener {
            if (!canInteract) return@setOnClickListener
            // In media-only mode this button retakes a photo; otherwise it closes the sheet.
            if (isMediaOnlyMode) requestPhotoCapture() else dismissFragment()
        }
        var longPressTriggered = false
        // Fired 350ms after a press in media-only mode; it opens the hold menu, and later touch
        // events go to that popup.
        val longPressStarted = Runnable {
            if (canInteract && isMediaOnlyMode) {
                longPressTriggered = true
                actionPopup?.dismiss()
                val popup = RecordingCaptureActionPopup(requireContext())
                popup.showHoldActionMenu(
                    anchor = binding.btnCancel,
                    onTap = { handleMenuAction(RecordingCaptureMenuAction.PHOTO) },
                    supportsVideo = true,
                    onMenuAction = ::handleMenuAction
                )
                actionPopup = popup
            }
        }
        // Outside media-only mode it returns false so normal click handling applies. Otherwise it
        // consumes every event, stops the parent from stealing the gesture, and clicks on release
        // only if no long press fired and the finger is still inside the button.
        binding.btnCancel.setOnTouchListener { view, event ->
            if (!isMediaOnlyMode) return@setOnTouchListener false
            if (actionPopup?.handleTouchEvent(event) == true) {
                if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                    view.parent?.requestDisallowInterceptTouchEvent(false)
                }
                return@setOnTouchListener true
            }
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    view.parent?.requestDisallowInterceptTouchEvent(true)
                    longPressTriggered = false
                    view.postDelayed(longPressStarted, 350L)
                }
                MotionEvent.ACTION_UP -> {
                    view.removeCallbacks(longPressStarted)
                    view.parent?.requestDisallowInterceptTouchEvent(false)
                    if (!longPressTriggered && event.x in 0f..view.width.toFloat() && event.y in 0f..view.height.toFloat()) view.performClick()
                }
                MotionEvent.ACTION_CANCEL -> {
                    view.removeCallbacks(longPressStarted)
                    view.parent?.requestDisallowInterceptTouchEvent(false)
                    actionPopup?.dismiss()
                }
            }
            true
        }
        // In media-only mode the touch listener consumes all events, so this runs through
        // performLongClick, such as an accessibility action, instead of the finger timer.
        binding.btnCancel.setOnLongClickListener {
            if (canInteract && isMediaOnlyMode) {
                actionPopup?.dismiss()
                val popup = RecordingCaptureActionPopup(requireContext())
                popup.showActionMenu(
                    anchor = binding.btnCancel,
                    onTap = { handleMenuAction(RecordingCaptureMenuAction.PHOTO) },
                    supportsVideo = true,
                    onMenuAction = ::handleMenuAction
                )
                actionPopup = popup
            }
            true
        }
        binding.btnCancel.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = Unit

            // Removing the runnable on detach stops a queued long press from opening a popup on a
            // detached button.
            override fun onViewDetachedFromWindow(v: View) {
                v.removeCallbacks(longPressStarted)
            }
        })
        binding.btnClose.setOnClickListener { if (canInteract) dismissFragment() }
        // Collapsing is available only in the full layout; markerOnly always shows the categories.
        binding.markerTypeDisclosure.setOnClickListener {
            if (!canInteract) return@setOnClickListener
            if (!markerOnly) {
                expanded = !expanded
                updateSheetVisibility()
            }
        }
        // Rejects a category without a subtype, and a save with no subtype, no text and no media.
        // The activity may still refuse through prepareFootprintSave. After that, committed is set
        // and owned paths are forgotten so the saved media are no longer the draft's, then the
        // save runs and the sheet is dismissed.
        binding.btnDone.setOnClickListener {
            if (!canInteract) return@setOnClickListener
            val edit = noteEditText
            if (selectedCategory != null && selectedSubtype == null) { ToastGlobal.showToast("请选择具体脚印类型"); return@setOnClickListener }
            if (selectedSubtype == null && edit.text.isBlank() && mediaPaths.isEmpty()) { ToastGlobal.showToast("请选择类型、输入文字或补充照片后再保存"); return@setOnClickListener }
            val activity = mainActivity
            if (!activity.prepareFootprintSave(this)) return@setOnClickListener
            committed = true
            draftMediaStore.forgetOwnedPaths(); setInteractive(false)
            // The success toast is skipped when the activity is finishing or destroyed by the time
            // saving completes.
            val callback = FootprintSaveFeedback { if (!activity.isFinishing && !activity.isDestroyed) ToastGlobal.showToast(activity.getString(R.string.save_succ)) }
            saveFeedback = callback
            // Without stampData the save omits location and distance.
            stampData?.let { data ->
                activity.saveFootprint(
                    edit.text.toString().trim(), mediaPaths, data.location, data.distance,
                    selectedCategory?.key, selectedSubtype?.key, callback::onSaved
                )
            } ?: activity.saveFootprint(
                edit.text.toString().trim(), mediaPaths,
                categoryKey = selectedCategory?.key,
                subtypeKey = selectedSubtype?.key,
                onSaved = callback::onSaved
            )
            dismissFragment()
        }
    }

    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * Shows each media path as a rounded thumbnail; when editable, an add tile follows the last
     * item.
     */
    class MediaAdapter(
        private val context: Context,
        private val mediaPaths: List<String>,
        private val editable: Boolean = true,
        private val onItemClick: (String, Boolean) -> Unit,
        private val onItemDelete: (String, Boolean) -> Unit,
        private val onAddItem: () -> Unit
    ) : RecyclerView.Adapter<MediaAdapter.MediaViewHolder>() {

        /**
         * For example, two paths in an editable list give three items, and position 2 is the add
         * tile.
         */
        override fun getItemCount(): Int = mediaPaths.size + if (editable) 1 else 0

        override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
            // position equals the list size only when editable adds the extra tile; that tile
            // hides the image, play icon and delete button.
            if (position == mediaPaths.size) {
                holder.addButton.isVisible = true
                holder.playIcon.isVisible = false
                holder.deleteButton.isVisible = false
                holder.imageView.isVisible = false
                holder.addButton.setOnClickListener { onAddItem() }
                return
            }
            holder.addButton.isVisible = false
            holder.deleteButton.isVisible = editable
            holder.imageView.isVisible = true
            val path = mediaPaths[position]
            // Media type 1 is treated as video: its first frame is loaded and a play icon shown.
            val isVideo = AMapUtils.getMediaType(path) == 1.toByte()
            if (isVideo) {
                Glide.with(context).load(File(path)).frame(0L)
                    .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), RoundedCorners(20))))
                    .into(holder.imageView)
                holder.playIcon.isVisible = true
            } else {
                Glide.with(context).load(path)
                    .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), RoundedCorners(20))))
                    .into(holder.imageView)
                holder.playIcon.isVisible = false
            }
            holder.itemView.setOnClickListener { onItemClick(path, isVideo) }
            holder.deleteButton.isVisible = editable
            // The listener is cleared when not editable, so a recycled holder cannot keep an old
            // delete action.
            holder.deleteButton.setOnClickListener(
                if (editable) View.OnClickListener { onItemDelete(path, isVideo) } else null
            )
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.stamp_image_item, parent, false)
            return MediaViewHolder(view)
        }

        class MediaViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val imageView: ImageView = view.findViewById(R.id.imageView)
            val playIcon: ImageView = view.findViewById(R.id.playIcon)
            val deleteButton: ImageView = view.findViewById(R.id.iv_delete)
            val addButton: FrameLayout = view.findViewById(R.id.btn_add_photo)
        }
    }

    /**
     * The ARG and DRAFT keys are shared by the arguments and the saved state; the STATE keys are
     * written only on save.
     */
    companion object {
        const val TAG = "AddStampDialogFragment"
        const val ARG_TIME = "arg_time"
        const val ARG_DISTANCE = "arg_distance"
        const val ARG_LOCATION = "arg_location"
        const val ARG_MARKER_ONLY = "arg_marker_only"
        const val ARG_CAPTURED_MEDIA = "arg_captured_media"
        const val ARG_MEDIA_PATHS = "arg_media_paths"
        const val DRAFT_OWNED_MEDIA_PATHS = "draft_owned_media_paths"
        const val DRAFT_CATEGORY = "draft_category"
        const val DRAFT_SUBTYPE = "draft_subtype"
        const val DRAFT_NOTE = "draft_note"
        const val DRAFT_EXPANDED = "draft_expanded"
        const val DRAFT_PHOTO_PATH = "draft_photo_path"
        const val DRAFT_VIDEO_PATH = "draft_video_path"
        const val STATE_PENDING_CAMERA_ACTION = "state_pending_camera_action"
        const val STATE_COMMITTED_ACTION = "state_committed_action"
        const val STATE_DISMISS_REQUESTED = "state_dismiss_requested"
        /**
         * Request code for the video intent; photo capture uses 81 and album picks 5.
         */
        const val REQUEST_VIDEO_CODE = 2
        /**
         * A new sheet with no media in the full layout.
         */
        fun createNew(data: StampData) = createInstance(data, false, false, emptyList())
        /**
         * Starts in markerOnly mode with no media; addMedia later switches it to the
         * captured-media layout.
         */
        fun createMarkerOnly(data: StampData) = createInstance(data, true, false, emptyList())

        /** markerAdded 为 true 时，该媒体文件记为草稿所有。 */
        fun createForMedia(data: StampData, mediaPath: String, markerAdded: Boolean = false) =
            createInstance(data, markerOnly = false, capturedMedia = true, mediaPaths = listOf(mediaPath), ownedMediaPaths = if (markerAdded) listOf(mediaPath) else emptyList())
        /**
         * Packs the stamp data, mode flags and path lists into the arguments bundle that onCreate
         * reads when there is no saved state.
         */
        private fun createInstance(
            data: StampData,
            markerOnly: Boolean,
            capturedMedia: Boolean,
            mediaPaths: List<String>,
            ownedMediaPaths: List<String> = emptyList()
        ) = AddStampDialogFragment().apply {
            arguments = Bundle().apply {
                putLong(ARG_TIME, data.time); putFloat(ARG_DISTANCE, data.distance); putParcelable(ARG_LOCATION, data.location)
                putBoolean(ARG_MARKER_ONLY, markerOnly); putBoolean(ARG_CAPTURED_MEDIA, capturedMedia)
                putStringArrayList(ARG_MEDIA_PATHS, ArrayList(mediaPaths)); putStringArrayList(DRAFT_OWNED_MEDIA_PATHS, ArrayList(ownedMediaPaths))
            }
        }
    }
}
