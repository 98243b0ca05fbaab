/*
 * Lets the user preview the track poster in every template, save it to the album, and return the
 * chosen template to the caller. launch packs the poster texts, the prepared vector, any valid map
 * snapshot, the geometry key and the custom backgrounds into the intent. onCreate reads the parts
 * it draws and shows the preview with the same buildPosterCard that the share sheet uses. Saving
 * renders the card at full size, exports a PNG and inserts it through MediaStoreSaver.
 * finishWithTemplate sends back the selected id with the key, backgrounds and snapshot it
 * received, as a RESULT_OK result.
 */
package com.brivelin.v3.share.track

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.utils.MediaStoreSaver
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The poster template editor: a large preview of the poster, the template list to pick from, the
 * poster saved to the album; 完成 returns the picked template (with the map snapshot and custom
 * backgrounds it got) to the sheet's host, which applies it through
 * ShareTrackSheetHostDelegate.handleEditorResult and reopens the sheet. Written from its callers.
 */
class ShareTrackTemplateEditActivity : AppCompatActivity() {

    private lateinit var texts: ShareTrackBottomSheetFragment.PosterTexts
    private var vector: SharePreparedVector? = null
    private var snapshot: SharePosterMapSnapshot? = null
    private var selectedTemplateId = 1
    private lateinit var preview: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing text extra becomes an empty string rather than failing.
        texts = ShareTrackBottomSheetFragment.PosterTexts(
            intent.getStringExtra("title").orEmpty(),
            intent.getStringExtra("distance").orEmpty(),
            intent.getStringExtra("time").orEmpty(),
            intent.getStringExtra("mark").orEmpty(),
        )
        vector = SharePreparedVector.fromJson(intent.getStringExtra("vector"))
        snapshot = SharePosterMapSnapshot.fromJson(intent.getStringExtra("mapSnapshotJson"))
        // On a first start the editor always begins at template id 1, because launch passes no
        // template. After recreation it restores the saved id.
        selectedTemplateId = savedInstanceState?.getInt("templateId") ?: 1
        preview = FrameLayout(this)
        val templateRow = LinearLayout(this)
        // The buttons use the cached template list, so their order matches the share sheet.
        for (style in ShareTrackTemplateRepository.styles) {
            templateRow.addView(action(style.templateTitle) {
                selectedTemplateId = style.templateId
                showPreview()
            })
        }
        val actions = LinearLayout(this).apply {
            addView(action("保存到相册") { savePoster() })
            addView(action("完成") { finishWithTemplate() })
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // The 540×720 preview is half the poster size, with the same 3:4 shape. The card is
            // added with default parameters and fills it.
            addView(preview, LinearLayout.LayoutParams(PREVIEW_WIDTH_PX, PREVIEW_HEIGHT_PX))
            addView(HorizontalScrollView(this@ShareTrackTemplateEditActivity).apply { addView(templateRow) })
            addView(actions)
        })
        showPreview()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("templateId", selectedTemplateId)
    }

    private fun selectedStyle(): ShareTrackTemplateStyle? =
        ShareTrackTemplateRepository.styles.let { styles -> styles.firstOrNull { it.templateId == selectedTemplateId } ?: styles.firstOrNull() }

    private fun showPreview() {
        val style = selectedStyle() ?: return
        preview.removeAllViews()
        preview.addView(ShareTrackBottomSheetFragment.buildPosterCard(this, style, texts, vector, snapshot))
    }

    private fun action(label: String, onClick: () -> Unit) = TextView(this).apply {
        text = label
        setPadding(32, 24, 32, 24)
        setOnClickListener { onClick() }
    }

    private fun savePoster() {
        val style = selectedStyle() ?: return
        // The save renders at 1080×1440 regardless of the preview's size.
        val bitmap = ShareTrackBottomSheetFragment.renderPoster(ShareTrackBottomSheetFragment.buildPosterCard(this, style, texts, vector, snapshot))
        lifecycleScope.launch {
            try {
                val file = withContext(Dispatchers.IO) { ShareTrackPosterExportRepository.exportPng(this@ShareTrackTemplateEditActivity, bitmap) }
                insertShareImageForUri(file)
                ToastGlobal.showToast("已保存到相册")
            } catch (e: Exception) {
                ToastGlobal.showToast("保存失败，请重试")
            } finally {
                // The bitmap is recycled on both paths, once the export has used it or failed.
                bitmap.recycle()
            }
        }
    }

    /** Puts the exported poster file into the album and returns its MediaStore Uri. */
    suspend fun insertShareImageForUri(file: File): Uri = withContext(Dispatchers.IO) {
        // When the saver returns null, error() throws an IllegalStateException, which turns the
        // save into a failure.
        MediaStoreSaver.saveToGallery(this@ShareTrackTemplateEditActivity, file, file.name, "image/png") ?: error("无法写入相册图片")
    }

    private fun finishWithTemplate() {
        // The geometry key and backgrounds are returned exactly as they arrived, so the caller can
        // match the result to the same poster.
        val data = Intent()
            .putExtra("templateId", selectedTemplateId)
            .putExtra("shareGeometryKey", intent.getStringExtra("shareGeometryKey"))
            .putExtra("customBackgroundsJson", intent.getStringExtra("customBackgroundsJson"))
            .putExtra("reopen_share_sheet", true)
        // A snapshot is returned only when one came in, so an editor opened after a failed capture
        // sends none back.
        snapshot?.let { data.putExtra("mapSnapshotJson", it.toJson()) }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object {
        private const val PREVIEW_WIDTH_PX = 540
        private const val PREVIEW_HEIGHT_PX = 720

        /** Opens the editor for the poster of one track; the result comes back under [requestCode]. */
        internal fun launch(
            activity: Activity,
            requestCode: Int,
            title: String,
            distance: String,
            time: String,
            mark: String,
            userName: String,
            headimg: String,
            uphillDistance: String,
            downhillDistance: String,
            elevationMax: String,
            speedMax: String,
            speedAvg: String,
            speedPace: String,
            mapRows: List<DoubleArray>,
            geoTiffPath: String?,
            snapshot: SharePosterMapSnapshot?,
            backgrounds: Map<Int, String>,
            vector: SharePreparedVector?,
            geometryKey: String,
            mapCaptureFailed: Boolean,
        ) {
            // mapRows itself is not sent; only its size goes into the intent.
            val intent = Intent(activity, ShareTrackTemplateEditActivity::class.java)
                .putExtra("title", title)
                .putExtra("distance", distance)
                .putExtra("time", time)
                .putExtra("mark", mark)
                .putExtra("userName", userName)
                .putExtra("headimg", headimg)
                .putExtra("uphillDistance", uphillDistance)
                .putExtra("downhillDistance", downhillDistance)
                .putExtra("elevationMax", elevationMax)
                .putExtra("speedMax", speedMax)
                .putExtra("speedAvg", speedAvg)
                .putExtra("speedPace", speedPace)
                .putExtra("mapRowCount", mapRows.size)
                .putExtra("geoTiffPath", geoTiffPath)
                .putExtra("vector", vector?.toJson())
                .putExtra("shareGeometryKey", geometryKey)
                .putExtra("customBackgroundsJson", SharePosterEditorState.toJson(backgrounds))
                .putExtra("mapCaptureFailed", mapCaptureFailed)
            // A failed or missing capture is not handed on: the editor draws the track line alone.
            if (!mapCaptureFailed && snapshot != null && snapshot.isValid) intent.putExtra("mapSnapshotJson", snapshot.toJson())
            // The result returns to the activity's onActivityResult under requestCode. The sheet
            // passes REQUEST_TEMPLATE_EDIT here.
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
