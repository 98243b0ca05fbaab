/*
 * Shows a full-screen dialog that lists one track's unmarked photos in a grid, lets the user pick
 * any number of them, and applies a single category, subtype and optional description to all of
 * them at once. Loading starts from the storage-permission callbacks. `loadPhotos` fills `photos`
 * and prunes `selectedIds`. Cell taps and the tool buttons change `selectedIds`, and
 * `updateSelectionUi` pushes that set into `PhotoAdapter`, which rebinds only the cells whose
 * state flipped. The category list is read locally first and then replaced by a refresh that tries
 * to keep the current choice. Applying marks linked footprints through the repository, hands album
 * photos to the host activity, then clears the choices and reloads.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.brivelin.core.network.NetworkResult
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.DialogBatchOrganizeFootprintsBinding
import com.brivelin.sixfoot.databinding.ItemBatchFootprintPhotoBinding
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.footprint.v5.FootprintTypeCatalogProvider
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.marker.BatchFootprintSelectionPolicy
import com.brivelin.sixfootPro.biz.record2.marker.FootprintCatalogSelectionPolicy
import com.brivelin.sixfootPro.biz.record2.marker.FootprintMarkerCatalog
import com.brivelin.sixfootPro.biz.record2.marker.FootprintMarkerCategory
import com.brivelin.sixfootPro.biz.record2.marker.FootprintMarkerRepository
import com.brivelin.sixfootPro.biz.record2.marker.FootprintMarkerSubtype
import com.brivelin.sixfootPro.biz.record2.marker.MarkerCategoryRowRenderer
import com.brivelin.sixfootPro.biz.record2.marker.MarkerSubtypeGridRenderer
import com.brivelin.sixfootPro.biz.record2.marker.UnmarkedFootprintPhoto
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.PermissionType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * 批量整理足迹弹窗
 *
 * 全屏展示当前轨迹下未标注的照片网格，用户可多选后统一应用一级和二级标记。
 */
class BatchOrganizeFootprintsDialogFragment : DialogFragment() {

    /**
     * Lazy, so that `onCreateView`, `onStart` and every handler share one binding, inflated from
     * the fragment's own inflater with no parent.
     */
    private val binding: DialogBatchOrganizeFootprintsBinding by lazy {
        DialogBatchOrganizeFootprintsBinding.inflate(layoutInflater)
    }

    /**
     * A single repository instance serves photo loading, the recording time range and marker
     * writes for the fragment's whole life.
     */
    private val markerRepository = FootprintMarkerRepository()

    private var photos: List<UnmarkedFootprintPhoto> = emptyList()
    /**
     * Ids of the picked photos. A set lets a tap toggle membership, and after each load it keeps
     * only ids that are still in `photos`.
     */
    private val selectedIds = mutableSetOf<Long>()
    /**
     * Starts from the static catalog. `onViewCreated` replaces it with the type catalog
     * repository's list, and a successful refresh replaces it again.
     */
    private var categories: List<FootprintMarkerCategory> = FootprintMarkerCatalog.getCategories()
    private var selectedCategory: FootprintMarkerCategory? = null
    /**
     * Set only through a category's subtype grid or through the selection policy, and cleared
     * whenever a different category is picked.
     */
    private var selectedSubtype: FootprintMarkerSubtype? = null
    /**
     * Built at field initialisation. Its click callback toggles the tapped photo's id in
     * `selectedIds`.
     */
    private val photoAdapter = PhotoAdapter(onClick = ::toggleSelection)

    /**
     * Read from the arguments on every access. `requireArguments` throws when none were set, so
     * the fragment is expected to come from `newInstance`.
     */
    private val trackId: Long
        get() = requireArguments().getLong(TRACK_ID_KEY)

    private val typeCatalogRepository by lazy { FootprintTypeCatalogProvider.getRepository(requireContext()) }

