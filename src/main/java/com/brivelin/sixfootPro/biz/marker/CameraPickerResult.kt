/*
 * Finishes a camera capture by importing the temporary file off the main thread and deleting it,
 * then adds the draft only if photos are still allowed and the same group is still active.
 */
package com.brivelin.sixfootPro.biz.marker

import android.net.Uri
import android.widget.Toast
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun MarkerActivity.cameraPickerResult(expectedGroupValue: String, showFailureToast: Boolean, file: File) {
    val draft = withContext(Dispatchers.IO) {
        try {
            importPhotoForActivity(Uri.fromFile(file), file.absolutePath)
        } finally {
            // This runs even when the import throws, so the temporary file is removed in every
            // case.
            file.delete()
        }
    }
    // The editor moved on while importing, so the imported copy is discarded.
    if (!checkCanAddPhoto() || expectedGroupValue != viewModel.uiState.value.editorState.activeGroupValue) {
        draft?.localUriAlias?.let { Uri.parse(it).path }?.let { File(it).delete() }
        return
    }
    if (draft != null) {
        viewModel.addPhotos(listOf(draft))
    } else if (showFailureToast) {
        Toast.makeText(this, "照片导入失败", Toast.LENGTH_SHORT).show()
    }
}
