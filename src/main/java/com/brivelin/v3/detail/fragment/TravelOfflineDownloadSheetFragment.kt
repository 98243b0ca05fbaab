/*
 * Shows a bottom sheet that confirms an offline map download and lets the user tune what gets
 * fetched. It has two pages chosen by customMode. The quick page offers levels up to 18 in one
 * tap. The custom page offers an area row, contour and footprint toggles, level presets, a 19-cell
 * level grid and a live size summary. Every click changes a field and then calls refreshContent,
 * which rebuilds the whole view tree from those fields. The contour size comes back asynchronously
 * through sizeRequester, and a generation counter drops stale answers. The primary button
 * dismisses the sheet before it hands the sorted levels and two include flags to onStartDownload.
 */
package com.brivelin.v3.detail.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brivelin.sixfootPro.biz.navigation.NavigationOfflineDownloadEstimateHelper
import com.brivelin.sixfootPro.biz.navigation.NavigationOfflineMapSummary
import com.brivelin.sixfootPro.ui.StandardPageSystemBars

/**
 * estimateMapSummary maps a list of levels to a tile count and size label. sizeRequester, when
 * present, is given a callback that receives the contour size text and a ready flag.
 * onStartDownload receives the levels, whether to include contours and whether to include
 * footprint images.
 */
