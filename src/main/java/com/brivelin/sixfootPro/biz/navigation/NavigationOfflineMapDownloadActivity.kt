/*
 * Shows a form for downloading an offline map of a latitude/longitude box passed in through
 * start(). The user names the map, picks zoom levels and can add contour and footprint extras.
 * onCreate checks the intent and binds the views, then preselects levels 1 to LEVEL_MID. It also
 * starts two worker threads whose results come back on the UI thread to show or hide the contour
 * and footprint rows. Each change to the levels or checkboxes refreshes the tile count and size
 * summary. Starting the download hands the current choices to NavigationOfflineMapDownloadHelper.
 */
package com.brivelin.sixfootPro.biz.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.GridLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.example.common_lib.utils.MyUtils
import com.google.gson.Gson
import com.obverio.maps.applib.utils.source.MapSource
import com.obverio.maps.applib.utils.source.MapSourceUtils
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.v2.biz.flutter.SFRouter

class NavigationOfflineMapDownloadActivity : BaseToolbarActivity() {
    private lateinit var mapNameEdit: AppCompatEditText
    private lateinit var contourRow: View
    private lateinit var contourDivider: View
    private lateinit var contourSizeText: TextView
    private lateinit var contourCheck: TextView
    private lateinit var footprintRow: View
    private lateinit var footprintDivider: View
    private lateinit var footprintSubtitle: TextView
    private lateinit var footprintSizeText: TextView
    private lateinit var footprintCheck: TextView
    private lateinit var levelLowButton: TextView
    private lateinit var levelMidButton: TextView
    private lateinit var levelHighButton: TextView
    private lateinit var layerGrid: GridLayout
    private lateinit var estimateSummaryText: TextView
    /**
     * The next three are filled once by parseIntent; every later method that needs them returns
     * early when one is null.
     */
    private var bounds: NavigationOfflineBounds? = null
    private var estimatedData: NavigationEstimatedData? = null
    private var mapSource: MapSource? = null
    private var downloadName: String = ""
    /**
     * The user's contour choice; it only counts together with contourReady, both for the check
     * mark and for the download request.
     */
    private var contourChecked: Boolean = true
    private var footprintChecked: Boolean = true
    /**
     * True while the contour estimate is pending or after it returned a usable size; false hides
     * the contour row and forces the check off.
     */
    private var contourReady: Boolean = false
    private var footprintCount: Int = 0
    /**
     * Replaced by the intent extra and later by the footprint estimate; updateFootprintRow shows
     * the row only when the helper reads this label as a size above zero.
     */
    private var footprintSizeLabel: String = "暂无脚印"
    /**
     * Holds the chosen zoom levels in insertion order, so comparisons and the download request
     * sort it first. It can become empty if the user deselects every cell.
     */
    private val selectedLevels = linkedSetOf<Int>()

    override fun canBack(): Boolean = true

