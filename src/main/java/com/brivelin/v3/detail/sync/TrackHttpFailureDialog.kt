/*
 * Shows an alert only when TrackV5HttpFailureDiagnostic can extract a gateway timeout from the
 * message. Otherwise it returns false, so the caller can fall back to other handling.
 */
package com.brivelin.v3.detail.sync

import android.content.Context
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.brivelin.sixfootPro.biz.tracksync.TrackV5HttpFailureDiagnostic

object TrackHttpFailureDialog {
    fun showTimeoutDialog(context: Context, message: String?): Boolean {
        val readableMessage = TrackV5HttpFailureDiagnostic.extractGatewayTimeout(message) ?: return false
        val dialog = AlertDialog.Builder(context)
            .setTitle("轨迹接口请求超时")
            .setMessage(readableMessage)
            .setPositiveButton("确定", null)
            .show()
        // Makes the message selectable so it can be copied. The lookup runs after show(), once the
        // dialog's views exist.
        dialog.findViewById<TextView>(android.R.id.message)?.setTextIsSelectable(true)
        return true
    }
}
