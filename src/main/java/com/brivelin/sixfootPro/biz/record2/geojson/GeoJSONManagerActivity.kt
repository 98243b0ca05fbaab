/*
 * Keeps a private folder of GeoJSON files. Picked or incoming documents are copied into
 * filesDir/geojson, listed, and can be shared, renamed, deleted, toggled or opened to jump to
 * their area. Per-file state lives in SharedPreferences under "visible_"+id and "loaded_"+id,
 * where id is the file name without its last extension. fileList mirrors the folder for the
 * adapter. Adding, toggling, deleting and renaming announce visibility through
 * ACTION_VISIBILITY_CHANGED broadcasts, and a jump sends ACTION_NAVIGATE_TO_AREA and closes the
 * screen. Importing and bounds parsing run on plain threads and return to the UI thread before
 * touching the list, prefs or dialogs.
 */
package com.brivelin.sixfootPro.biz.record2.geojson

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.content.edit
import androidx.recyclerview.widget.LinearLayoutManager

import com.ads.base.utils.Trace
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.velneria.ads.R
import com.brivelin.sixfoot.databinding.ActivityGeojsonManagerBinding
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.marker.importer.GeoJsonImportRouter
import com.brivelin.sixfootPro.biz.record2.utils.GeoJSONUtils

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter

@NBSInstrumented
class GeoJSONManagerActivity : AppCompatActivity() {

    /**
     * Keys shared with broadcast receivers and with callers that launch this screen; a prefs key
     * is a prefix plus the file id, e.g. "visible_" + "trail" gives "visible_trail".
     */
    companion object {
        const val TAG = "GeoJSONManagerActivity"
        const val PREFS_NAME = "geojson_manager"
        const val VISIBLE_KEY_PREFIX = "visible_"
        const val LOADED_KEY_PREFIX = "loaded_"
        /**
         * Boolean extra on an ACTION_VIEW intent; when true, the incoming text goes through
         * GeoJsonImportRouter.filterFeatures before it is saved.
         */
        const val EXTRA_MARKER_GEOMETRIES_IMPORTED = "marker_geometries_imported"
        const val ACTION_VISIBILITY_CHANGED = "com.brivelin.geojson.visibility_changed"
        /**
         * Carries the file id, the center latitude and longitude as doubles, and a float zoom
         * level.
         */
        const val ACTION_NAVIGATE_TO_AREA = "com.brivelin.geojson.navigate_to_area"
        const val EXTRA_FILE_ID = "file_id"
        const val EXTRA_VISIBLE = "visible"
        const val EXTRA_LATITUDE = "latitude"
        const val EXTRA_LONGITUDE = "longitude"
        const val EXTRA_ZOOM_LEVEL = "zoom_level"
    }

    /**
     * Both are lateinit and are set in onCreate (binding first, then the adapter in setupViews),
     * so updateUI must not run before that.
     */
    lateinit var binding: ActivityGeojsonManagerBinding
    lateinit var adapter: GeoJSONFileAdapter

    // 加载进度
    var loadingDialog: AlertDialog? = null

    // 上次切换的时间戳（防抖用）
    var lastToggleTime: Long = 0

    /**
     * In-memory copy of the folder contents. reloadFileList rebuilds it, rename, delete and toggle
     * patch it in place, and it always reaches the adapter as a fresh list.
     */
    val fileList = mutableListOf<GeoJSONFileInfo>()

    /**
     * Created on first use; mkdirs makes sure the folder exists before any file is written into
     * it.
     */
    val geoJsonDir: File by lazy {
        File(filesDir, "geojson").apply { mkdirs() }
    }