    override fun setContentViewWithToolbar(): Int = R.layout.activity_add_offline_map

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyUtils.setStatusBarTransparent(this)
        title = "添加离线地图"
        // Without valid bounds, estimate data and a map source nothing below can work, so the
        // screen closes before any view is bound.
        if (!parseIntent()) {
            finish()
            return
        }
        // The order matters. bindViews already calls updateFootprintRow, which reads
        // footprintCount from the intent. selectLevel needs mapSource for getMaxLevel and the
        // views for the grid.
        bindViews()
        selectLevel(LEVEL_MID)
        startContourEstimate()
        startFootprintEstimate()
        mapNameEdit.setText(downloadName)
        // Focus and the soft keyboard are requested after layout, since showSoftInput can be
        // ignored for a view not yet attached; the cursor is placed at the end of the prefilled
        // name.
        mapNameEdit.post {
            mapNameEdit.requestFocus()
            mapNameEdit.setSelection(mapNameEdit.text?.length ?: 0)
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(mapNameEdit, InputMethodManager.SHOW_IMPLICIT)
        }
        levelLowButton.setOnClickListener { selectLevel(LEVEL_LOW) }
        levelMidButton.setOnClickListener { selectLevel(LEVEL_MID) }
        levelHighButton.setOnClickListener { selectLevel(LEVEL_HIGH) }
        contourCheck.setOnClickListener { toggleContour() }
        footprintCheck.setOnClickListener { toggleFootprint() }
        findViewById<View>(R.id.btnCancel).setOnClickListener { finish() }
        findViewById<View>(R.id.btnStartDownload).setOnClickListener { startDownload() }
        applyPrimaryButtonStyle(findViewById(R.id.btnStartDownload))
        applySecondaryButtonStyle(findViewById(R.id.btnCancel))
    }

    private fun parseIntent(): Boolean {
        val minLat = intent.getDoubleExtra(EXTRA_MIN_LAT, Double.NaN)
        val minLng = intent.getDoubleExtra(EXTRA_MIN_LNG, Double.NaN)
        val maxLat = intent.getDoubleExtra(EXTRA_MAX_LAT, Double.NaN)
        val maxLng = intent.getDoubleExtra(EXTRA_MAX_LNG, Double.NaN)
        // NaN is the default for a missing extra, so this rejects absent or infinite coordinates
        // before any bounds are built.
        if (minLat.isNaN() || minLng.isNaN() || maxLat.isNaN() || maxLng.isNaN() || minLat.isInfinite() || minLng.isInfinite() || maxLat.isInfinite() || maxLng.isInfinite()) {
            return false
        }
        // minOf/maxOf normalise the box, so a caller that swaps the corners still gets southwest
        // as minimum and northeast as maximum.
        bounds = NavigationOfflineBounds(
            minOf(minLat, maxLat),
            minOf(minLng, maxLng),
            maxOf(minLat, maxLat),
            maxOf(minLng, maxLng)
        )
        // The estimate JSON written by start() with Gson is parsed back here; a parse result of
        // null makes parseIntent fail.
        estimatedData = NavigationOfflineMapDownloadHelper.parseEstimatedData(intent.getStringExtra(EXTRA_ESTIMATE_JSON))
            ?: return false
        // A lookup that throws or finds nothing falls back to the source stored in preferences, so
        // a blank or unknown id still gets a map source.
        mapSource = runCatching {
            MapSourceUtils.getInstance().findMapSource(this, intent.getStringExtra(EXTRA_MAP_SOURCE_ID).orEmpty())
        }.getOrNull() ?: loadSelectedMapSource()
        downloadName = intent.getStringExtra(EXTRA_DOWNLOAD_NAME).orEmpty()
        footprintCount = intent.getIntExtra(EXTRA_FOOTPRINT_COUNT, 0)
        footprintSizeLabel = intent.getStringExtra(EXTRA_FOOTPRINT_SIZE_LABEL).orEmpty().ifBlank { "暂无脚印" }
        if (mapSource == null || bounds == null) {
            return false
        }
        return true
    }

    private fun bindViews() {
        mapNameEdit = findViewById(R.id.tvMapName)
        contourRow = findViewById(R.id.rowContour)
        contourDivider = findViewById(R.id.dividerContour)
        contourSizeText = findViewById(R.id.tvContourSize)
        contourCheck = findViewById(R.id.checkContour)
        footprintRow = findViewById(R.id.rowFootprint)
        footprintDivider = findViewById(R.id.dividerFootprint)
        footprintSubtitle = findViewById(R.id.tvFootprintSubtitle)
        footprintSizeText = findViewById(R.id.tvFootprintSize)
        footprintCheck = findViewById(R.id.checkFootprint)
        levelLowButton = findViewById(R.id.btnLevelLow)
        levelMidButton = findViewById(R.id.btnLevelMid)
        levelHighButton = findViewById(R.id.btnLevelHigh)
        layerGrid = findViewById(R.id.gridLayers)
        estimateSummaryText = findViewById(R.id.tvEstimateSummary)
        updateFootprintRow()
        updateContourCheck()
        updateFootprintCheck()
    }

    private fun selectLevel(level: Int) {
        selectedLevels.clear()
        selectedLevels.addAll(levelsUpTo(level))
        updateLevelButtons()
        buildLayerGrid()
        updateEstimateSummary()
    }

    private fun levelsUpTo(level: Int): List<Int> {
        // Caps the level at the source's max zoom and keeps at least 1. For example, with a max
        // zoom of 14, LEVEL_MID gives 1..14.
        val target = level.coerceAtMost(getMaxLevel()).coerceAtLeast(1)
        return (1..target).toList()
    }

    private fun updateLevelButtons() {
        // A button lights only when the selection is exactly 1..n for its level. After a single
        // grid cell is toggled, no button may light. With a max zoom of 14, the mid and high
        // buttons both match 1..14 and both light.
        updateLevelButton(levelLowButton, selectedLevels.sorted() == levelsUpTo(LEVEL_LOW))
        updateLevelButton(levelMidButton, selectedLevels.sorted() == levelsUpTo(LEVEL_MID))
        updateLevelButton(levelHighButton, selectedLevels.sorted() == levelsUpTo(LEVEL_HIGH))
    }

    /**
     * Rebuilt from scratch on every change, so cell colours and click handlers always reflect
     * selectedLevels and getMaxLevel.
     */
    private fun buildLayerGrid() {
        layerGrid.removeAllViews()
        // Ten cells per row: screen width in dp minus margins, clamped to 24..28dp
        val cellSize = ((resources.displayMetrics.widthPixels / resources.displayMetrics.density - 24 - 32) / 10f).coerceIn(24f, 28f).times(resources.displayMetrics.density).toInt()
        // All 19 levels are drawn; levels above getMaxLevel stay grey and get no click listener.
        for (layer in 1..LEVEL_HIGH) {
            val enabled = layer <= getMaxLevel()
            val selected = selectedLevels.contains(layer)
            val cell = TextView(this).apply {
                text = layer.toString()
                gravity = Gravity.CENTER
                textSize = 11f
                setTextColor(parseColorValue(
                    when {
                        !enabled -> "#C8C8C8"
                        selected -> "#4DBF7C"
                        else -> "#606060"
                    }
                ))
                background = when {
                    !enabled -> createSolidBackground("#F5F5F5", dp(6))
                    selected -> createSelectedBackground("#F5FFF7", "#8BE4A4", dp(6))
                    else -> createSolidBackground("#F5F5F5", dp(6))
                }
                if (enabled) {
                    setOnClickListener {
                        // Toggles just this one level, so the selection can have gaps; the grid is
                        // then redrawn and the summary recomputed.
                        if (selectedLevels.contains(layer)) selectedLevels.remove(layer) else selectedLevels.add(layer)
                        updateLevelButtons()
                        buildLayerGrid()
                        updateEstimateSummary()
                    }
                }
            }
            layerGrid.addView(cell, GridLayout.LayoutParams().apply {
                width = cellSize
                height = cellSize
                setMargins(dp(2), dp(4), dp(2), dp(4))
            })
        }
    }

    private fun startContourEstimate() {
        val actualBounds = bounds ?: return
        val actualMapSource = mapSource
        // The row is shown with a pending label while the size request runs on a plain thread; the
        // result is applied on the UI thread.
        contourReady = true
        contourRow.visibility = View.VISIBLE
        contourDivider.visibility = View.VISIBLE
        contourSizeText.text = "计算中…"
        updateContourCheck()
        Thread {
            val size = runCatching {
                NavigationOfflineDownloadEstimateHelper.requestEstimateSize(actualBounds, actualMapSource)
            }.getOrNull()
            runOnUiThread {
                // A blank, failed or "--" size removes the contour row entirely and clears the
                // choice; a real size re-shows the row and checks it again.
                if (size.isNullOrBlank() || size == "--") {
                    contourReady = false
                    contourChecked = false
                    contourRow.visibility = View.GONE
                    contourDivider.visibility = View.GONE
                } else {
                    contourReady = true
                    contourChecked = true
                    contourRow.visibility = View.VISIBLE
                    contourDivider.visibility = View.VISIBLE
                    contourSizeText.text = size
                }
                // The footprint divider depends on contourReady. Re-running this keeps the user's
                // footprint choice while the row stays shown.
                updateFootprintRow()
                updateContourCheck()
                updateEstimateSummary()
            }
        }.start()
    }

    private fun startFootprintEstimate() {
        val data = estimatedData ?: return
        Thread {
            // Runs off the UI thread; count and label are written back on the UI thread, where
            // updateFootprintRow decides whether the row appears.
            val estimate = NavigationOfflineDownloadEstimateHelper.estimateForData(data)
            runOnUiThread {
                footprintCount = estimate.count
                footprintSizeLabel = estimate.sizeLabel
                updateFootprintRow()
                updateEstimateSummary()
            }
        }.start()
    }

    private fun toggleContour() {
        contourChecked = if (contourReady) {
            // A contour size that the helper reads as zero or less, or a pending estimate, keeps
            // the check off instead of toggling.
            if (NavigationOfflineDownloadEstimateHelper.parseSizeMb(contourSizeText.text.toString()) <= 0.0) false else !contourChecked
        } else {
            false
        }
        updateContourCheck()
        updateEstimateSummary()
    }

    private fun toggleFootprint() {
        // As for contours, a footprint size that the helper reads as zero or less keeps the check
        // off.
        footprintChecked = if (NavigationOfflineDownloadEstimateHelper.parseSizeMb(footprintSizeLabel) <= 0.0) false else !footprintChecked
        updateFootprintCheck()
        updateEstimateSummary()
    }

    private fun updateFootprintRow() {
        val showRow = footprintCount > 0 && NavigationOfflineDownloadEstimateHelper.parseSizeMb(footprintSizeLabel) > 0.0
        // Records visibility before the change, so the check defaults to on only when the row
        // first appears. A later refresh while the row stays visible keeps the user's choice, and
        // hiding the row clears it.
        val wasShown = footprintRow.visibility == View.VISIBLE
        footprintRow.visibility = if (showRow) View.VISIBLE else View.GONE
        // The divider between the two rows is needed only when both rows are visible.
        footprintDivider.visibility = if (showRow && contourReady) View.VISIBLE else View.GONE
        if (showRow) {
            footprintSubtitle.text = "自动下载 $footprintCount 个标准卫星图片"
            footprintSizeText.text = footprintSizeLabel
            if (!wasShown) footprintChecked = true
        } else {
            footprintChecked = false
        }
        updateFootprintCheck()
    }

    private fun updateContourCheck() {
        updateCheckBox(contourCheck, contourChecked && contourReady)
    }

    private fun updateFootprintCheck() {
        updateCheckBox(footprintCheck, footprintChecked && footprintRow.visibility == View.VISIBLE)
    }

    private fun updateCheckBox(view: TextView, checked: Boolean) {
        view.text = if (checked) "✓" else ""
        view.background = if (checked) {
            // The third argument of createStrokedBackground is used as the stroke width of an
            // oval, so both states draw a 1dp ring; the unchecked fill is fully transparent.
            createStrokedBackground("#4DBF7C", "#4DBF7C", dp(1))
        } else {
            createStrokedBackground("#00FFFFFF", "#CFCFCF", dp(1))
        }
    }

    private fun updateEstimateSummary() {
        val actualMapSource = mapSource ?: return
        val actualBounds = bounds ?: return
        // Recomputed from the current selection on each change; a zero tile count, which an empty
        // selection can give, or a "--" label shows "--" as the size.
        val size = NavigationOfflineDownloadEstimateHelper.summarizeOfflineMap(actualBounds, actualMapSource, selectedLevels)
        estimateSummaryText.text = if (size.tileCount > 0 && size.sizeLabel != "--") {
            "共${size.tileCount}块地图，估算大小${size.sizeLabel}"
        } else {
            "共${size.tileCount}块地图，估算大小--"
        }
    }

    private fun startDownload() {
        val actualEstimatedData = estimatedData ?: return
        val actualBounds = bounds ?: return
        val actualMapSource = mapSource ?: return
        // Name fallback: trimmed text from the field, then the name from the intent, then a fixed
        // default, so the request never carries a blank name.
        val name = mapNameEdit.text?.toString()?.trim().orEmpty().ifBlank { downloadName.ifBlank { "离线地图" } }
        val result = NavigationOfflineMapDownloadHelper.startOfflineDownload(
            context = this,
            data = actualEstimatedData,
            bounds = actualBounds,
            mapSource = actualMapSource,
            downloadName = name,
            zoomLevels = selectedLevels.sorted(),
            includeContourVector = contourReady && contourChecked,
            includeFootprints = footprintRow.visibility == View.VISIBLE && footprintChecked
        )
        // On failure the screen stays open with its selections; on success the result is set
        // before the Flutter route is pushed and the activity finishes.
        if (result.success) {
            setResult(Activity.RESULT_OK)
            SFRouter.pushToFlutter("flutter://offlineMap", HashMap())
            finish()
        }
    }

    private fun loadSelectedMapSource(): MapSource? {
        // Reads the stored map id with a fixed default id; a lookup that throws gives null, which
        // makes parseIntent fail.
        val sourceId = EasySharePreference.getPrefInstance(this).getString(
            "selected_map_id",
            "mapgaode_satellite"
        )
        return runCatching { MapSourceUtils.getInstance().findMapSource(this, sourceId) }.getOrNull()
    }

    private fun getMaxLevel(): Int {
        // Example: a max zoom of 20 becomes 19, and a null or non-positive max becomes 18, so
        // levels stay within 1..19 and the grid's range.
        return (mapSource?.zoomMaxLevel ?: 18).takeIf { it > 0 }?.coerceAtMost(19) ?: 18
    }

    private fun parseColorValue(value: String): Int = Color.parseColor(value)

    private fun createSolidBackground(color: String, radius: Int): GradientDrawable {
        return GradientDrawable().apply {
            setColor(parseColorValue(color))
            cornerRadius = radius.toFloat()
        }
    }

    private fun createSelectedBackground(fillColor: String, strokeColor: String, radius: Int): GradientDrawable {
        return GradientDrawable().apply {
            setColor(parseColorValue(fillColor))
            cornerRadius = radius.toFloat()
            setStroke(dp(1), parseColorValue(strokeColor))
        }
    }

    /**
     * Draws an oval. The third argument sets the stroke width, not a corner radius.
     */
    private fun createStrokedBackground(fillColor: String, strokeColor: String, radius: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(parseColorValue(fillColor))
            setStroke(radius, parseColorValue(strokeColor))
        }
    }

    private fun applyPrimaryButtonStyle(view: View) {
        val gradient = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(parseColorValue("#8FEF62"), parseColorValue("#5CE695"))
        ).apply {
            cornerRadius = dp(23).toFloat()
        }
        view.background = gradient
    }

    private fun applySecondaryButtonStyle(view: View) {
        view.background = createSolidBackground("#F2F2F2", dp(23))
    }

    private fun updateLevelButton(view: TextView, selected: Boolean) {
        view.setTextColor(parseColorValue(if (selected) "#4DBF7C" else "#606060"))
        view.background = if (selected) {
            createSelectedBackground("#F1FFF3", "#8BE4A4", dp(14))
        } else {
            createSolidBackground("#F1F1F1", dp(14))
        }
    }

    private fun dp(value: Int): Int {
        // Rounds to the nearest pixel: dp(6) at density 2.75 is 16.5 + 0.5, so 17px.
        return (value * resources.displayMetrics.density + 0.5f).toInt()
    }

    companion object {
        const val EXTRA_MIN_LAT = "minLat"
        const val EXTRA_MIN_LNG = "minLng"
        const val EXTRA_MAX_LAT = "maxLat"
        const val EXTRA_MAX_LNG = "maxLng"
        const val EXTRA_ESTIMATE_JSON = "estimate_json"
        const val EXTRA_MAP_SOURCE_ID = "map_source_id"
        const val EXTRA_DOWNLOAD_NAME = "download_name"
        const val EXTRA_FOOTPRINT_COUNT = "footprint_count"
        const val EXTRA_FOOTPRINT_SIZE_LABEL = "footprint_size_label"
        const val LEVEL_LOW = 8
        const val LEVEL_MID = 15
        const val LEVEL_HIGH = 19

        /**
         * Packs everything parseIntent reads into extras; estimatedData is sent as Gson JSON, and
         * the two footprint arguments default to no footprints.
         */
        fun start(
            activity: Activity,
            bounds: NavigationOfflineBounds,
            estimatedData: NavigationEstimatedData,
            mapSourceId: String,
            downloadName: String,
            footprintCount: Int = 0,
            footprintSizeLabel: String = "暂无脚印"
        ) {
            val intent = Intent(activity, NavigationOfflineMapDownloadActivity::class.java).apply {
                putExtra(EXTRA_MIN_LAT, bounds.southwestLat)
                putExtra(EXTRA_MIN_LNG, bounds.southwestLng)
                putExtra(EXTRA_MAX_LAT, bounds.northeastLat)
                putExtra(EXTRA_MAX_LNG, bounds.northeastLng)
                putExtra(EXTRA_ESTIMATE_JSON, Gson().toJson(estimatedData))
                putExtra(EXTRA_MAP_SOURCE_ID, mapSourceId)
                putExtra(EXTRA_DOWNLOAD_NAME, downloadName)
                putExtra(EXTRA_FOOTPRINT_COUNT, footprintCount)
                putExtra(EXTRA_FOOTPRINT_SIZE_LABEL, footprintSizeLabel)
            }
            activity.startActivity(intent)
        }
    }
}
