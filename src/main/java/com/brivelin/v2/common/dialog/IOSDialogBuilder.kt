package com.brivelin.v2.common.dialog

import android.content.Context

/**
 * Builds an IOSDialog in the style of AlertDialog.Builder: title, message, a confirm button
 * (positive or neutral) and a cancel button. A button given without a listener just closes the
 * dialog.
 */
class IOSDialogBuilder(private val context: Context) {
    private var title: String? = null
    private var message: String? = null
    private var cancelable = true
    private var positiveText: String? = null
    private var positiveListener: IOSDialogClickListener? = null
    private var negativeText: String? = null
    private var negativeListener: IOSDialogClickListener? = null
    private var positiveColor: Int? = null

    fun setTitle(title: String?): IOSDialogBuilder = apply { this.title = title }

    fun setMessage(message: String?): IOSDialogBuilder = apply { this.message = message }

    fun setCancelable(cancelable: Boolean): IOSDialogBuilder = apply { this.cancelable = cancelable }

    fun setPositiveButton(text: String?, listener: IOSDialogClickListener? = null): IOSDialogBuilder = apply {
        positiveText = text
        positiveListener = listener ?: IOSDialogClickListener { _, _ -> }
    }

    /** The confirm button of the two-button dialog, like setPositiveButton. */
    fun setNeutralButton(text: String?, listener: IOSDialogClickListener? = null): IOSDialogBuilder =
        setPositiveButton(text, listener)

    fun setNegativeButton(text: String?, listener: IOSDialogClickListener? = null): IOSDialogBuilder = apply {
        negativeText = text
        negativeListener = listener ?: IOSDialogClickListener { _, _ -> }
    }

    fun setPositiveColor(color: Int): IOSDialogBuilder = apply { positiveColor = color }

    fun build(): IOSDialog {
        val dialog = IOSDialog(context, title, message, null, false, null, cancelable)
        dialog.setPositive(positiveText, positiveListener)
        dialog.setNegative(negativeText, negativeListener)
        positiveColor?.let { dialog.setPositiveLabelColor(it) }
        return dialog
    }

    fun show(): IOSDialog = build().also { it.show() }
}
