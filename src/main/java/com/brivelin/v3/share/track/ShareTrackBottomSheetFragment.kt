/*
 * Shows the detail screen's poster sheet and keeps its carousel in step with the poster state held
 * by the activity-scoped TripDetailXViewModel. onViewCreated builds one TemplateSlot per cached
 * template and asks for geometry preparation. After the first layout it starts the state
 * collector, which feeds onPosterStateChanged, and a background template refresh can swap the
 * carousel. onPosterStateChanged redraws a slot's card only when the geometry or snapshot key
 * changes. Saving rebuilds the selected card off-screen at 1080×1440 and renders it to a bitmap.
 * The alive flag, set in onViewCreated and cleared first in onDestroyView, keeps posted callbacks
 * away from a torn-down view.
 */
package com.brivelin.v3.share.track

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.v3.detail.TripDetailActivityV3
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The track poster sheet of the detail screen: one poster card per template in a carousel; a tap
 * picks the template, the selected poster is saved to the album, the track link shared, or the
 * template editor (ShareTrackTemplateEditActivity) opened. The poster data (prepared geometry, map
 * snapshot, selected template) lives in the detail's view model. Written from its callers
 * (CollectPosterState, PosterStateCollector, CarouselScrollRestoreRunnable, WithSelectedPosterSnapshot).
 */
class ShareTrackBottomSheetFragment : BottomSheetDialogFragment() {

    /** One template's place in the carousel. */
    internal class TemplateSlot(val templateIdValue: Int, val containerView: FrameLayout) {
        /**
         * The card currently shown in the container; it is replaced whenever cardKey no longer
         * matches.
         */
        var cardView: View? = null
        /** Geometry and snapshot the card was drawn for; another value redraws it. */
        var cardKey: String? = null
    }

    /**
     * Each read asks ViewModelProvider for the activity's instance, so the sheet shares the detail
     * screen's model; it throws once the fragment is detached from its activity.
     */
    internal val vm: TripDetailXViewModel
        get() = ViewModelProvider(requireActivity())[TripDetailXViewModel::class.java]

    /**
     * Guards saveSelectedPoster against a second tap and holds back refreshed templates.
     */
    internal var isExporting = false
        private set
    internal var isDrawn = false
        private set
    private var alive = false
    internal var carouselScroll: HorizontalScrollView? = null
    internal lateinit var templateRow: LinearLayout
    internal var templates: List<ShareTrackTemplateStyle> = emptyList()
    internal var selectedIndex = 0
    internal var scrollAnchor: SharePosterCarouselPolicy.Anchor? = null
    /**
     * Keyed by template id, and kept in insertion order so carouselSlotList follows the on-screen
     * order of the cards.
     */
    internal val slots = linkedMapOf<Int, TemplateSlot>()
    private var pendingAnchorReset = false
    private var pendingTemplates: List<ShareTrackTemplateStyle>? = null
    private var statusView: TextView? = null
    /**
     * -1 means no width has been recorded, so the next runRelayoutCheck always posts a scroll
     * restore.
     */
    private var laidOutWidth = -1
    private var captureSession: ShareTrackMapCaptureSession? = null

    /**
     * Positions are in pixels within templateRow.
     */
    internal val carouselSlotList: List<SharePosterCarouselPolicy.Slot>
        get() = slots.values.map { SharePosterCarouselPolicy.Slot(it.templateIdValue, it.containerView.left, it.containerView.width) }

    /**
     * The flag alone is not enough, because posted runnables and coroutines can run after the
     * fragment is removed; isAdded covers that case.
     */
    internal fun isAlive(): Boolean = alive && isAdded

    internal fun setExporting(exporting: Boolean) {
        isExporting = exporting
    }

    internal fun setPendingAnchorReset(reset: Boolean) {
        pendingAnchorReset = reset
    }

