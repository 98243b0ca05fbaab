/*
 * Imports the files chosen in a picker result into the current track, then shows the outcome on
 * the main thread. Paths come from the "result_items" string array, and only files that exist on
 * disk are passed to importPhotosAsync, which runs on its own Realm instance that is closed in a
 * finally block. The imported footprints are appended to the fragment's list and the adapter is
 * refreshed. The progress dialog is dismissed even when no file was usable.
 */
package com.brivelin.v3.detail.fragment

import android.content.Intent
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 导入选中的文件
 */
private suspend fun importSelectedFiles(intent: Intent, fragment: EditTripLocalFragment) {
    val files = mutableListOf<File>()
    val results = intent.getStringArrayExtra("result_items")
    // A missing extra gives a null array, so the list stays empty and only the progress dialog is
    // dismissed.
    results?.forEach { path ->
        val file = File(path)
        if (file.exists()) {
            files.add(file)
        }
    }
    if (files.isNotEmpty()) {
        val database = SixfootRealm.getInstance().realm
        val currentTrackId = fragment.getCurrentTrackId()
        val list = try {
            EditTripLocalFragment.importPhotosAsync(
                fragment,
                database,
                currentTrackId,
                *files.toTypedArray()
            )
        } finally {
            database.close()
        }
        withContext(Dispatchers.Main) {
            showImportResult(list, files, fragment)
        }
    }
    withContext(Dispatchers.Main) {
        fragment.dismissProgress()
    }
}

private fun showImportResult(
    list: List<RMFootprintTable>,
    files: List<File>,
    fragment: EditTripLocalFragment
) {
    // The failure count is the number of files minus the rows returned, e.g. 5 files with 3 rows
    // gives 3 succeeded and 2 failed.
    ToastGlobal.showToast("成功导入${list.size}条数据 失败${files.size - list.size}条")
    fragment.getFootprints().addAll(list)
    fragment.getFootprintAdapter()?.notifyDataSetChanged()
    fragment.refreshEmptyView()
}
