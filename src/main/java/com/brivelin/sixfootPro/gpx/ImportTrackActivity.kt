/*
 * Imports a track file received by Intent URI, or passes it on to the marker import screen,
 * depending on what the file turns out to be. processIncomingIntent reads the URI's name and MIME
 * type off the main thread, then picks one of three routes. A .bin name asks the user for the real
 * format. A recognized spatial format goes to MarkerActivity. Anything else is imported here:
 * handleImport runs on an Rx io thread, copies or renames the file, and parseFile turns it into
 * track ids that onImportResult uses to choose the next screen. Each route ends by clearing the
 * intent's data and finishing the activity, and the skipMarkerImport field carries the intent flag
 * from the main thread to the import thread.
 */
package com.brivelin.sixfootPro.gpx

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.lifecycle.lifecycleScope
import com.ads.base.utils.Trace
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obverio.maps.applib.utils.FilePathUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.marker.MarkerActivity
import com.brivelin.sixfootPro.biz.marker.MarkerFeature
import com.brivelin.sixfootPro.biz.marker.importer.AndroidSpatialImportSourceMetadataReader
import com.brivelin.sixfootPro.biz.marker.importer.MarkerImportCoordinator
import com.brivelin.sixfootPro.biz.marker.importer.MarkerImportReport
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportAnalyzer
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportEntryPolicy
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportFormat
import com.brivelin.sixfootPro.biz.record2.geojson.GeoJSONManagerActivity
import com.brivelin.sixfootPro.gpx.parser.CSVSixfootTrackParse
import com.brivelin.sixfootPro.gpx.parser.FITSixfootTrackParse
import com.brivelin.sixfootPro.gpx.parser.GpxSixfootTrackParser
import com.brivelin.sixfootPro.gpx.parser.KMLSixfootTrackParse
import com.brivelin.v3.detail.TripDetailActivityV3
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CancellationException
import javax.xml.parsers.ParserConfigurationException
import javax.xml.parsers.SAXParser
import javax.xml.parsers.SAXParserFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.jetbrains.anko.internals.AnkoInternals
import org.xml.sax.SAXException

@NBSInstrumented
class ImportTrackActivity : BaseToolbarActivity() {
    
