/*
 * Imports the existing files listed under result_items as media footprints of the recording track,
 * then updates the photo list on the main thread. Missing paths are dropped first, and the
 * progress dialog is dismissed on the main thread even when nothing was imported.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.realm.SixfootRealm
import java.io.File
import kotlinx.coroutines.Dispatchers

/**
 * 将 result_items 中存在的文件导入为脚印
 */
internal suspend fun EditTripFragment.importActivityResult(data: android.content.Intent) {
    val photoFiles = ArrayList<File>()
    val resultItems = data.getStringArrayExtra("result_items")
    resultItems?.forEach { filePath ->
        val file = File(filePath)
        if (file.exists()) {
            photoFiles.add(file)
        }
    }

    if (photoFiles.isNotEmpty()) {
        val realm = SixfootRealm.getInstance().realm
        val footprints = importPhotoFiles(
            realm,
            recordActivity.getRecordingTrackId(),
            photoFiles.toTypedArray()
        )
        
        // 在主线程更新 UI
        kotlinx.coroutines.withContext(Dispatchers.Main) {
            // Failures are the files passed in minus the footprints returned: 5 files yielding 3
            // footprints reports 2 failed.
            ToastGlobal.showToast("成功导入" + footprints.size + "条数据 失败" + (photoFiles.size - footprints.size) + "条")

            mediaFootprints.addAll(footprints)
            
            val recyclerView = binding.photoRecyclerView
            val adapter = recyclerView.adapter
            adapter?.notifyDataSetChanged()

            updateFootprintVisibility()
        }
    }
    
    kotlinx.coroutines.withContext(Dispatchers.Main) {
        dismissProgressDialog()
    }
}