class TravelOfflineDownloadSheetFragment(
    private val trackTitle: String,
    private val mapSourceName: String,
    private val zoom: Int,
    private val estimateMapSummary: (List<Int>) -> NavigationOfflineMapSummary,
    private val tileCount: Int,
    private val footprintSizeLabel: String,
    private val sizeRequester: (((String?, Boolean) -> Unit) -> Unit)?,
    private val onSelectArea: () -> Unit,
    private val customRangeEnabled: Boolean,
    private val customRangeText: String,
    private val customTitle: String? = null,
    private val primaryActionText: String = "开始下载",
    private val allowCustomArea: Boolean = true,
    private val onStartDownload: (List<Int>, Boolean, Boolean) -> Unit,
) : BottomSheetDialogFragment() {

    /**
     * The fragment framework re-creates fragments through a no-argument constructor. This one
     * supplies inert defaults: empty title, zoom 18, no-op callbacks, and a null sizeRequester, so
     * no contour estimate is ever requested.
     */
    constructor() : this(
        "",
        "",
        18,
        { NavigationOfflineMapSummary(0, "--") },
        0,
        "暂无脚印",
        null,
        {},
        false,
        "沿轨迹周围约 500 米",
        null,
        "开始下载",
        true,
        { _, _, _ -> },
    )

    /**
     * Set once an estimate request is issued, so rebuilds don't re-request; updateCustomRangeText
     * with resetEstimate clears it to allow a new request.
     */
    private var loadStarted = false
    /**
     * Incremented per request; a callback whose captured value no longer matches is ignored.
     */
    private var estimateGeneration = 0
    /**
     * Decides whether the contour row is shown and whether contour size is counted.
     */
    private var sizeReady = false
    private var estimateText = "计算中…"
    /**
     * Starts as the constructor's range text and is replaced by updateCustomRangeText.
     */
    private var summaryText = customRangeText
    private var customMode = customRangeEnabled
    private var contourEnabled = true
    private var footprintImageEnabled = true
    /**
     * Callers sort before use, so insertion order does not matter; the set only prevents duplicate
     * levels.
     */
    private val selectedLevels = linkedSetOf<Int>()
    /**
     * Created in onCreateView; updateCustomRangeText checks isInitialized because it may be called
     * before that.
     */
    private lateinit var content: LinearLayout
    /**
     * Fires at most once per assignment, because onDismiss clears it after invoking it.
     */
    var onDismissCallback: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            setOnShowListener {
                val sheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                // The material sheet container gets a white background with a 28dp corner radius
                // once the dialog is shown and the view exists.
                sheet?.background = roundedBackground("#FFFFFF", dp(28).toFloat())
                StandardPageSystemBars.applyWhiteNavigationBarSurface(this)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each new view resets the selection to the medium preset, clamped by maxLevel(). For
        // example, zoom 12 gives levels 1..12.
        selectedLevels.clear()
        selectedLevels += levelsUpTo(MID_LEVEL)
        content = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(30), dp(24), dp(30), dp(30))
        }
        return ScrollView(requireContext()).apply {
            addView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
        onDismissCallback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshContent()
    }

    /**
     * Updates the custom area description; optionally switches to the custom page and
     * restarts the contour size estimate.
     */
    fun updateCustomRangeText(text: String, switchToCustom: Boolean = true, resetEstimate: Boolean = false) {
        // Only state is changed here; the UI picks it up on the next rebuild.
        summaryText = text
        if (switchToCustom) {
            customMode = true
        }
        // Resetting loadStarted lets the next refreshContent issue a fresh request. Its new
        // generation makes any older callback stale.
        if (resetEstimate) {
            loadStarted = false
            sizeReady = false
            estimateText = "计算中…"
            contourEnabled = true
        }
        // Without a view, the new state is applied when onViewCreated calls refreshContent.
        if (::content.isInitialized && view != null) {
            refreshContent()
        }
    }

    private fun refreshContent() {
        // Rebuilding from scratch keeps every row consistent with the fields, at the cost of
        // recreating all views on each click.
        content.removeAllViews()
        if (customMode) {
            content.setPadding(dp(20), dp(14), dp(20), dp(24))
            buildCustomContent()
            // The estimate is requested after building. The first custom page is therefore built
            // with sizeReady as it was before, and the contour row appears on the rebuild that the
            // callback triggers.
            requestSizeEstimate()
        } else {
            content.setPadding(dp(30), dp(14), dp(30), dp(20))
            buildDownloadContent()
        }
    }

    private fun buildDownloadContent() {
        // Fixed top of 18 clamped by maxLevel(): zoom 19 gives 1..18, zoom 10 gives 1..10, zoom 0
        // gives 1..18.
        val levels = levelsUpTo(18)
        // Called before building, so sizeReady is already true here when a requester exists, and
        // the quick size includes the current contour text.
        requestSizeEstimate()
        content.addView(createTitleRow("下载离线地图", textSizeSp = 18, closeSizeSp = 28, closeButtonSizeDp = 34))
        content.addView(createHintText(textSizeSp = 12, bottomPaddingDp = 34))
        content.addView(createQuestionRow(formatSelectedSize(levels)))
        content.addView(createDivider(height = dp(34)))

        val actions = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        actions.addView(
            createActionButton("自定义下载", primary = false) {
                // Switching pages keeps selectedLevels, so the custom grid starts from the medium
                // preset.
                customMode = true
                refreshContent()
            },
            LinearLayout.LayoutParams(0, dp(44), 1f),
        )
        actions.addView(createDivider(width = dp(26)))
        actions.addView(
            createActionButton(primaryActionText, primary = true) {
                dismiss()
                // This page passes both include flags as true, unlike the custom page, which gates
                // them on readiness and the toggles.
                onStartDownload(levels, true, true)
            },
            LinearLayout.LayoutParams(0, dp(44), 1f),
        )
        content.addView(actions)
    }

    private fun buildCustomContent() {
        // A null or blank custom title falls back to the default heading.
        val resolvedTitle = customTitle?.takeIf { it.isNotBlank() } ?: "自定义下载离线地图"
        content.addView(createTitleRow(resolvedTitle, textSizeSp = 17, closeSizeSp = 34, closeButtonSizeDp = 40))
        content.addView(createHintText(textSizeSp = 11, bottomPaddingDp = 12))

        val list = createVerticalLayout()
        if (allowCustomArea) {
            list.addView(
                createRow("自定义区域", summaryText, showArrow = true) {
                    onSelectArea()
                },
            )
        }
        val effectiveMapName = trackTitle.ifBlank { "离线地图" }
        list.addView(
            createRow("地图名称", effectiveMapName),
        )
        // The contour row only appears when an estimate is ready or in flight; a failed estimate
        // hides it.
        if (sizeReady) {
            list.addView(
                createToggleRow("等高线", cleanSizeLabel(estimateText), contourEnabled) {
                    contourEnabled = it
                    refreshContent()
                },
            )
        }
        // The footprint row is omitted when there are no tiles or the label does not parse to a
        // positive size.
        if (hasFootprintSize()) {
            list.addView(
                createToggleRow("脚印图片", footprintSizeLabel, footprintImageEnabled) {
                    footprintImageEnabled = it
                    refreshContent()
                },
            )
        }
        list.addView(createLayerSelector())
        list.addView(createLevelGrid())
        list.addView(createSummaryRow())
        content.addView(list)
        content.addView(createDivider(height = dp(6)))

        val buttons = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        buttons.addView(
            createActionButton("取消", primary = false) { dismiss() },
            LinearLayout.LayoutParams(0, dp(44), 1f),
        )
        buttons.addView(createDivider(width = dp(12)))
        buttons.addView(
            createActionButton(primaryActionText, primary = true) {
                dismiss()
                // Levels are sorted ascending. Each flag is true only if its data is available and
                // its toggle is on, so a hidden row never adds data.
                onStartDownload(selectedLevels.toList().sorted(), sizeReady && contourEnabled, hasFootprintSize() && footprintImageEnabled)
            },
            LinearLayout.LayoutParams(0, dp(44), 1f),
        )
        content.addView(buttons)
    }

    // Contour size is requested once; when it turns out unavailable, contour download is switched off.
    private fun requestSizeEstimate() {
        // With no requester, sizeReady stays false, so contours are never shown or counted.
        if (loadStarted || sizeRequester == null) return
        loadStarted = true
        val generation = ++estimateGeneration
        // Marked ready optimistically so the contour row can show the placeholder text while the
        // request runs.
        sizeReady = true
        estimateText = "计算中…"
        sizeRequester.invoke { text, ready ->
            if (!isAdded) return@invoke
            requireActivity().runOnUiThread {
                // A newer request has been issued since this one, so this result is discarded.
                if (generation != estimateGeneration) return@runOnUiThread
                // A ready flag with blank text is still treated as unavailable, and the label
                // becomes "--".
                sizeReady = ready && !text.isNullOrBlank()
                estimateText = text?.takeIf { it.isNotBlank() } ?: "--"
                // Turning the toggle off keeps an unavailable contour layer out of the size sum
                // and the download flags.
                if (!sizeReady) contourEnabled = false
                refreshContent()
            }
        }
    }

    /**
     * Example: tileCount 40 with label "3.2MB" parses to 3.2, so footprints count; "暂无脚印" parses
     * to 0.0, so they don't.
     */
    private fun hasFootprintSize(): Boolean = tileCount > 0 && parseSizeMb(footprintSizeLabel) > 0

    private fun levelsUpTo(maxLevel: Int): List<Int> {
        // Clamps to the range 1..maxLevel(). With zoom 15, levelsUpTo(19) yields 1..15.
        val top = maxLevel.coerceAtMost(maxLevel()).coerceAtLeast(1)
        return (1..top).toList()
    }

    private fun computeCellSize(): Int {
        // Screen width in dp minus 96 for padding, split across 10 columns and clamped to 24..28.
        // Example: 360dp wide gives 264/10 = 26.
        val availableWidth = (resources.displayMetrics.widthPixels / resources.displayMetrics.density).toInt() - 96
        return (availableWidth / 10).coerceIn(24, 28)
    }

    /**
     * Positive zoom is capped at 19; zero or negative zoom falls back to 18.
     */
    private fun maxLevel(): Int = if (zoom > 0) zoom.coerceAtMost(19) else 18

    private fun formatTileCount(count: Int): String {
        if (count <= 0) return "--"
        // Example: 12345 gives ten = 1, thousand = 2, which yields "1.2万块".
        if (count < 10_000) return "${count}块"
        val ten = count / 10_000
        val thousand = count / 1_000 % 10
        return "$ten.${thousand}万块"
    }

    private fun formatSizeKb(tileCount: Int): String {
        if (tileCount <= 0) return "--"
        // Example: 300 tiles × 5 KB = 1500 KB, which is about 1.46 M and prints as "1.5M"; 100
        // tiles print as "500K".
        val kb = tileCount * TILE_SIZE_KB
        return when {
            kb >= 1024 -> {
                val m = kb / 1024.0
                if (m >= 10) "${m.toInt()}M" else String.format("%.1f", m) + "M"
            }
            else -> "${kb}K"
        }
    }

    private fun formatSizeMb(mb: Double): String = when {
        mb <= 0 -> "--"
        // Examples: 3.14 prints "3.1M", 12.6 prints "13M", and 0.5 becomes 512 KB, which prints
        // "512K".
        mb >= 1 -> (if (mb < 10) String.format("%.1f", mb) else String.format("%.0f", mb)) + "M"
        else -> {
            val kb = mb * 1024
            (if (kb < 10) String.format("%.1f", kb) else String.format("%.0f", kb)) + "K"
        }
    }

    private fun estimateSizeText(summary: NavigationOfflineMapSummary, includeFootprint: Boolean, includeContour: Boolean): String {
        // Sums the map, footprint and contour sizes in MB before formatting them once.
        var mb = NavigationOfflineDownloadEstimateHelper.parseSizeMb(summary.sizeLabel)
        if (includeFootprint && hasFootprintSize()) {
            mb += NavigationOfflineDownloadEstimateHelper.parseSizeMb(footprintSizeLabel)
        }
        // Callers decide whether contours count; the footprint flag is also rechecked against
        // hasFootprintSize here.
        if (includeContour) {
            mb += NavigationOfflineDownloadEstimateHelper.parseSizeMb(estimateText)
        }
        return formatSizeMb(mb)
    }

    private fun cleanSizeLabel(sizeLabel: String): String {
        // Strips surrounding spaces and one trailing "约" so labels can be displayed and parsed
        // uniformly.
        return sizeLabel.trim().removeSuffix("约").trim()
    }

    private fun createVerticalLayout(): LinearLayout {
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(8), 0, dp(8), 0)
            showDividers = LinearLayout.SHOW_DIVIDER_NONE
        }
    }

    private fun createToggleRow(
        title: String,
        value: String,
        enabled: Boolean,
        onCheckedChange: (Boolean) -> Unit,
    ): LinearLayout {
        return LinearLayout(requireContext()).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(0, dp(5), 0, dp(5))
            addView(
                createKeyText(title),
                LinearLayout.LayoutParams(dp(92), ViewGroup.LayoutParams.WRAP_CONTENT),
            )
            addView(
                TextView(requireContext()).apply {
                    text = value
                    gravity = Gravity.END
                    setTextColor(Color.parseColor("#A1A1A1"))
                    textSize = 12f
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                },
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f),
            )
            addView(
                createCheckBox(enabled).apply {
                    // Sends the negation of the state captured at build time. This stays correct
                    // because each change triggers a full rebuild with fresh listeners.
                    setOnClickListener { onCheckedChange(!enabled) }
                },
                LinearLayout.LayoutParams(dp(24), dp(24)).apply { marginStart = dp(8) },
            )
        }
    }

    private fun createSummaryRow(): LinearLayout {
        // Tile count and size both come from the current sorted selection; an empty selection is
        // passed through as is.
        val levels = selectedLevels.toList().sorted()
        val summary = estimateMapSummary(levels)
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            setPadding(0, dp(8), 0, dp(8))
            addView(createLabel("共${summary.tileCount}块地图，估算大小约 ", 12, "#8F8F8F"))
            addView(createLabel(sizeTextFor(levels), 12, "#57C97B").apply { typeface = Typeface.DEFAULT_BOLD })
        }
    }

    private fun createRow(
        title: String,
        value: String,
        showArrow: Boolean = false,
        onClick: (() -> Unit)? = null,
    ): LinearLayout {
        return LinearLayout(requireContext()).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(0, dp(5), 0, dp(5))
            // The ripple foreground, focusability and click handling are added only to rows that
            // have an action.
            if (onClick != null) {
                isClickable = true
                isFocusable = true
                val out = TypedValue()
                requireContext().theme.resolveAttribute(android.R.attr.selectableItemBackground, out, true)
                foreground = ContextCompat.getDrawable(requireContext(), out.resourceId)
                setOnClickListener { onClick() }
            }
            addView(
                createKeyText(title),
                LinearLayout.LayoutParams(dp(92), ViewGroup.LayoutParams.WRAP_CONTENT),
            )
            addView(
                TextView(requireContext()).apply {
                    text = value
                    gravity = Gravity.END
                    setTextColor(Color.parseColor("#A1A1A1"))
                    textSize = 13f
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                },
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f),
            )
            if (showArrow) {
                addView(
                    TextView(requireContext()).apply {
                        text = "›"
                        gravity = Gravity.CENTER
                        setTextColor(Color.parseColor("#B7B7B7"))
                        textSize = 18f
                        includeFontPadding = false
                    },
                    LinearLayout.LayoutParams(dp(18), ViewGroup.LayoutParams.WRAP_CONTENT),
                )
            }
        }
    }

    private fun createLevelGrid(): GridLayout {
        return GridLayout(requireContext()).apply {
            // 19 cells in 10 columns lay out as two rows of 10 and 9.
            columnCount = 10
            setPadding(0, dp(2), 0, dp(2))
            val cell = dp(computeCellSize())
            (1..19).forEach { level ->
                val enabled = level <= maxLevel()
                // Levels above maxLevel() are greyed out and get no click listener, so they can
                // never enter the selection.
                val selected = level in selectedLevels
                addView(
                    TextView(requireContext()).apply {
                        text = level.toString()
                        gravity = Gravity.CENTER
                        textSize = 12f
                        setTextColor(Color.parseColor(if (!enabled) "#C8C8C8" else if (selected) "#57C97B" else "#8F8F8F"))
                        background = when {
                            !enabled -> roundedBackground("#F4F4F4", dp(7).toFloat())
                            selected -> roundedStrokeBackground("#EFFFF4", "#86DFA9", dp(7).toFloat(), strokeWidth = dp(1))
                            else -> roundedBackground("#F4F4F4", dp(7).toFloat())
                        }
                        if (enabled) {
                            setOnClickListener {
                                // Toggles the level; deselecting every level is allowed and leaves
                                // an empty list.
                                if (level in selectedLevels) selectedLevels.remove(level) else selectedLevels.add(level)
                                refreshContent()
                            }
                        }
                    },
                    GridLayout.LayoutParams().apply {
                        width = cell
                        height = cell
                        setMargins(dp(2), dp(4), dp(2), dp(4))
                    },
                )
            }
        }
    }

    private fun createLayerSelector(): LinearLayout {
        return LinearLayout(requireContext()).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(0, dp(8), 0, dp(6))
            addView(createKeyText("图层选择"), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(createLevelChip("低", LOW_LEVEL))
            addView(createDivider(width = dp(8)))
            addView(createLevelChip("中", MID_LEVEL))
            addView(createDivider(width = dp(8)))
            addView(createLevelChip("高", HIGH_LEVEL))
        }
    }

    private fun createLevelChip(label: String, preferredMax: Int): TextView {
        val targetLevels = levelsUpTo(preferredMax)
        // Highlighted only when the selection equals 1..preferredMax exactly. With zoom 15, both 中
        // and 高 resolve to 1..15, so both highlight together.
        val selected = selectedLevels.toList().sorted() == targetLevels
        return TextView(requireContext()).apply {
            text = label
            gravity = Gravity.CENTER
            textSize = 13f
            setTextColor(Color.parseColor(if (selected) "#57C97B" else "#2A2A2A"))
            background = if (selected) {
                roundedStrokeBackground("#EFFFF4", "#86DFA9", dp(15).toFloat(), dp(1))
            } else {
                roundedBackground("#F4F4F4", dp(15).toFloat())
            }
            setPadding(dp(14), dp(5), dp(14), dp(5))
            setOnClickListener {
                // Replaces the selection rather than merging with it.
                selectedLevels.clear()
                selectedLevels.addAll(targetLevels)
                refreshContent()
            }
        }
    }

    private fun createBodyText(value: String): TextView {
        return TextView(requireContext()).apply {
            text = value
            setTextColor(Color.parseColor("#222222"))
            textSize = 16f
            typeface = Typeface.DEFAULT_BOLD
            includeFontPadding = false
        }
    }

    private fun createKeyText(value: String): TextView {
        return TextView(requireContext()).apply {
            text = value
            setTextColor(Color.parseColor("#2A2A2A"))
            textSize = 13f
            includeFontPadding = false
        }
    }

    private fun createHintText(textSizeSp: Int = 12, bottomPaddingDp: Int = 18): TextView {
        return createLabel(
            "仅等高线、卫星图部分可用层级支持离线下载",
            textSizeSp,
            "#A7A7A7",
        ).apply {
            // The hint is held to one line regardless of width.
            maxLines = 1
            includeFontPadding = false
            setPadding(0, dp(6), 0, dp(bottomPaddingDp))
        }
    }

    private fun createTitleRow(
        title: String,
        textSizeSp: Int,
        closeSizeSp: Int,
        closeButtonSizeDp: Int,
    ): LinearLayout {
        return LinearLayout(requireContext()).apply {
            gravity = Gravity.CENTER_VERTICAL
            orientation = LinearLayout.HORIZONTAL
            // The 48dp left spacer matches the 48dp close button, so the weighted title stays
            // visually centered.
            addView(createDivider(width = dp(48)))
            addView(
                TextView(requireContext()).apply {
                    text = title
                    gravity = Gravity.CENTER
                    setTextColor(Color.parseColor("#222222"))
                    textSize = textSizeSp.toFloat()
                    typeface = Typeface.DEFAULT_BOLD
                    includeFontPadding = false
                },
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f),
            )
            addView(
                TextView(requireContext()).apply {
                    text = "×"
                    gravity = Gravity.CENTER
                    setTextColor(Color.parseColor("#9F9F9F"))
                    textSize = closeSizeSp.toFloat()
                    includeFontPadding = false
                    setOnClickListener { dismiss() }
                },
                LinearLayout.LayoutParams(dp(48), dp(closeButtonSizeDp)),
            )
        }
    }

    private fun createLabel(text: String, sp: Int, color: String): TextView {
        return TextView(requireContext()).apply {
            this.text = text
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor(color))
            textSize = sp.toFloat()
        }
    }

    private fun createQuestionRow(sizeValue: String): LinearLayout {
        return LinearLayout(requireContext()).apply {
            gravity = Gravity.CENTER
            orientation = LinearLayout.HORIZONTAL
            addView(createBodyText("离线地图约 "))
            addView(createBodyText(sizeValue).apply { setTextColor(Color.parseColor("#57C97B")) })
            addView(createBodyText(" 是否下载？"))
        }
    }

    private fun createActionButton(text: String, primary: Boolean, onClick: () -> Unit): TextView {
        return TextView(requireContext()).apply {
            this.text = text
            gravity = Gravity.CENTER
            textSize = 16f
            setTextColor(Color.parseColor(if (primary) "#1E1E1E" else "#2D2D2D"))
            typeface = Typeface.DEFAULT_BOLD
            includeFontPadding = false
            background = roundedBackground(if (primary) "#79F15A" else "#ECECEC", dp(22).toFloat())
            isClickable = true
            isFocusable = true
            setOnClickListener { onClick() }
        }
    }

    private fun createCheckBox(enabled: Boolean): TextView {
        return TextView(requireContext()).apply {
            gravity = Gravity.CENTER
            text = if (enabled) "✓" else ""
            setTextColor(Color.WHITE)
            textSize = 12f
            typeface = Typeface.DEFAULT_BOLD
            includeFontPadding = false
            background =
                if (enabled) createDotBackground("#57C97B", "#57C97B", strokeWidth = dp(1))
                else createDotBackground("#00FFFFFF", "#CFCFCF", strokeWidth = dp(1))
            isClickable = true
            isFocusable = true
        }
    }

    /**
     * No background is set, so the view is invisible spacing. Height 1 gives a width×1 gap; any
     * other height gives a 1×height gap, and width is then ignored.
     */
    private fun createDivider(width: Int = ViewGroup.LayoutParams.MATCH_PARENT, height: Int = 1): View {
        return View(requireContext()).apply {
            layoutParams =
                if (height == 1) {
                    LinearLayout.LayoutParams(width, 1)
                } else {
                    LinearLayout.LayoutParams(1, height)
                }
        }
    }

    /**
     * Adding 0.5 rounds to the nearest pixel. Example: 10dp at density 2.75 is 27.5 + 0.5, which
     * gives 28px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    private fun roundedBackground(color: String, radius: Float): Drawable {
        return GradientDrawable().apply {
            setColor(Color.parseColor(color))
            cornerRadius = radius
        }
    }

    private fun roundedStrokeBackground(fillColor: String, strokeColor: String, radius: Float, strokeWidth: Int): Drawable {
        return GradientDrawable().apply {
            setColor(Color.parseColor(fillColor))
            cornerRadius = radius
            setStroke(strokeWidth, Color.parseColor(strokeColor))
        }
    }

    private fun createDotBackground(fillColor: String, strokeColor: String, strokeWidth: Int): Drawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.parseColor(fillColor))
            setStroke(strokeWidth, Color.parseColor(strokeColor))
        }
    }

    private fun formatSelectedSize(selectedLevels: List<Int>): String {
        return estimateSizeText(estimateMapSummary(selectedLevels), true, sizeReady)
    }

    private fun sizeTextFor(selectedLevels: List<Int>): String {
        return estimateSizeText(
            estimateMapSummary(selectedLevels),
            footprintImageEnabled && hasFootprintSize(),
            contourEnabled && sizeReady,
        )
    }

    private fun parseSizeMb(sizeLabel: String): Double {
        val clean = cleanSizeLabel(sizeLabel)
        // Placeholder labels count as zero before any regex runs.
        if (clean.isBlank() || clean == "--" || clean == "计算中…" || clean == "暂无脚印") return 0.0
        // Tried in order: "MB" anywhere, then a whole string ending in a bare "M", then "KB"
        // divided by 1024. Examples: "2.5 MB" gives 2.5, "3M" gives 3.0, "512KB" gives 0.5.
        Regex("""([\d.]+)\s*MB""", RegexOption.IGNORE_CASE).find(clean)?.let {
            return it.groupValues[1].toDoubleOrNull() ?: 0.0
        }
        Regex("""^([\d.]+)\s*M$""", RegexOption.IGNORE_CASE).find(clean)?.let {
            return it.groupValues[1].toDoubleOrNull() ?: 0.0
        }
        Regex("""([\d.]+)\s*KB""", RegexOption.IGNORE_CASE).find(clean)?.let {
            return (it.groupValues[1].toDoubleOrNull() ?: 0.0) / 1024.0
        }
        // Anything unrecognised, such as a "GB" label, counts as zero.
        return 0.0
    }

    companion object {
        const val TAG = "TravelOfflineDownloadSheetFragment"
        /**
         * Upper bounds of the 低, 中 and 高 presets; each is clamped by maxLevel() when used.
         */
        const val LOW_LEVEL = 8
        const val MID_LEVEL = 15
        const val HIGH_LEVEL = 19
        /**
         * Flat per-tile size used by formatSizeKb.
         */
        const val TILE_SIZE_KB = 5
    }
}