    /**
     * Dialog and Rx callbacks are kept here as static helpers, so each one receives the activity
     * explicitly instead of capturing it.
     */
    companion object {
        const val TAG = "ImportTrackActivity"
        const val EXT_GPX = ".gpx"
        const val EXT_KML = ".kml"
        const val EXT_KMZ = ".kmz"
        const val EXT_KMX = ".kmx"
        const val EXT_GEOJSON = ".geojson"
        const val EXT_JSON = ".json"

        /**
         * Intent extra keys read by processIncomingIntent: the marker flag is copied into the
         * skipMarkerImport field, and the origin category is forwarded to MarkerActivity.
         */
        const val EXTRA_SKIP_MARKER_IMPORT = "skip_marker_import"
        const val EXTRA_SPATIAL_ORIGIN_CATEGORY = "spatial_import_origin_category"
        
        /**
         * 创建导入 Observable
         */
        private fun createImportObservable(activity: ImportTrackActivity, uri: Uri, displayName: String?): Observable<TrackImportResult> {
            // Observable.just evaluates its argument as soon as this function is called. It is
            // only called inside Observable.defer, so the whole import runs at subscription time
            // on the io scheduler, not on the thread that built the chain.
            return Observable.just(TrackImportResult.importSafely {
                importTrack(activity, uri, displayName)
            })
        }
        
        /**
         * 执行导入
         */
        private fun importTrack(activity: ImportTrackActivity, uri: Uri, displayName: String?): TrackImportResult {
            // The third argument becomes handleImport's forcedFormat parameter.
            return activity.handleImport(uri, displayName)
        }
        
        /**
         * 处理导入结果并跳转
         */
        private fun onImportResult(dialog: AlertDialog, activity: ImportTrackActivity, uri: Uri, result: TrackImportResult) {
            // Runs on the main thread, through observeOn in importWithProgress, so dismissing the
            // dialog and starting activities is allowed here.
            dialog.dismiss()
            ToastGlobal.showToast(if (result.hasAnyResult()) "导入成功" else "导入失败，不支持此格式")
            
            // A GeoJSON file whose analysis found lines or vectors is reopened in the GeoJSON
            // manager on the same URI. Any other result goes to trip detail.
            if (result.routeToGeoJson) {
                // 跳转到 GeoJSON 管理器
                activity.startActivity(AnkoInternals.createIntent(activity, GeoJSONManagerActivity::class.java,
                    emptyArray<Pair<String, Any?>>()).apply {
                    action = android.content.Intent.ACTION_VIEW
                    data = uri
                    // The read grant lets the GeoJSON manager open the content URI that this
                    // activity was given.
                    addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    putExtra("marker_geometries_imported", true)
                })
            } else {
                // 跳转到行程详情
                result.firstTrackId?.let { trackId ->
                    TripDetailActivityV3.startThisActivityFromReport(activity, trackId, true)
                }
            }
            // Finishes on success and on failure alike, so the import screen never stays open
            // after a result.
            activity.finish()
        }
        
        /**
         * 取消导入
         */
        @SensorsDataInstrumented
        private fun onImportCancelled(activity: ImportTrackActivity, dialog: DialogInterface, which: Int) {
            // Clearing the URI means a recreated or reprocessed copy of this intent yields no URI,
            // so the file is not imported again.
            ToastGlobal.showToast("已取消导入")
            activity.clearIntentData(activity.intent)
            activity.finish()
            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
        }
        
        /**
         * 格式选择回调
         */
        @SensorsDataInstrumented
        private fun onFormatSelected(
            formats: Array<String>,
            activity: ImportTrackActivity,
            uri: Uri,
            flags: Int,
            originCategory: String?,
            displayName: String?,
            mimeType: String?,
            dialog: DialogInterface,
            which: Int
        ) {
            // which is the tapped row of the format list, for example 2 picks "KMZ", which becomes
            // "kmz" and is sent as MarkerActivity's format.
            val selectedFormat = formats[which].lowercase(Locale.getDefault())
            Trace.debug(TAG, "[showFormatSelectionDialog] 用户选择格式: $selectedFormat")
            
            // 清除原始 Intent 数据
            val originalIntent = activity.intent
            // The URI is cleared from this activity's intent before being handed on, so only
            // MarkerActivity handles the file from now on.
            activity.clearIntentData(originalIntent)
            
            MarkerActivity.startImportIntent(
                activity,
                uri,
                flags,
                format = selectedFormat,
                originCategory = originCategory,
                displayName = displayName,
                mimeType = mimeType
            )
            
            activity.finish()
            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
        }
    }

    @Volatile
    private var skipMarkerImport: Boolean = false
    /**
     * Holds the metadata-reading coroutine so that a newer intent can cancel the one still
     * running.
     */
    private var processingJob: Job? = null

    /**
     * 显示格式选择对话框
     */
    private fun showFormatSelectionDialog(uri: Uri, flags: Int, originCategory: String?, displayName: String?, mimeType: String?) {
        // The row order here must match the formats array that onFormatSelected indexes with
        // which.
        val formats = arrayOf("GPX", "KML", "KMZ", "KMX", "TCX")
        
        AlertDialog.Builder(this).apply {
            setTitle("检测到 .bin 文件\n请选择实际的文件格式：")
            setItems(formats) { dialog, which ->
                onFormatSelected(formats, this@ImportTrackActivity, uri, flags, originCategory, displayName, mimeType, dialog, which)
            }
            setNegativeButton("取消") { dialog, which ->
                onImportCancelled(this@ImportTrackActivity, dialog, which)
            }
            // The dialog cannot be dismissed by back or an outside tap, so it ends only through a
            // format choice or the cancel button, and both of those finish the activity.
            setCancelable(false)
            create().show()
        }
    }

