/*
 * Binds a cover-selection view model to an ImageView. While the fragment's view is started, it
 * collects UI state, toggles a reading indicator, forwards errors, and decodes the candidate or
 * staged cover file with Glide into a small rounded bitmap. coverPath and pendingTarget track the
 * decode in flight, while loadedPath and displayedTarget track the one on screen, so stale or
 * repeated results are dropped. pickCover asks for storage permission and opens a single-image
 * picker. destroy must be called when the view goes away, to stop collection and clear both
 * targets.
 */
package com.brivelin.sixfootPro.biz.tracksync

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cndroid.pickimagelib.PickupImageBuilder
import com.brivelin.sixfootPro.biz.record2.dpToPx
import com.brivelin.sixfootPro.utils.ImageLoader
import com.brivelin.v2.PermissionManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File

/**维护一代 Glide 绑定，并由协程作用域生命周期回收。*/
internal class TrackCoverSelectionBinding(
    private val fragment: Fragment,
    private val viewModel: TrackCoverSelectionViewModel,
    private val imageView: ImageView,
    private val activeTrackId: () -> Long,
    private val showReading: (Boolean) -> Unit,
    private val showFailure: (String) -> Unit
) {
    private val requestManager = Glide.with(fragment)
    private val collectJob: Job
    private var pendingTarget: CustomTarget<Bitmap>? = null
    private var displayedTarget: CustomTarget<Bitmap>? = null
    private var coverPath: String? = null
    private var loadedPath: String? = null
    private var destroyed = false
    private var reading = false

    init {
        // Collection is tied to the view lifecycle and restarts on each STARTED, so state emitted
        // while stopped is not drawn.
        collectJob = fragment.viewLifecycleOwner.lifecycleScope.launch {
            fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    val trackId = state.editingTrackId
                    // State counts only for a positive editing id equal to the active track; an id
                    // of 0, or another track's id, hides the indicator and skips the rest.
                    val stateTrackId = trackId > 0L && trackId == activeTrackId()
                    val readingVisible = stateTrackId && state.hasAnySource()
                    // showReading runs only when visibility actually changes.
                    if (reading != readingVisible) {
                        reading = readingVisible
                        showReading(readingVisible)
                    }
                    if (!stateTrackId) return@collect
                    state.error?.let { message ->
                        viewModel.clearError(message)
                        showFailure(message)
                    }
                    // A picker candidate takes priority over the staged path; fromPicker is true
                    // only when the candidate was chosen.
                    val path = state.candidatePath ?: state.stagedPath
                    // Skips a path already decoding (coverPath) or already shown (loadedPath), so
                    // repeated emissions do not start new decodes.
                    if (path != null && path != coverPath && path != loadedPath) {
                        decodeCover(path, state.toIdentity(), state.candidatePath == path)
                    }
                }
            }
        }
    }

    fun destroy() {
        destroyed = true
        collectJob.cancel()
        // Clearing both targets stops the in-flight load and releases the displayed bitmap's
        // request.
        pendingTarget?.let(requestManager::clear)
        displayedTarget?.let(requestManager::clear)
        pendingTarget = null
        displayedTarget = null
        if (reading) showReading(false)
    }

    private fun decodeCover(path: String, identity: TrackCoverSelectionIdentity, fromPicker: Boolean) {
        // Only one decode is pending at a time; a newer path replaces the older request.
        pendingTarget?.let(requestManager::clear)
        coverPath = path
        // 64 dp in pixels, e.g. density 2.75 gives 176 px; kept at least 1 so the target size is
        // valid.
        val dp = (64f * fragment.resources.displayMetrics.density).toInt().coerceAtLeast(1)
        val target = object : CustomTarget<Bitmap>(dp, dp) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Drops results from a decode that was superseded or arrived after destroy.
                if (destroyed || coverPath != path) return
                val currentIdentity = viewModel.uiState.value.toIdentity()
                // 仅当解码结果仍属于当前行程与当前选择时才显示
                if (currentIdentity == identity && identity.trackId == activeTrackId() &&
                    (!fromPicker || viewModel.onDecodeSucceeded(identity, path, activeTrackId()))
                ) {
                    // Clears any request bound to the view first; the previous displayed target is
                    // cleared only after the new bitmap is set.
                    requestManager.clear(imageView)
                    imageView.setImageBitmap(resource)
                    displayedTarget?.let(requestManager::clear)
                    displayedTarget = this
                    loadedPath = path
                    pendingTarget = null
                    coverPath = null
                    return
                }
                // A rejected picker result is reported as a failure; Glide forbids clearing a
                // target inside its own callback, so the clear is posted.
                if (fromPicker) viewModel.onDecodeFailed(identity, path)
                imageView.post { requestManager.clear(this) }
                coverPath = null
                pendingTarget = null
            }

            override fun onLoadCleared(placeholder: Drawable?) = Unit

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // Stale failures are ignored; a picker candidate reports a decode failure, while a
                // staged file reports it as lost.
                if (!destroyed && coverPath == path) {
                    coverPath = null
                    pendingTarget = null
                    if (fromPicker) viewModel.onDecodeFailed(identity, path)
                    else viewModel.onStagedFileLost(path)
                }
            }
        }
        pendingTarget = target
        requestManager.asBitmap()
            .load(File(path))
            .apply(
                RequestOptions.bitmapTransform(
                    MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(dpToPx(10, fragment.requireContext()))
                    )
                )
            )
            .into(target)
    }

    fun pickCover() {
        // A null identity means no picker request was granted, so nothing is opened.
        val identity = viewModel.requestPicker(activeTrackId()) ?: return
        PermissionManager.requestStoragePermissionX(
            fragment.requireActivity(),
            message = "导入行程照片，需要使用到您相册的功能，涉及到图片存储",
            onAllGranted = {
                if (destroyed || !fragment.isAdded || !viewModel.isPickerPendingFor(identity, activeTrackId())) {
                    viewModel.onPickerCancelled(identity)
                    return@requestStoragePermissionX
                }
                try {
                    PickupImageBuilder.with(fragment).setTitle("选择要导入的脚印").setMaxFileSize(0L).setMaxChosenLimit(1)
                        .start(ImageLoader(), 7)
                } catch (e: Throwable) {
                    // If launching the picker throws, a result with null values is reported for
                    // the active track.
                    viewModel.onPickerResult(true, null, null, activeTrackId())
                }
            },
            onDenied = { viewModel.onPickerCancelled(identity) }
        )
    }
}