    /**
     * Logs the elapsed time in microseconds. For example, a stage that started 2,500,000 ns
     * earlier logs "stage 2500us".
     */
    internal fun recordStageFromTask(stage: String, startedNanos: Long) {
        Log.d(TAG, "$stage ${(System.nanoTime() - startedNanos) / 1000}us")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        statusView = TextView(context).apply { setPadding(32, 16, 32, 0) }
        templateRow = LinearLayout(context)
        carouselScroll = HorizontalScrollView(context).apply {
            // With clipToPadding off, the 48 px side padding lets the neighbouring cards peek in
            // at the edges.
            setPadding(PEEK_PX, 16, PEEK_PX, 16)
            clipToPadding = false
            addView(templateRow)
        }
        val actions = LinearLayout(context).apply {
            gravity = Gravity.CENTER
            addView(action(context, "保存到相册") { saveSelectedPoster() })
            addView(action(context, "分享链接") { shareLink() })
            addView(action(context, "编辑模板") { openEditor() })
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(statusView)
            addView(carouselScroll)
            addView(actions)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        alive = true
        // The session reaches the view model only through this lambda, which returns null once the
        // view is gone.
        captureSession = ShareTrackMapCaptureSession(requireActivity(), { if (isAlive()) vm else null }, viewLifecycleOwner.lifecycleScope)
        // The cached styles fill the carousel at once; a refreshed list may replace them below.
        applyTemplates(ShareTrackTemplateRepository.styles)
        // The map capture waits for the first layout; the collector then gets the current state first.
        view.post {
            if (!isAlive()) return@post
            isDrawn = true
            runRelayoutCheck()
            viewLifecycleOwner.lifecycleScope.launch { collectPosterState() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // A failed refresh is ignored and the cached templates stay.
            val refreshed = runCatching { ShareTrackTemplateRepository.refresh() }.getOrNull() ?: return@launch
            // An equal list changes nothing, so the carousel is not rebuilt and its scroll
            // position is kept.
            if (refreshed == templates) return@launch
            pendingTemplates = refreshed
            // During an export the refreshed list waits in pendingTemplates until
            // postApplyPendingTemplates runs.
            if (!isExporting) postApplyPendingTemplates()
        }
        triggerCardPreparation()
    }

    override fun onDestroyView() {
        // Cleared first, so callbacks that are still posted see isAlive() as false before anything
        // is released.
        alive = false
        isDrawn = false
        captureSession?.cancelCapture()
        captureSession = null
        // Dropping the slots keeps later state updates from touching containers of the destroyed
        // view.
        slots.clear()
        super.onDestroyView()
    }

    /** Shows the poster state: status line, the selected template, the cards drawn for the geometry. */
    internal fun onPosterStateChanged(state: SharePosterUiState) {
        statusView?.text = when {
            state.isPreparing -> "海报准备中…"
            state.geometry == null || state.mapCaptureFailed -> state.error.orEmpty()
            else -> ""
        }
        // The index changes only when the selected id is among the current templates; otherwise
        // the previous selection stays.
        templates.indexOfFirst { it.templateId == state.selectedTemplateId }.takeIf { it >= 0 }?.let { selectedIndex = it }
        // Example: geometry "g1" with no snapshot gives "g1|null". When the snapshot arrives,
        // "g1|/…png" differs, so every card is redrawn with the map.
        val key = "${state.geometry?.key}|${state.snapshot?.imagePath}"
        val texts = posterTexts()
        for ((index, style) in templates.withIndex()) {
            val slot = slots[style.templateId] ?: continue
            // Alpha is set on every update, even for cards that are not redrawn.
            slot.containerView.alpha = if (index == selectedIndex) 1f else 0.5f
            if (slot.cardKey == key) continue
            slot.containerView.removeAllViews()
            val card = buildPosterCard(requireContext(), style, texts, state.geometry?.vector, state.snapshot)
            slot.containerView.addView(card, FrameLayout.LayoutParams(CARD_WIDTH_PX, CARD_HEIGHT_PX))
            slot.containerView.addView(TextView(requireContext()).apply { text = style.templateTitle; setPadding(8, 4, 8, 4) },
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
            slot.cardView = card
            slot.cardKey = key
        }
    }

    /** Starts the map snapshot of the prepared geometry. */
    internal fun captureSelectedPoster() {
        captureSession?.request()
    }

    /** Templates refreshed while a poster was exported are put in now. */
    internal fun postApplyPendingTemplates() {
        // Clearing the field before posting makes a repeated call do nothing.
        val pending = pendingTemplates ?: return
        pendingTemplates = null
        view?.post { if (isAlive()) applyTemplates(pending) }
    }

    /** After the carousel's width changed, the selected template is scrolled back into view. */
    internal fun runRelayoutCheck() {
        val view = view ?: return
        // Before the first layout the width is 0, which still differs from the initial -1.
        if (templateRow.width == laidOutWidth) return
        laidOutWidth = templateRow.width
        view.post(CarouselScrollRestoreRunnable(view, this))
    }

    /** The cards need the prepared geometry: its preparation starts when there is none. */
    internal fun triggerCardPreparation() {
        val state = vm.posterUiState.value
        // The check skips the call while a preparation is already running, so repeated taps start
        // only one.
        if (state.geometry == null && !state.isPreparing) vm.preparePosterGeometry()
    }

    private fun applyTemplates(styles: List<ShareTrackTemplateStyle>) {
        templates = styles
        templateRow.removeAllViews()
        slots.clear()
        for (style in styles) {
            val container = FrameLayout(requireContext()).apply {
                setPadding(8, 0, 8, 0)
                // The tap only tells the view model. selectedIndex changes when the new state's
                // selectedTemplateId reaches onPosterStateChanged.
                setOnClickListener { vm.selectTemplate(style.templateId) }
            }
            // The extra 16 px covers the container's 8 px padding on each side.
            templateRow.addView(container, LinearLayout.LayoutParams(CARD_WIDTH_PX + 16, CARD_HEIGHT_PX))
            slots[style.templateId] = TemplateSlot(style.templateId, container)
        }
        // The new slots start with a null cardKey, so the next call draws every card. Resetting
        // the width makes the next relayout check restore the scroll.
        laidOutWidth = -1
        onPosterStateChanged(vm.posterUiState.value)
    }

    private fun posterTexts(): PosterTexts {
        val vm = vm
        // A local track and a server track give the same four texts; a missing track is titled
        // "轨迹".
        return if (vm.isLocalTrack()) vm.localTrack.value.let {
            PosterTexts(it?.name ?: "轨迹", ShareTrackPayloadFormatter.formatDistance(it), ShareTrackPayloadFormatter.formatDuration(it), ShareTrackPayloadFormatter.formatDate(it))
        } else vm.trackDetail.value.let {
            PosterTexts(it?.name ?: "轨迹", ShareTrackPayloadFormatter.formatDistance(it), ShareTrackPayloadFormatter.formatDuration(it), ShareTrackPayloadFormatter.formatDate(it))
        }
    }

    private fun saveSelectedPoster() {
        if (isExporting) return
        val state = vm.posterUiState.value
        // Nothing happens when the template list is empty.
        val style = templates.getOrNull(selectedIndex) ?: return
        if (state.geometry == null) {
            ToastGlobal.showToast("海报未准备好，请稍后重试")
            triggerCardPreparation()
            return
        }
        // A new card is built for the export instead of reusing the 270×360 carousel card, so it
        // is drawn at the full poster size.
        val bitmap = renderPoster(buildPosterCard(requireContext(), style, posterTexts(), state.geometry.vector, state.snapshot))
        setExporting(true)
        // The application context goes to the IO work so the album write does not hold the
        // activity.
        val context = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            withSelectedPosterSnapshot(bitmap, onDone = { ToastGlobal.showToast("保存失败，请重试") }) { poster ->
                withContext(Dispatchers.IO) { saveToGallery(context, poster) }
                ToastGlobal.showToast("已保存到相册")
            }
        }
    }

    private fun shareLink() {
        (activity as? TripDetailActivityV3)?.shareLink()
        // The sheet is dismissed even when the host is not a TripDetailActivityV3.
        dismiss()
    }

    private fun openEditor() {
        // Without prepared geometry the sheet stays open behind the editor.
        if (vm.posterUiState.value.geometry != null) dismiss()
        ShareTrackSheetHostDelegate.openTemplateEditor(requireActivity(), vm, REQUEST_TEMPLATE_EDIT)
    }

    internal data class PosterTexts(val title: String, val distance: String, val time: String, val mark: String)

    companion object {
        const val TAG = "ShareTrackBottomSheet"
        /** The editor's request code; ShareTrackSheetHostDelegate.handleEditorResult takes its result. */
        const val REQUEST_TEMPLATE_EDIT = 23569
        private const val PEEK_PX = 48
        private const val CARD_WIDTH_PX = 270
        private const val CARD_HEIGHT_PX = 360
        /** The saved poster: 3:4, as the map snapshot. */
        private const val POSTER_WIDTH_PX = 1080
        /**
         * 1080×1440 is exactly four times the 270×360 carousel card, so both keep the 3:4 shape.
         */
        private const val POSTER_HEIGHT_PX = 1440

        private fun action(context: Context, label: String, onClick: () -> Unit) = TextView(context).apply {
            text = label
            setPadding(32, 24, 32, 24)
            setOnClickListener { onClick() }
        }

        /**
         * A poster card of [style]: the template's background (or the map snapshot for map templates),
         * the track line, the title, distance, duration and date.
         */
        internal fun buildPosterCard(
            context: Context,
            style: ShareTrackTemplateStyle,
            texts: PosterTexts,
            vector: SharePreparedVector?,
            snapshot: SharePosterMapSnapshot?,
        ): FrameLayout {
            val card = FrameLayout(context)
            // A resource id of 0 means the template has no background media and uses its colour.
            if (style.backgroundMediaResId != 0) card.setBackgroundResource(style.backgroundMediaResId)
            else card.setBackgroundColor(style.backgroundColor)
            val mapSnapshot = snapshot?.takeIf { style.usesMapBackground }
            // A file that cannot be decoded gives null, and the card then draws the prepared
            // vector instead of the map.
            val mapImage = mapSnapshot?.let { BitmapFactory.decodeFile(it.imagePath) }
            if (mapImage != null) {
                card.addView(ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_XY; setImageBitmap(mapImage) })
            }
            val line = ShareTrackPolylineDrawView(context).apply {
                strokeColor = style.trackLineColor
                strokeWidthPx = style.trackLineWidthDp * resources.displayMetrics.density
            }
            line.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
                val width = right - left
                val height = bottom - top
                // The points are projected again on every layout with the view's real size. On a
                // 270×360 card the margins leave 222×192, so the normalized point (0.5, 0.25)
                // lands at (111, 48).
                line.projectedPoints = if (mapImage != null && mapSnapshot != null) mapSnapshot.normalizedPoints.map { (x, y) -> x * width to y * height }
                else vector?.toScreenPoints(width, height).orEmpty()
            }
            card.addView(line, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                setMargins(24, 96, 24, 72)
            })
            card.addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(24, 16, 24, 16)
                addView(TextView(context).apply { text = texts.title; setTextColor(style.dataTextColor); textSize = 16f })
                addView(TextView(context).apply { text = "${texts.distance}  ${texts.time}"; setTextColor(style.dataTextColor) })
            })
            card.addView(TextView(context).apply { text = texts.mark; setTextColor(style.tipTextColor); setPadding(24, 0, 24, 16) },
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
            return card
        }

        /** Draws a card at the saved poster's size. */
        internal fun renderPoster(card: View): Bitmap {
            // The card is not attached to any window, so it must be measured and laid out by hand.
            // The layout also fires the line's listener, which sets its points before draw.
            card.measure(
                View.MeasureSpec.makeMeasureSpec(POSTER_WIDTH_PX, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(POSTER_HEIGHT_PX, View.MeasureSpec.EXACTLY),
            )
            card.layout(0, 0, POSTER_WIDTH_PX, POSTER_HEIGHT_PX)
            // An ARGB_8888 bitmap of 1080×1440 takes about 6.2 MB.
            return Bitmap.createBitmap(POSTER_WIDTH_PX, POSTER_HEIGHT_PX, Bitmap.Config.ARGB_8888).also { card.draw(Canvas(it)) }
        }
    }
}