    /**
     * Gives the dialog window a white background to match the white system bars set in `onStart`.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), com.velneria.ads.R.style.q9).apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    /**
     * Stretches the window to full screen and lets content draw behind the system bars. Because of
     * this, insets are applied by hand in `applyWindowInsets`, and the light-appearance flags give
     * dark bar icons on the white bars. `requestApplyInsets` re-dispatches insets after these
     * window changes.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            WindowCompat.setDecorFitsSystemWindows(this, false)
            statusBarColor = Color.WHITE
            navigationBarColor = Color.WHITE
            WindowCompat.getInsetsController(this, decorView).apply {
                isAppearanceLightStatusBars = true
                isAppearanceLightNavigationBars = true
            }
            ViewCompat.requestApplyInsets(binding.root)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Three photos per row.
        binding.photoGrid.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.photoGrid.adapter = photoAdapter
        // Insets handling is installed before any layout pass, so the captured base paddings are
        // the layout's own values.
        setupWindowInsets()
        // The panel's height changes when the subtype row appears or disappears, so the grid's
        // bottom margin must follow it.
        binding.markerPanel.addOnLayoutChangeListener(::adjustBottomMargin)
        // The locally available categories are shown immediately. The network refresh below may
        // later replace them.
        categories = typeCatalogRepository.getCategories()
        updateCategoryRow()
        // Scoped to the view lifecycle, so a refresh finishing after the view is gone is dropped.
        // On failure the local list simply stays.
        viewLifecycleOwner.lifecycleScope.launch {
            when (val result = typeCatalogRepository.refreshIfStale()) {
                is NetworkResult.Success -> applyCategories(result.data)
                is NetworkResult.Failure -> Unit
            }
        }
        binding.backButton.setOnClickListener(::onDismissClick)
        binding.finishButton.setOnClickListener(::onBackClick)
        binding.selectAllButton.setOnClickListener(::onSelectAllClick)
        binding.autoMatchButton.setOnClickListener(::onAutoMatchClick)
        binding.clearTopButton.setOnClickListener(::onClearClick)
        binding.clearButton.setOnClickListener(::onClearClick)
        binding.applyButton.setOnClickListener(::onApplyClick)
        // Photos are loaded only from the permission callbacks, never directly here.
        requestStoragePermission()
    }

    /**
     * The previous keys go into the policy, and whatever category and subtype it returns become
     * the current choice before the row is redrawn.
     */
    private fun applyCategories(updatedCategories: List<FootprintMarkerCategory>) {
        // 分类目录刷新后尽量保留原有选择
        val selection = FootprintCatalogSelectionPolicy.selectCatalog(
            updatedCategories,
            selectedCategory?.key,
            selectedSubtype?.key
        )
        categories = updatedCategories
        selectedCategory = selection.category
        selectedSubtype = selection.subtype
        updateCategoryRow()
        val category = selection.category
        // With a surviving category, its subtype grid is redrawn. Otherwise the subtype row is
        // emptied and hidden so no stale subtypes stay tappable.
        if (category != null) {
            showSubtypes(category)
            return
        }
        binding.markerSubtypeGroup.removeAllViews()
        binding.markerSubtypeScroll.visibility = View.GONE
    }