    /**
     * Registered in a property initializer because activity result launchers must be registered
     * before the activity is started; a null uri from a cancelled picker is ignored.
     */
    val filePickerLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri ->
        uri?.let { addGeoJsonFile(it) }
    }

    /**
     * Each lifecycle and input override calls the NetworkBench instrumentation around the
     * superclass call and returns the superclass result unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        binding = ActivityGeojsonManagerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // setupViews must run first, because reloadFileList ends in updateUI, which uses the
        // lateinit adapter; the incoming intent is handled last so its import lands on a ready
        // list.
        setupViews()
        reloadFileList()
        handleIncomingIntent()
        NBSAppInstrumentation.activityCreateEndIns()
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

    private fun setupViews() {
        binding.ivBack.setOnClickListener { finish() }
        binding.ivAdd.setOnClickListener { openFilePicker() }

        // Maps row actions to screen actions: onFileClosed and onFileWritten both toggle
        // visibility, and onFileFailed opens the rename dialog.
        adapter = GeoJSONFileAdapter(object : GeoJSONFileListener {
            override fun onFileSaved(info: GeoJSONFileInfo) = shareFile(info)
            override fun onFileDeleted(info: GeoJSONFileInfo) = confirmDelete(info)
            override fun onFileOpened(info: GeoJSONFileInfo) {
                // 仅在文件已显示时才允许跳转到其区域
                if (!info.isVisible) {
                    ToastGlobal.showToast("请先开启显示")
                    return
                }
                loadFileBounds(info)
            }
            override fun onFileClosed(info: GeoJSONFileInfo) = toggleVisibility(info)
            override fun onFileWritten(info: GeoJSONFileInfo) = toggleVisibility(info)
            override fun onFileFailed(info: GeoJSONFileInfo) = showRenameDialog(info)
        })

        binding.rvGeojson.layoutManager = LinearLayoutManager(this)
        binding.rvGeojson.adapter = adapter
    }

    fun handleIncomingIntent() {
        // Only ACTION_VIEW with a data uri starts an import; any other action is just logged.
        val intent = intent ?: return
        when (intent.action) {
            Intent.ACTION_VIEW -> {
                val uri = intent.data ?: return
                val skipConfirm = intent.getBooleanExtra(EXTRA_MARKER_GEOMETRIES_IMPORTED, false)
                importIncomingUri(uri, skipConfirm)
            }
            else -> {
                Trace.debug(TAG, "handleIncomingIntent: action=${intent.action}")
            }
        }
    }

    /**
     * Copies on the UI thread into geoJsonDir under a normalized name, and FileOutputStream
     * overwrites any file with that name. The file is then marked visible and loaded, so it
     * appears switched on.
     */
    fun addGeoJsonFile(uri: Uri) {
        try {
            val rawName = queryDisplayName(uri)
                ?: "geojson_${System.currentTimeMillis()}.geojson"
            val normalizedName = ensureGeoJsonName(rawName)
            // Follows the same rule as File.nameWithoutExtension in reloadFileList, so the ids
            // match: "a.b.geojson" gives "a.b".
            val fileId = normalizedName.substringBeforeLast(".")
            val outputFile = File(geoJsonDir, normalizedName)

            contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(outputFile).use { output ->
                    input.copyTo(output)
                }
            }

            ToastGlobal.showToast("添加成功: $normalizedName")
            saveVisiblePref(fileId, true)
            markLoaded(fileId)
            reloadFileList()
            // Sent after reloadFileList, so the list already shows the new file; posting on the
            // root view also runs the broadcast on the main thread.
            binding.root.postDelayed({
                broadcastVisibilityChanged(fileId, true)
            }, 500)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastGlobal.showToast("添加失败: ${e.message}")
        }
    }

    /**
     * Does the same copy as addGeoJsonFile, but on a background thread. With the flag set, the
     * whole file is read into memory as UTF-8 text, filtered and written out; otherwise the bytes
     * are copied unchanged.
     */
    fun importIncomingUri(uri: Uri, importedFromMarkerPicker: Boolean) {
        Trace.debug(TAG, "processIncomingUri: $uri")
        Thread {
            try {
                val rawName = queryDisplayName(uri)
                    ?: "imported_${System.currentTimeMillis()}.geojson"
                val normalizedName = ensureGeoJsonName(rawName)
                val fileId = normalizedName.substringBeforeLast(".")
                val outputFile = File(geoJsonDir, normalizedName)

                contentResolver.openInputStream(uri)?.use { input ->
                    FileOutputStream(outputFile).use { output ->
                        if (importedFromMarkerPicker) {
                            val rawText = BufferedReader(InputStreamReader(input, Charsets.UTF_8), 8 * 1024)
                                .use { it.readText() }
                            val filteredText = GeoJsonImportRouter.filterFeatures(rawText)
                            OutputStreamWriter(output, Charsets.UTF_8).use { writer ->
                                writer.write(filteredText)
                            }
                        } else {
                            input.copyTo(output)
                        }
                    }
                } ?: throw IllegalStateException("无法读取导入文件")

                // Prefs, fileList and the adapter are changed only on the UI thread.
                runOnUiThread {
                    saveVisiblePref(fileId, true)
                    markLoaded(fileId)
                    reloadFileList()
                    ToastGlobal.showToast("已导入: $normalizedName")
                }
                Trace.debug(TAG, "导入成功: $normalizedName")
            } catch (e: Exception) {
                e.printStackTrace()
                runOnUiThread {
                    ToastGlobal.showToast("导入失败: ${e.message}")
                }
            }
        }.start()
    }

    /**
     * Returns null when the provider gives no row, no DISPLAY_NAME column or a null name; callers
     * then fall back to a timestamped name.
     */
    private fun queryDisplayName(uri: Uri): String? {
        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (cursor.moveToFirst() && nameIndex >= 0) {
                // 只保留文件名部分，防止名称中的路径跳出目标目录
                return cursor.getString(nameIndex)?.let { File(it).name }
            }
        }
        return null
    }

    /**
     * Keeps names already ending in .geojson (any case) and otherwise swaps the last extension.
     * "trail.json" and "trail" both become "trail.geojson", while ".json" has a blank base and
     * becomes "geojson_<millis>.geojson".
     */
    fun ensureGeoJsonName(name: String): String =
        if (name.endsWith(".geojson", ignoreCase = true)) name
        else "${name.substringBeforeLast('.').ifBlank { "geojson_${System.currentTimeMillis()}" }}.geojson"

    /**
     * Rebuilds fileList from disk and skips anything without a .geojson extension. If listFiles
     * returns null, the list stays empty and updateUI shows the empty view.
     */
    fun reloadFileList() {
        fileList.clear()
        if (geoJsonDir.exists()) {
            geoJsonDir.listFiles()
                ?.filter { it.extension.equals("geojson", ignoreCase = true) }
                ?.forEach { file ->
                    val id = file.nameWithoutExtension
                    // A file with no stored prefs counts as visible but not loaded, because
                    // isVisible defaults to true and isLoaded to false.
                    fileList.add(
                        GeoJSONFileInfo(
                            id = id,
                            fileName = file.name,
                            filePath = file.absolutePath,
                            isVisible = isVisible(id),
                            isLoaded = isLoaded(id)
                        )
                    )
                }
        }
        updateUI()
    }

    fun shareFile(info: GeoJSONFileInfo) {
        try {
            val file = File(info.filePath)
            if (!file.exists()) {
                ToastGlobal.showToast("文件不存在")
                return
            }

            // The authority must match a FileProvider declared for the app; otherwise
            // getUriForFile throws and the catch shows the failure toast.
            val uri = FileProvider.getUriForFile(
                this,
                "com.brivelin.sixfootPro.fileprovider",
                file
            )

            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "application/geojson+json"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_SUBJECT, "分享 GeoJSON 文件")
                putExtra(Intent.EXTRA_TEXT, "分享等高线数据文件: ${info.fileName}")
                // Lets the receiving app read the content uri without any file access of its own.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            startActivity(Intent.createChooser(shareIntent, "分享到"))
        } catch (e: Exception) {
            e.printStackTrace()
            ToastGlobal.showToast("分享失败: ${e.message}")
        }
    }

    fun confirmDelete(info: GeoJSONFileInfo) {
        AlertDialog.Builder(this)
            .setTitle("删除文件")
            .setMessage("确定要删除 ${info.fileName} 吗？")
            .setPositiveButton("删除") { _, _ ->
                deleteFile(info)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Checks run in this order: empty, wrong extension, unchanged name; only a different .geojson
     * name reaches renameFile. The field starts with the current name and the cursor at its end.
     */
    fun showRenameDialog(info: GeoJSONFileInfo) {
        val file = File(info.filePath)
        if (!file.exists()) {
            ToastGlobal.showToast("文件不存在")
            return
        }

        val editText = EditText(this).apply {
            setText(info.fileName)
            hint = "请输入文件名"
            setSelection(info.fileName.length)
            val padding = resources.getDimensionPixelSize(R.dimen.f7)
            setPadding(padding, padding / 2, padding, padding / 2)
        }

        AlertDialog.Builder(this)
            .setTitle("重命名文件")
            .setView(editText)
            .setPositiveButton("确定") { _, _ ->
                val newName = editText.text.toString().trim()
                if (newName.isEmpty()) {
                    ToastGlobal.showToast("文件名不能为空")
                } else if (!newName.endsWith(".geojson", ignoreCase = true)) {
                    ToastGlobal.showToast("文件名必须以 .geojson 结尾")
                } else if (newName == info.fileName) {
                    // 新旧名称相同，不执行操作
                } else {
                    renameFile(info, newName)
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * The new name is taken relative to geoJsonDir and must not already exist. Prefs move only
     * after renameTo succeeds, so a failed rename leaves both the file and its state as they were.
     */
    fun renameFile(info: GeoJSONFileInfo, newFileName: String) {
        try {
            val oldFile = File(info.filePath)
            // Renaming "old.geojson" to "new.geojson" gives the id "new", the same id
            // reloadFileList would derive.
            val newFileId = newFileName.substringBeforeLast(".")

            val newFile = File(geoJsonDir, newFileName)
            if (newFile.exists()) {
                ToastGlobal.showToast("文件名已存在")
                return
            }

            // 重命名文件
            if (oldFile.renameTo(newFile)) {
                // 将旧 ID 的可见状态和加载状态迁移到新 ID
                renameVisibilityPrefs(info.id, newFileId)

                // 更新 fileList 中的信息
                val index = fileList.indexOfFirst { it.id == info.id }
                if (index >= 0) {
                    fileList[index] = fileList[index].copy(
                        id = newFileId,
                        fileName = newFileName,
                        filePath = newFile.absolutePath
                    )
                    updateUI()
                }

                // 如果该文件是显示状态，广播隐藏旧 ID 对应的数据
                val isCurrentlyVisible = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                    .getBoolean(VISIBLE_KEY_PREFIX + newFileId, false)
                if (isCurrentlyVisible) {
                    binding.root.postDelayed({
                        val intent = Intent(ACTION_VISIBILITY_CHANGED).apply {
                            putExtra(EXTRA_FILE_ID, info.id)
                            putExtra(EXTRA_VISIBLE, false)
                        }
                        sendBroadcast(intent)
                    }, 200)
                }

                ToastGlobal.showToast("重命名成功")
            } else {
                ToastGlobal.showToast("重命名失败")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastGlobal.showToast("重命名失败: ${e.message}")
        }
    }

    /**
     * A missing file is tolerated; its list entry and prefs are still removed.
     */
    fun deleteFile(info: GeoJSONFileInfo) {
        try {
            val file = File(info.filePath)
            if (file.exists()) file.delete()

            // Must run before clearFilePrefs, because once the key is removed isVisible defaults
            // to true and would no longer reflect the stored state.
            if (isVisible(info.id)) broadcastVisibilityChanged(info.id, false)
            clearFilePrefs(info.id)
            fileList.removeAll { it.id == info.id }
            updateUI()
            ToastGlobal.showToast("已删除: ${info.fileName}")
        } catch (e: Exception) {
            e.printStackTrace()
            ToastGlobal.showToast("删除失败: ${e.message}")
        }
    }

    // ========== 工具方法 ==========
    fun clearFilePrefs(id: String) {
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit {
            remove(LOADED_KEY_PREFIX + id)
            remove(VISIBLE_KEY_PREFIX + id)
        }
    }

    fun openFilePicker() {
        filePickerLauncher.launch(arrayOf("*/*", "application/geojson", "application/json"))
    }

    /**
     * Defaults to true when no key exists for the id.
     */
    fun isVisible(id: String) =
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
            .getBoolean(VISIBLE_KEY_PREFIX + id, true)

    fun saveVisiblePref(id: String, visible: Boolean) {
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit {
            putBoolean(VISIBLE_KEY_PREFIX + id, visible)
        }
    }

    fun isLoaded(id: String) =
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
            .getBoolean(LOADED_KEY_PREFIX + id, false)

    fun markLoaded(id: String) {
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit {
            putBoolean(LOADED_KEY_PREFIX + id, true)
        }
    }

    /**
     * 重命名文件后，将旧 ID 的可见状态和加载状态迁移到新 ID。
     */
    fun renameVisibilityPrefs(oldId: String, newId: String) {
        val prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        // The defaults match isVisible and isLoaded, so an id with no stored values moves over as
        // visible and not loaded; the new keys are written and the old ones removed in a single
        // edit.
        val wasVisible = prefs.getBoolean(VISIBLE_KEY_PREFIX + oldId, true)
        val wasLoaded = prefs.getBoolean(LOADED_KEY_PREFIX + oldId, false)
        prefs.edit {
            putBoolean(VISIBLE_KEY_PREFIX + newId, wasVisible)
            putBoolean(LOADED_KEY_PREFIX + newId, wasLoaded)
            remove(VISIBLE_KEY_PREFIX + oldId)
            remove(LOADED_KEY_PREFIX + oldId)
        }
    }

    /**
     * The dialog is built once and reused, and later calls only replace its message before showing
     * it. It is cancelable, so the user can close it while loading goes on.
     */
    fun showProgress(msg: String) {
        if (loadingDialog == null) {
            loadingDialog = AlertDialog.Builder(this)
                .setView(android.R.layout.simple_spinner_item)
                .setMessage(msg)
                .setCancelable(true)
                .create()
        }
        loadingDialog?.setMessage(msg)
        loadingDialog?.show()
    }

    private fun hideLoading() = loadingDialog?.dismiss()

    /**
     * Drops taps within 500 ms of the last accepted toggle, e.g. a tap at 1300 ms after one at
     * 1000 ms. The time is stored before the lookup, so even an id that is not found restarts the
     * window.
     */
    fun toggleVisibility(info: GeoJSONFileInfo) {
        val now = System.currentTimeMillis()
        if (now - lastToggleTime < 500) {
            Trace.debug(TAG, "toggleVisibility: 过于频繁，忽略")
            return
        }
        lastToggleTime = now

        val index = fileList.indexOfFirst { it.id == info.id }
        Trace.debug(TAG, "toggleVisibility: index=$index, info.id=${info.id}")
        if (index >= 0) {
            val current = fileList[index]
            val newVisible = !current.isVisible

            Trace.debug(TAG, "toggleVisibility: current=$current")
            Trace.debug(TAG, "toggleVisibility: newVisible=$newVisible")

            // The entry is replaced rather than changed: copy gives a new object with only
            // isVisible flipped.
            val newInfo = current.copy(isVisible = newVisible)

            Trace.debug(TAG, "toggleVisibility: newInfo=$newInfo")

            // 替换 fileList 中的对象
            fileList[index] = newInfo

            adapter.replaceItems(fileList.toList())

            Trace.debug(TAG, "toggleVisibility: afterUpdate fileList[$index]=${fileList[index]}")

            // 更新 SharedPreferences
            saveVisiblePref(info.id, newVisible)

            adapter.notifyItemChanged(index)
            // !current.isVisible equals newVisible, so the toast reports the state the file is now
            // in.
            ToastGlobal.showToast("已${if (!current.isVisible) "显示" else "隐藏"} ${info.fileName}")

            // 延迟发送广播
            binding.root.postDelayed({
                broadcastVisibilityChanged(info.id, newVisible)
            }, 300)
        } else {
            Trace.warn(TAG, "toggleVisibility: 未找到文件 id=${info.id}")
        }
    }

    /**
     * Used by add, toggle and delete; rename builds the same intent inline for the old id.
     */
    fun broadcastVisibilityChanged(fileId: String, visible: Boolean) {
        val intent = Intent(ACTION_VISIBILITY_CHANGED).apply {
            putExtra(EXTRA_FILE_ID, fileId)
            putExtra(EXTRA_VISIBLE, visible)
        }
        sendBroadcast(intent)
    }

    // ========== 【核心加载逻辑】 ==========
    fun loadFileBounds(info: GeoJSONFileInfo) {
        // Parses off the UI thread behind the progress dialog, and every exit path dismisses the
        // dialog on the UI thread.
        showProgress("正在加载地图数据...")

        Thread {
            try {
                val file = File(info.filePath)
                if (!file.exists()) {
                    runOnUiThread {
                        hideLoading()
                        ToastGlobal.showToast("文件不存在")
                    }
                    return@Thread
                }

                // A null result means no bounds could be read; it leads to the error toast instead
                // of navigation.
                val bounds = GeoJSONUtils.parseBoundsFromStream(FileInputStream(file))

                runOnUiThread {
                    if (bounds != null) {
                        // Jumps to the midpoint of the box, e.g. northeast 40.2 and southwest 39.8
                        // give latitude 40.0; the zoom is always 15.
                        val centerLat = (bounds.northeast.latitude + bounds.southwest.latitude) / 2
                        val centerLng = (bounds.northeast.longitude + bounds.southwest.longitude) / 2

                        val intent = Intent(ACTION_NAVIGATE_TO_AREA).apply {
                            putExtra(EXTRA_FILE_ID, info.id)
                            putExtra(EXTRA_LATITUDE, centerLat)
                            putExtra(EXTRA_LONGITUDE, centerLng)
                            putExtra(EXTRA_ZOOM_LEVEL, 15f)
                        }
                        sendBroadcast(intent)
                        ToastGlobal.showToast("正在跳转到: ${info.fileName}")
                        // The screen closes only after a successful jump, and hideLoading below
                        // still runs in the same block to dismiss the dialog.
                        finish()
                    } else {
                        ToastGlobal.showToast("无法获取文件边界信息")
                    }
                    hideLoading()
                }

            } catch (e: Exception) {
                runOnUiThread {
                    hideLoading()
                    e.printStackTrace()
                    ToastGlobal.showToast("跳转失败: ${e.message}")
                }
            }
        }.start()
    }

    /**
     * Gives the adapter a copy of fileList and switches between the list and the empty text
     * depending on whether any file is left.
     */
    private fun updateUI() {
        Trace.debug(TAG, "updateUI: fileList.size=${fileList.size}")
        adapter.replaceItems(fileList.toList())
        Trace.debug(TAG, "updateUI: 已调用 submitList")
        binding.rvGeojson.visibility = if (fileList.isEmpty()) View.GONE else View.VISIBLE
        binding.tvEmpty.visibility = if (fileList.isEmpty()) View.VISIBLE else View.GONE
    }
}