    /**
     * 使用进度对话框导入
     */
    @SuppressLint("CheckResult")
    private fun importWithProgress(uri: Uri, displayName: String?) {
        // The blocking progress dialog stays up until onImportResult dismisses it.
        var d = AlertDialog.Builder(this)
                .setMessage("正在导入，请稍等")
                .setCancelable(false)
                .create()
        d.setCanceledOnTouchOutside(false)
        d.show()
        
        // subscribeOn applies to the whole upstream wherever it sits, so the deferred import runs
        // on io. observeOn delivers the result to the main thread.
        Observable.defer { createImportObservable(this, uri, displayName) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe{
                // The subscription is not stored; the chain runs to completion even if the
                // activity is finishing.
                onImportResult(d, this, uri, it)
            }
    }
    
    override fun setContentViewWithToolbar(): Int {
        return R.layout.pro_activity_import
    }
    
    /**
     * Reports the touch to the instrumentation library before normal dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)

        showBack()
        title = "导入行程"
        val originalIntent = intent
        // The first intent is handled here, and any later one in onNewIntent. Both go through the
        // same routing.
        processIncomingIntent(originalIntent)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        if (newIntent == null) return
        // setIntent has to come first: clearIntentData only clears an intent that is the same
        // instance as this.intent.
        setIntent(newIntent)
        processIncomingIntent(newIntent)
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

    /**
     * The identity check (!==) means only the activity's current intent is modified; a stale
     * intent passed in is left as it is.
     */
    private fun clearIntentData(intent: Intent) {
        if (this.intent !== intent) {
            return
        }
        intent.data = null
        // After this, getUriFromIntent returns null for the intent under every action.
        intent.removeExtra(Intent.EXTRA_STREAM)
    }

    /**
     * 将 URI 指向的文件拷贝到本地导入目录
     * @throws IOException 当文件拷贝失败时抛出
     */
    @Throws(IOException::class)
    private fun copyUriToExternalFilesDir(uri: Uri, fileName: String): File {
        Trace.debug(TAG, "[copyUriToExternalFilesDir] uri: $uri")
        Trace.debug(TAG, "[copyUriToExternalFilesDir] fileName: $fileName")
        
        // Everything is copied into the import directory. A file already there with the same name
        // is overwritten by FileOutputStream.
        val exportDir = File(FilePathUtils.getImportDir())
        Trace.debug(TAG, "[copyUriToExternalFilesDir] exportDir: ${exportDir.absolutePath}")
        exportDir.mkdirs()
        
        val outFile = File(exportDir, fileName)
        Trace.debug(TAG, "[copyUriToExternalFilesDir] 目标文件: ${outFile.absolutePath}")
        
        // openInputStream can return null. The null check sits inside the nested use blocks, so an
        // IOException is thrown and all opened streams are still closed.
        contentResolver.openInputStream(uri).use { input ->
            FileOutputStream(outFile).use { output ->
                BufferedInputStream(input).use { bis ->
                    BufferedOutputStream(output).use { bos ->
                        if (input == null) {
                            throw IOException("无法打开文件流")
                        }
                        Trace.debug(TAG, "[copyUriToExternalFilesDir] 开始拷贝文件...")
                        var bytesCopied = 0L
                        // The copy works in 4 KB chunks. For example, a 10000-byte file is read as
                        // 4096, 4096 and 1808 bytes, then read returns -1 and the loop stops.
                        val buffer = ByteArray(4096)
                        var bytes = bis.read(buffer)
                        while (bytes > 0) {
                            bos.write(buffer, 0, bytes)
                            bytesCopied += bytes
                            bytes = bis.read(buffer)
                        }
                        bos.flush()
                        Trace.debug(TAG, "[copyUriToExternalFilesDir] 拷贝完成，总大小: $bytesCopied 字节")
                    }
                }
            }
        }
        
        Trace.debug(TAG, "[copyUriToExternalFilesDir] 文件是否存在: ${outFile.exists()}")
        Trace.debug(TAG, "[copyUriToExternalFilesDir] 文件大小: ${outFile.length()} 字节")
        return outFile
    }

    private fun getUriFromIntent(intent: Intent): Uri? {
        // ACTION_VIEW carries the file in data and ACTION_SEND in EXTRA_STREAM. Any other action
        // tries data first and then falls back to the stream extra.
        return when (intent.action) {
            Intent.ACTION_VIEW -> intent.data
            Intent.ACTION_SEND -> intent.extras?.get(Intent.EXTRA_STREAM) as? Uri
            else -> intent.data ?: (intent.extras?.get(Intent.EXTRA_STREAM) as? Uri)
        }
    }

    private fun getFileNameFromUri(uri: Uri): String? {
        Trace.debug(TAG, "[getFileNameFromUri] uri: $uri")
        Trace.debug(TAG, "[getFileNameFromUri] scheme: ${uri.scheme}")
        
        // Content URIs take their name from the provider's DISPLAY_NAME column. File URIs use the
        // last path segment. Other schemes give null.
        return when (uri.scheme) {
            android.content.ContentResolver.SCHEME_CONTENT -> {
                contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (index != -1) {
                            val displayName = cursor.getString(index)
                            Trace.debug(TAG, "[getFileNameFromUri] 从 content URI 获取文件名: $displayName")
                            // This return leaves getFileNameFromUri directly from inside use, and
                            // use still closes the cursor.
                            return displayName
                        }
                    }
                }
                Trace.error(TAG, "[getFileNameFromUri] 无法获取文件名")
                null
            }
            android.content.ContentResolver.SCHEME_FILE -> {
                // A file URI with no path gives null.
                val path = uri.path ?: return null
                val displayName = File(path).name
                Trace.debug(TAG, "[getFileNameFromUri] 从 file URI 获取文件名: $displayName")
                return displayName
            }
            else -> {
                Trace.error(TAG, "[getFileNameFromUri] 无法获取文件名")
                null
            }
        }
    }

    /**
     * 根据 content URI 的显示名生成本地文件名（以当前时间命名，保留扩展名）
     */
    private fun resolveDisplayName(uri: Uri, forcedFormat: String?): String? {
        Trace.debug(TAG, "[resolveDisplayName] uri: $uri")
        Trace.debug(TAG, "[resolveDisplayName] forcedFormat: $forcedFormat")

        // Only content URIs reach this method (see handleImport). A missing cursor, an empty
        // cursor or a missing DISPLAY_NAME column all lead to null, which makes the import fail.
        val cursor = contentResolver.query(uri, null, null, null, null)
        var displayName: String? = if (cursor != null) {
            cursor.use {
                if (it.moveToFirst()) {
                    val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (index != -1) {
                        val name: String? = it.getString(index)
                        Trace.debug(TAG, "[resolveDisplayName] 从 ContentResolver 获取的原始文件名: $name")
                        name
                    } else {
                        Trace.error(TAG, "[resolveDisplayName] DISPLAY_NAME 列不存在")
                        null
                    }
                } else {
                    Trace.error(TAG, "[resolveDisplayName] Cursor 为空")
                    null
                }
            }
        } else {
            Trace.error(TAG, "[resolveDisplayName] 无法获取 Cursor")
            null
        }

        if (displayName == null) {
            Trace.error(TAG, "[resolveDisplayName] displayName 为 null，无法解析文件名")
            return null
        }

        // replace removes every "..bin" in the name, so "track.gpx..bin" becomes "track.gpx" and
        // is then handled by its real extension.
        if (displayName.endsWith("..bin")) {
            Trace.debug(TAG, "[resolveDisplayName] 处理 ..bin 文件名")
            displayName = displayName.replace("..bin", "")
        }

        // With a forced format, a .bin name keeps none of its own name: the result is the current
        // time plus the forced extension, for example timestamp + ".gpx".
        if (forcedFormat != null && displayName.lowercase(Locale.getDefault()).endsWith(".bin")) {
            val nameWithoutExt = displayName.dropLast(4)
            val newFileName = DateTimeUtils.getYYYYMMDDDateTime2(System.currentTimeMillis()) + "." + forcedFormat
            Trace.debug(TAG, "[resolveDisplayName] .bin 文件强制转换格式: $displayName -> $newFileName")
            return newFileName
        }

        // A name ending in ".gpx+xml" is saved as a timestamped ".gpx", so parseFile's GPX branch
        // matches the local copy.
        if (displayName.lowercase(Locale.getDefault()).endsWith(".gpx+xml")) {
            val newFileName = DateTimeUtils.getYYYYMMDDDateTime2(System.currentTimeMillis()) + ".gpx"
            Trace.debug(TAG, "[resolveDisplayName] .gpx+xml 文件规范化: $displayName -> $newFileName")
            return newFileName
        }

        // 去掉末尾形如 "(1)" 或 "（1）" 的重复编号
        val cleanedName = Regex("[\\s]*[（(]\\d+[）)]\$").replace(displayName, "")
        // The last dot-separated piece becomes the extension: "route.kml" gives "kml". A name with
        // no dot, or ending in a dot such as "route.", has only one piece after the empty tail is
        // dropped, so null is returned.
        val parts = cleanedName.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (parts.size > 1) {
            val newFileName = DateTimeUtils.getYYYYMMDDDateTime2(System.currentTimeMillis()) + "." + parts[parts.size - 1]
            Trace.debug(TAG, "[resolveDisplayName] 提取扩展名: $displayName (清理后: $cleanedName) -> $newFileName")
            return newFileName
        }

        Trace.error(TAG, "[resolveDisplayName] 无法解析文件扩展名: $displayName")
        return null
    }

    private fun handleImport(uri: Uri, forcedFormat: String?): TrackImportResult {
        val scheme = uri.scheme
        Trace.debug(TAG, "[handleImport] scheme: $scheme, forcedFormat: $forcedFormat")
        Trace.debug(TAG, "[handleImport] uri: $uri")
        
        try {
            // Each branch returns a result; a name or format that is rejected gives
            // createFiltered() with no tracks.
            return when (scheme) {
                // 处理 content:// 协议
                // 先拷贝到本地，再将本地文件交给解析器
                android.content.ContentResolver.SCHEME_CONTENT -> {
                    // 获取文件名
                    val fileName = resolveDisplayName(uri, forcedFormat)
                    Trace.debug(TAG, "[handleImport] resolved fileName: $fileName")
                    
                    if (fileName == null) {
                        Trace.error(TAG, "[handleImport] fileName is null, 导入失败")
                        return TrackImportResult.createFiltered()
                    }
                    
                    // This is checked before copying, so unsupported files are never written to
                    // the import directory.
                    if (!isSupportedFileName(fileName)) {
                        Trace.error(TAG, "[handleImport] fileName not supported: $fileName")
                        return TrackImportResult.createFiltered()
                    }
                    
                    Trace.debug(TAG, "[handleImport] 开始拷贝文件到本地...")
                    // The parsers work on a local File, so a content URI is always copied first.
                    val localFile = copyUriToExternalFilesDir(uri, fileName)
                    Trace.debug(TAG, "[handleImport] 文件拷贝完成: ${localFile.absolutePath}")
                    
                    // 使用本地文件解析
                    parseFile(localFile)
                }
                
                // 处理 file:// 协议
                android.content.ContentResolver.SCHEME_FILE -> {
                    // A file URI without a path fails at once, without any parsing.
                    val path = uri.path ?: return TrackImportResult.createFiltered()
                    var file = File(path)
                    val fileName = file.name
                    Trace.debug(TAG, "[handleImport] file scheme, fileName: $fileName")
                    
                    // 如果是 .bin 文件且有强制格式，重命名
                    if (forcedFormat != null && fileName.lowercase(Locale.getDefault()).endsWith(".bin")) {
                        val nameWithoutExt = fileName.dropLast(4)
                        val newFileName = "$nameWithoutExt.$forcedFormat"
                        val newFile = File(file.parent, newFileName)
                        
                        Trace.debug(TAG, "[handleImport] 重命名 .bin 文件: $fileName -> $newFileName")
                        
                        // If the rename fails, the original .bin file is kept, and the support
                        // check below then rejects it.
                        if (file.renameTo(newFile)) {
                            file = newFile
                            Trace.debug(TAG, "[handleImport] 重命名成功")
                        } else {
                            Trace.error(TAG, "[handleImport] 重命名失败")
                        }
                    }
                    
                    if (!isSupportedFileName(file.name)) {
                        Trace.error(TAG, "[handleImport] 文件格式不支持: ${file.name}")
                        return TrackImportResult.createFiltered()
                    }
                    
                    parseFile(file)
                }
                
                else -> {
                    Trace.error(TAG, "[handleImport] 未知的 URI scheme: $scheme")
                    TrackImportResult.createFiltered()
                }
            }
        } catch (e: IOException) {
            Trace.d(TAG, "[handleImport] 拷贝文件失败", e)
            Trace.error(TAG, "[handleImport] 未知的 URI scheme: $scheme")
            return TrackImportResult.createFiltered()
        }
    }
    
    /**
     * 解析 GPX 文件
     */
    private fun parseGpx(file: File): List<Long> {
        Trace.debug(TAG, "[importGpx] 开始解析 GPX 文件: ${file.absolutePath}")
        Trace.debug(TAG, "[importGpx] 文件大小: ${file.length()} 字节")
        Trace.debug(TAG, "[importGpx] 文件是否存在: ${file.exists()}")
        
        // Namespace awareness is turned on before the parser is created, because the factory's
        // settings apply to the parsers it makes. If creating the parser fails, an empty id list
        // is returned.
        val spf = SAXParserFactory.newInstance()
        spf.isNamespaceAware = true
        var saxParser: SAXParser? = try {
            val parser = spf.newSAXParser()
            Trace.debug(TAG, "[importGpx] SAXParser 创建成功")
            parser
        } catch (e: ParserConfigurationException) {
            Trace.d(TAG, "[importGpx] SAXParser 创建失败", e)
            e.printStackTrace()
            return emptyList()
        } catch (e: SAXException) {
            Trace.d(TAG, "[importGpx] SAXParser 创建失败", e)
            e.printStackTrace()
            return emptyList()
        }
        
        var savedTrackIds: List<Long> = emptyList()

        if (saxParser != null) {
            var gpxParser: GpxSixfootTrackParser? = null
            try {
                Trace.debug(TAG, "[importGpx] 开始解析文件内容...")
                gpxParser = GpxSixfootTrackParser(this, file.name, saveWaypoints = true)
                // GpxSixfootTrackParser is the SAX handler; with saveWaypoints = true, the ids it
                // stores are read from savedTrackIds after parsing.
                saxParser!!.parse(file, gpxParser)
                
                savedTrackIds = gpxParser.savedTrackIds
                Trace.debug(TAG, "[importGpx] 入库结果: ${savedTrackIds.isNotEmpty()}")
            } catch (e: SAXException) {
                Trace.d(TAG, "[importGpx] SAXException 解析失败", e)
                Trace.error(TAG, "[importGpx] 错误消息: ${e.message}")
                Trace.error(TAG, "[importGpx] 错误位置: ${e.exception?.message ?: "未知"}")
                e.printStackTrace()
            } catch (e: java.io.IOException) {
                Trace.d(TAG, "[importGpx] IOException 读取文件失败", e)
                Trace.error(TAG, "[importGpx] 错误消息: ${e.message}")
                e.printStackTrace()
            } catch (e: Exception) {
                Trace.d(TAG, "[importGpx] 未知异常", e)
                Trace.error(TAG, "[importGpx] 错误消息: ${e.message}")
                e.printStackTrace()
            }
            // Runs after any caught exception too, so tracks the handler saved before a parse
            // error are still returned.
            savedTrackIds = gpxParser?.savedTrackIds ?: savedTrackIds
        } else {
            Trace.error(TAG, "[importGpx] parser 为 null，无法解析")
        }
        
        Trace.debug(TAG, "[importGpx] 解析结果: ${if (savedTrackIds.isNotEmpty()) "成功" else "失败"}")
        return savedTrackIds
    }
    
    /**
     * 检查文件名是否支持
     */
    private fun isSupportedFileName(fileName: String): Boolean {
        // Matching ignores case through default-locale lowercasing. For example, "Ride.GPX" is
        // supported.
        val lowerName = fileName.lowercase(Locale.getDefault())
        return when {
            lowerName.endsWith(".tcx") -> true
            lowerName.endsWith(".gpx") -> true
            lowerName.endsWith(".gpx+xml") -> true
            lowerName.endsWith(".kml") -> true
            lowerName.endsWith(".kmz") -> true
            lowerName.endsWith(".kmx") -> true
            lowerName.endsWith(".geojson") -> true
            lowerName.endsWith(".json") -> true
            lowerName.endsWith(".csv") -> true
            lowerName.endsWith(".fit") -> true
            else -> false
        }.also {
            Trace.debug(TAG, "[isSupported] fileName: $fileName, supported: $it")
        }
    }
    
    /**
     * 解析文件
     */
    private fun parseFile(file: File?): TrackImportResult {
        if (file == null) {
            Trace.error(TAG, "[parse] File is null")
            return TrackImportResult.createFiltered()
        }
        
        val fileName = file.name
        val lowerFileName = fileName.lowercase(Locale.getDefault())
        
        Trace.debug(TAG, "[parse] 开始解析文件: $lowerFileName")
        Trace.debug(TAG, "[parse] 文件路径: ${file.absolutePath}")
        Trace.debug(TAG, "[parse] 文件大小: ${file.length()} 字节")
        
        // The format is detected from the lowercased local file name only, with no MIME type.
        val format = SpatialImportAnalyzer().detectFormat(lowerFileName, null)
        var markerImportCount = 0
        // Importable formats are analyzed first. Depending on that analysis, the file may never
        // reach the track parsers below.
        if (SpatialImportEntryPolicy.isImportableFormat(format)) {
            val analysis = FileInputStream(file).use { input ->
                SpatialImportAnalyzer().analyze(format, input)
            }
            // When SpatialImportEntryPolicy.isDisabled returns true for the flag, markers are
            // created through the coordinator. runBlocking holds this io thread until that
            // finishes. Otherwise a report with zero created markers is built from the analysis.
            val markerReport = if (SpatialImportEntryPolicy.isDisabled(skipMarkerImport)) {
                runBlocking {
                    MarkerImportCoordinator(MarkerFeature.markerRepository).importMarkers(
                        ownerId = MarkerFeature.ownerProvider.currentOwnerId(),
                        analysis = analysis
                    )
                }
            } else {
                MarkerImportReport(
                    createdMarkerCount = 0,
                    routedLineCount = analysis.importedLines.size,
                    routedVectorCount = analysis.vectorGeometries.size,
                    issues = analysis.importIssues
                )
            }
            markerImportCount = markerReport.createdMarkerCount
            Trace.debug(
                TAG,
                "[parse] 标记分流完成: markers=${markerReport.createdMarkerCount}, " +
                    "lines=${analysis.importedLines.size}, vectors=${analysis.vectorGeometries.size}, " +
                    "issues=${markerReport.issues.size}"
            )
            // GeoJSON always stops here, with no track parsing; it is sent to the GeoJSON manager
            // only if the analysis found lines or vectors.
            if (format == SpatialImportFormat.GEOJSON) {
                return TrackImportResult.createFiltered(
                    markerCount = markerImportCount,
                    routeToGeoJson = analysis.importedLines.isNotEmpty() || analysis.vectorGeometries.isNotEmpty()
                )
            }
            // For example, an analysis with only point features and no lines returns just the
            // marker count, and the track parsers below are skipped.
            if (analysis.importedLines.isEmpty()) {
                return TrackImportResult.createFiltered(markerCount = markerImportCount)
            }
        }

        // The parser is chosen by extension. ".gpx+xml" shares the GPX parser, and KMZ and KMX
        // share the KMZ parser. Extensions with no branch here, such as .tcx or .json, give an
        // empty id list.
        val trackIdList = when {
            lowerFileName.endsWith(EXT_GPX) || lowerFileName.endsWith(".gpx+xml") -> {
                parseGpx(file)
            }
            lowerFileName.endsWith(EXT_KML) -> {
                KMLSixfootTrackParse.parseKMLWithResult(file).trackIds
            }
            lowerFileName.endsWith(EXT_KMZ) || lowerFileName.endsWith(EXT_KMX) -> {
                KMLSixfootTrackParse.parseKMZWithResult(file).trackIds
            }
            lowerFileName.endsWith(".csv") -> CSVSixfootTrackParse.INSTANCE.parseCSV(this, file)
            lowerFileName.endsWith(".fit") -> FITSixfootTrackParse.INSTANCE.parseFIT(this, file)
            else -> emptyList()
        }
        
        // Track ids and the marker count go into one result, which onImportResult checks with
        // hasAnyResult.
        return TrackImportResult.createFiltered(trackIdList, markerImportCount)
    }

    private fun processIncomingIntent(intent: Intent) {
        // With no URI there is nothing to import, so the activity finishes right after the toast.
        val uri = getUriFromIntent(intent)
        if (uri == null) {
            ToastGlobal.showToast("未获取到可导入的文件，请重新选择")
            finish()
            return
        }

        val flags = intent.flags
        val originCategory = intent.getStringExtra(EXTRA_SPATIAL_ORIGIN_CATEGORY)
        val skipMarkerImport = intent.getBooleanExtra(EXTRA_SKIP_MARKER_IMPORT, false)

        // A new intent cancels any metadata read still running, so only the latest URI goes on to
        // be routed.
        processingJob?.cancel()
        // lifecycleScope runs on the main thread and is cancelled when the activity is destroyed,
        // so the dialogs and startActivity calls below are safe to make from here.
        processingJob = lifecycleScope.launch {
            val progressDialog = AlertDialog.Builder(this@ImportTrackActivity)
                .setMessage("正在读取导入文件，请稍等")
                .setCancelable(false)
                .create()
            progressDialog.show()

            try {
                // Reading provider metadata may block, so it runs on Dispatchers.IO and the
                // coroutine resumes on the main thread.
                val metadata = withContext(Dispatchers.IO) {
                    AndroidSpatialImportSourceMetadataReader(contentResolver).readMetadata(uri.toString())
                }
                // Stops here if the job was cancelled during the read, for example by a newer
                // intent, so that stale routing is skipped.
                coroutineContext.ensureActive()

                val displayName = metadata.displayName
                val detectedFormat = SpatialImportAnalyzer().detectFormat(
                    displayName = displayName,
                    mimeType = metadata.mimeType
                )

                progressDialog.dismiss()

                when {
                    // The .bin check comes before format detection, so a .bin name always goes to
                    // manual format selection, whatever its MIME type.
                    displayName?.endsWith(".bin", ignoreCase = true) == true -> {
                        showFormatSelectionDialog(uri, flags, originCategory, displayName, metadata.mimeType)
                    }
                    // A recognized spatial format is handled entirely by MarkerActivity; this
                    // activity imports nothing itself.
                    SpatialImportEntryPolicy.isRecognizedFormat(detectedFormat) -> {
                        clearIntentData(intent)
                        Trace.debug(
                            TAG,
                            "[processIncomingIntent] 转交统一空间导入: format=$detectedFormat"
                        )
                        MarkerActivity.startImportIntent(
                            this@ImportTrackActivity,
                            uri,
                            flags,
                            originCategory = originCategory,
                            displayName = displayName,
                            mimeType = metadata.mimeType
                        )
                        finish()
                    }
                    else -> {
                        clearIntentData(intent)
                        // The flag is stored before importWithProgress starts the io work that
                        // reads it in parseFile.
                        this@ImportTrackActivity.skipMarkerImport = skipMarkerImport
                        importWithProgress(uri, null)
                    }
                }
            } catch (exception: CancellationException) {
                throw exception
            } catch (e: Exception) {
                // Rechecks cancellation, so a job cancelled while failing does not start the
                // fallback screen.
                coroutineContext.ensureActive()
                clearIntentData(intent)
                // If reading metadata fails, the URI goes to MarkerActivity anyway, with no
                // display name or MIME type.
                MarkerActivity.startImportIntent(this@ImportTrackActivity, uri, flags, originCategory = originCategory)
                finish()
            } finally {
                // Also dismisses the dialog after cancellation or an exception; on the normal path
                // it was already dismissed above.
                progressDialog.dismiss()
            }
        }
      
    }
}