    /**
     * The base paddings are captured once, so repeated inset dispatches add the bar sizes to the
     * same base instead of piling up. For example, a base top of 16 px with a 24 px status bar
     * stays 40 px on every dispatch.
     */
    private fun setupWindowInsets() {
        val initialPadding = binding.batchContent.paddingTop
        val initialPanelPadding = binding.markerPanel.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            applyWindowInsets(initialPadding, initialPanelPadding, insets)
        }
        ViewCompat.requestApplyInsets(binding.root)
    }

    /**
     * Both outcomes load photos. Granted reads accessible album photos, and denied falls back to
     * photos already stored for the track.
     */
    private fun requestStoragePermission() {
        PermissionManager.requestStoragePermissionX(
            activity = requireActivity(),
            type = PermissionType.STORAGE_IMAGES,
            title = "相册权限使用说明",
            message = "批量整理照片需要访问相册。建议选择“允许访问所有照片”；仅授权部分照片时，只能展示您已允许访问的内容。",
            canDirectRequest = true,
            onAllGranted = ::onPermissionGranted,
            onDenied = ::onPermissionDenied
        )
    }

    private fun onPermissionGranted() {
        loadPhotos(canAccessAllPhotos = true)
    }

    private fun onPermissionDenied() {
        loadPhotos(canAccessAllPhotos = false)
    }

    /**
     * The default, used by the reload after applying, is recomputed from whether image permission
     * would still need requesting. A failure only shows a toast and keeps the previous list and
     * selection.
     */
    private fun loadPhotos(
        canAccessAllPhotos: Boolean = !PermissionManager.shouldRequestImagePermissionBeforePicker(requireActivity())
    ) {
        lifecycleScope.launch {
            runCatching {
                if (canAccessAllPhotos) markerRepository.loadAccessibleTrackPhotos(requireContext(), trackId)
                else markerRepository.loadTrackPhotos(trackId)
            }
                .onSuccess { loaded ->
                    photos = loaded
                    // Drops selections that are no longer loaded. For example, selected {1, 2, 5}
                    // with loaded ids {1, 2, 3} becomes {1, 2}.
                    selectedIds.retainAll(photos.map { it.id }.toSet())
                    // Hands the adapter a full list and a copy of the selection. The following
                    // `updateSelectionUi` then finds no flipped cells and only refreshes the
                    // labels.
                    photoAdapter.submitPhotos(photos, selectedIds)
                    updateSelectionUi()
                }
                .onFailure { ToastGlobal.showToast("未标记照片加载失败") }
        }
    }

    /**
     * Highlights at most one of the two tool buttons. Passing null, as after a manual tap or a
     * clear, resets both to the plain style.
     */
    private fun updateToolHighlight(selected: View?) {
        listOf(binding.selectAllButton, binding.autoMatchButton).forEach { button ->
            val isSelected = button === selected
            button.setBackgroundResource(
                if (isSelected) R.drawable.bg_batch_tool_selected else R.drawable.bg_batch_tool
            )
            button.setTextColor(Color.parseColor(if (isSelected) "#4DBF7C" else "#2C342F"))
        }
    }

    private fun toggleSelection(id: Long) {
        // `add` returns false when the id is already present, so a second tap removes it. Any
        // manual change drops the tool highlight because the selection no longer reflects that
        // tool.
        if (!selectedIds.add(id)) selectedIds.remove(id)
        updateToolHighlight(null)
        updateSelectionUi()
    }

    /**
     * The apply button label switches between the prompt text and the count of photos it would
     * mark.
     */
    private fun updateSelectionUi() {
        photoAdapter.updateSelection(selectedIds)
        binding.selectedCountText.text = "已选 ${selectedIds.size} 张"
        binding.applyButton.text = if (selectedIds.isEmpty()) "选择照片后应用" else "应用标记到 ${selectedIds.size} 张照片"
    }

    private fun updateCategoryRow() {
        MarkerCategoryRowRenderer.renderCategories(
            container = binding.markerCategoryGroup,
            selectedKey = selectedCategory?.key,
            categories = categories,
            onSelected = ::onCategorySelected
        )
    }

    /**
     * Changing the category always discards the subtype, so the user must pick a subtype again
     * before applying.
     */
    private fun onCategorySelected(category: FootprintMarkerCategory) {
        selectedCategory = category
        selectedSubtype = null
        updateCategoryRow()
        showSubtypes(category)
    }

    /**
     * The renderer redraws the whole grid with the current subtype highlighted.
     * `onSubtypeSelected` calls this again to move the highlight.
     */
    private fun showSubtypes(category: FootprintMarkerCategory) {
        binding.markerSubtypeScroll.visibility = View.VISIBLE
        MarkerSubtypeGridRenderer.renderSubtypes(
            container = binding.markerSubtypeGroup,
            category = category,
            selectedKey = selectedSubtype?.key,
            onSelected = { subtype -> onSubtypeSelected(category, subtype) }
        )
    }

    private fun onSubtypeSelected(category: FootprintMarkerCategory, subtype: FootprintMarkerSubtype) {
        selectedSubtype = subtype
        showSubtypes(category)
    }

    /**
     * Checks run in order: at least one photo first, then both marker levels. Each failure shows
     * its own toast and writes nothing.
     */
    private fun applyMarkers() {
        if (selectedIds.isEmpty()) {
            ToastGlobal.showToast("请先选择照片")
            return
        }
        val category = selectedCategory
        val subtype = selectedSubtype
        if (category == null || subtype == null) {
            ToastGlobal.showToast("请选择一级和二级标记")
            return
        }

        // The targets and the description are captured before launching, so edits made while the
        // coroutine runs do not change what gets applied.
        val targetPhotos = photos.filter { selectedIds.contains(it.id) }
        val text = binding.nameEdit.text.toString()
        lifecycleScope.launch {
            runCatching {
                // Only photos already linked to a footprint are marked directly. The set collapses
                // duplicate footprint ids.
                val linkedFootprintIds = targetPhotos.mapNotNull { it.footprintId }.toSet()
                val markedCount = markerRepository.applyMarker(
                    footprintIds = linkedFootprintIds,
                    category = category.key,
                    subtype = subtype.key,
                    description = text
                )
                // Photos are chosen for import by `albumUri` alone, whatever their `footprintId`.
                val imported = markerRepository.prepareAlbumImports(
                    requireContext(),
                    targetPhotos.filter { it.albumUri != null }
                )
                // Returns both results so the success branch can combine their counts.
                markedCount to imported
            }.onSuccess { (markedCount, imported) ->
                val host = activity as? RecordMainActivityV2
                // Imports need a `RecordMainActivityV2` host. Without one, or with nothing
                // imported, only the directly marked count is reported.
                if (imported.isNotEmpty() && host != null) {
                    val stampData = host.resolveStampData()
                    // 照片缺少坐标时用当前记录位置补全
                    val preparedImports = imported.map { footprint ->
                        if (footprint.latitude == 0.0 || footprint.longitude == 0.0) {
                            // A photo whose latitude or longitude is exactly 0.0 gets every
                            // location field from the current stamp data, and each falls back to
                            // zero when no stamp or location is available.
                            footprint.copy(
                                latitude = stampData?.location?.latitude ?: 0.0,
                                longitude = stampData?.location?.longitude ?: 0.0,
                                altitude = stampData?.location?.altitude ?: 0.0,
                                accuracy = stampData?.location?.accuracy ?: 0f,
                                bearing = stampData?.location?.bearing ?: 0f,
                                distance = stampData?.distance ?: 0f
                            )
                        } else {
                            footprint
                        }
                    }
                    // The host reports how many album photos it matched, and that number is added
                    // to the directly marked count for the final toast.
                    host.matchAlbumPhotosToTrack(
                        photos = preparedImports,
                        description = text,
                        markerCategory = category.key,
                        markerSubtype = subtype.key
                    ) { importedCount ->
                        onMarkApplied(markedCount + importedCount, subtype)
                    }
                } else {
                    onMarkApplied(markedCount, subtype)
                }
            }.onFailure {
                // An exception from either repository call lands here. Selection and marker
                // choices are left unchanged, so the user can retry.
                ToastGlobal.showToast("批量标注失败")
            }
        }
    }

    /**
     * Clears the photo selection, marker choice, description and subtype row, then asks the host
     * to refresh its map. The count text and cell checks update once `loadPhotos` succeeds and
     * calls `updateSelectionUi`.
     */
    private fun onMarkApplied(markedCount: Int, subtype: FootprintMarkerSubtype) {
        ToastGlobal.showToast("${subtype.label}已标注到${markedCount}张照片，可继续选择")
        selectedIds.clear()
        selectedCategory = null
        selectedSubtype = null
        binding.nameEdit.text?.clear()
        updateCategoryRow()
        binding.markerSubtypeGroup.removeAllViews()
        binding.markerSubtypeScroll.visibility = View.GONE
        (activity as? RecordMainActivityV2)?.refreshMapOverlay()
        loadPhotos()
    }

    /**
     * Keeps its own copy of the selection so `updateSelection` can compare old and new state per
     * cell.
     */
    class PhotoAdapter(
        private val onClick: (Long) -> Unit
    ) : RecyclerView.Adapter<PhotoAdapter.Holder>() {

        private var photos: List<UnmarkedFootprintPhoto> = emptyList()
        private var selectedIds: Set<Long> = emptySet()

        init {
            // Stable ids come from photo ids, so RecyclerView can match cells across full
            // refreshes.
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long = photos[position].id

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val itemBinding = ItemBatchFootprintPhotoBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return Holder(itemBinding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind(photos[position], selectedIds.contains(photos[position].id), onClick)
        }

        /**
         * A selection payload refreshes only the tag, check mark and stroke, without reloading the
         * image. Any other payload falls through to the full bind.
         */
        override fun onBindViewHolder(holder: Holder, position: Int, payloads: List<Any>) {
            if (PAYLOAD_SELECTION in payloads) {
                holder.bindSelectionState(photos[position], selectedIds.contains(photos[position].id))
            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        }

        override fun getItemCount(): Int = photos.size

        fun submitPhotos(photos: List<UnmarkedFootprintPhoto>, selectedIds: Set<Long>) {
            this.photos = photos
            this.selectedIds = selectedIds.toSet()
            // Used for whole-list changes, where a per-item diff is not computed.
            notifyDataSetChanged()
        }

        /**
         * Notifies only the positions whose membership flipped. For example, old {1, 2} and new
         * {2, 3} over photos [1, 2, 3] notify positions 0 and 2.
         */
        fun updateSelection(selectedIds: Set<Long>) {
            val oldSelected = this.selectedIds
            val newSelected = selectedIds.toSet()
            val changed = photos.indices.filter { index ->
                oldSelected.contains(photos[index].id) != newSelected.contains(photos[index].id)
            }
            this.selectedIds = newSelected
            changed.forEach { notifyItemChanged(it, PAYLOAD_SELECTION) }
        }

        class Holder(private val binding: ItemBatchFootprintPhotoBinding) : RecyclerView.ViewHolder(binding.root) {
            /**
             * One formatter per holder, in month-day hour:minute form using the default locale.
             */
            private val dateFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())

            /**
             * The image is centre-cropped from the local path. The click passes the photo's id
             * back to the fragment's toggle.
             */
            fun bind(photo: UnmarkedFootprintPhoto, selected: Boolean, onClick: (Long) -> Unit) {
                Glide.with(binding.image).load(photo.localPath).centerCrop().into(binding.image)
                binding.time.text = dateFormat.format(Date(photo.timeMs))
                bindSelectionState(photo, selected)
                binding.root.alpha = 1f
                binding.root.setOnClickListener { onClick(photo.id) }
            }

            /**
             * A selected photo shows the check mark with no tag. An unselected photo with a label
             * shows only its tag. An unselected photo without a label shows an empty check. A
             * selected cell gets a 2 dp stroke, for example 6 px at density 3.
             */
            fun bindSelectionState(photo: UnmarkedFootprintPhoto, selected: Boolean) {
                val label = photo.markerLabel
                binding.markerTag.visibility = if (selected || label == null) View.GONE else View.VISIBLE
                binding.markerTag.text = label.orEmpty()
                binding.markerTag.backgroundTintList = ColorStateList.valueOf(markerColor(photo.markerCategoryKey))

                binding.check.visibility = if (selected || label == null) View.VISIBLE else View.GONE
                binding.check.text = if (selected) "✓" else ""
                binding.check.setBackgroundResource(
                    if (selected) R.drawable.bg_batch_photo_check_selected
                    else R.drawable.bg_batch_photo_check_unselected
                )

                binding.root.strokeColor = if (selected) Color.parseColor("#4DBF7C") else Color.TRANSPARENT
                binding.root.strokeWidth = if (selected) (2 * binding.root.resources.displayMetrics.density).toInt() else 0
            }

            /**
             * Three known category keys get their own colours. Any other key, including null, uses
             * the last colour.
             */
            private fun markerColor(categoryKey: String?): Int = when (categoryKey) {
                "scenery" -> Color.parseColor("#45C985")
                "facility" -> Color.parseColor("#FFA044")
                "risk" -> Color.parseColor("#FF6666")
                else -> Color.parseColor("#569CFF")
            }
        }

        private companion object {
            /**
             * Marker passed with `notifyItemChanged` and checked by membership in
             * `onBindViewHolder`.
             */
            const val PAYLOAD_SELECTION = "selection"
        }
    }

    /**
     * Replaces the selection with every loaded photo and highlights this tool.
     */
    private fun onSelectAllClick(view: View) {
        selectedIds.clear()
        selectedIds.addAll(photos.map { it.id })
        updateToolHighlight(binding.selectAllButton)
        updateSelectionUi()
    }

    /**
     * When the track has no recording time range, the toast is shown and the current selection is
     * kept. Otherwise the selection is replaced by the ids the policy keeps for that range, and an
     * empty result is reported in its own toast.
     */
    private fun onAutoMatchClick(view: View) {
        lifecycleScope.launch {
            val recordingTimeRange = markerRepository.loadTrackRecordingTimeRange(trackId)
            if (recordingTimeRange == null) {
                ToastGlobal.showToast("未找到当前轨迹记录时间")
                return@launch
            }
            selectedIds.clear()
            selectedIds.addAll(BatchFootprintSelectionPolicy.filterPhotoIds(photos, recordingTimeRange))
            updateToolHighlight(binding.autoMatchButton)
            updateSelectionUi()
            ToastGlobal.showToast(
                if (selectedIds.isEmpty()) "轨迹记录时间内没有照片" else "已自动匹配 ${selectedIds.size} 张照片"
            )
        }
    }

    /**
     * Shared by both clear buttons. It resets the selection and any tool highlight.
     */
    private fun onClearClick(view: View) {
        selectedIds.clear()
        updateToolHighlight(null)
        updateSelectionUi()
    }

    private fun onApplyClick(view: View) = applyMarkers()

    /**
     * Runs on every layout change of the marker panel.
     */
    private fun adjustBottomMargin(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Setting the bottom margin to the panel's current height keeps the last grid row above
        // the panel. Reassigning the params triggers a relayout.
        val params = binding.batchContent.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = view.height
        binding.batchContent.layoutParams = params
    }

    /**
     * The status-bar height goes to the content's top padding and the navigation-bar height to the
     * panel's bottom padding. The insets are returned unconsumed.
     */
    private fun applyWindowInsets(
        initialPadding: Int,
        initialPanelPadding: Int,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
        binding.batchContent.setPadding(
            binding.batchContent.paddingLeft,
            initialPadding + systemBars.top,
            binding.batchContent.paddingRight,
            binding.batchContent.paddingBottom
        )
        binding.markerPanel.setPadding(
            binding.markerPanel.paddingLeft,
            binding.markerPanel.paddingTop,
            binding.markerPanel.paddingRight,
            initialPanelPadding + systemBars.bottom
        )
        return insets
    }

    /**
     * Both header buttons simply dismiss the dialog.
     */
    private fun onDismissClick(view: View) = dismiss()

    private fun onBackClick(view: View) = dismiss()

    companion object {
        const val TAG = "BatchOrganizeFootprints"
        const val TRACK_ID_KEY = "track_id"

        // Stores the track id in the arguments, where `trackId` reads it back.
        fun newInstance(trackId: Long): BatchOrganizeFootprintsDialogFragment {
            return BatchOrganizeFootprintsDialogFragment().apply {
                arguments = Bundle().apply {
                    putLong(TRACK_ID_KEY, trackId)
                }
            }
        }
    }
}
