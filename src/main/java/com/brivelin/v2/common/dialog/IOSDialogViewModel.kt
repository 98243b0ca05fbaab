/*
 * Holds the observable state that a data-bound dialog layout reads, and routes its two button
 * clicks back to listeners supplied by the caller. Callers set text, colour and bold flags through
 * the setters, then call setDialog. Until setDialog is called, clicks neither dismiss anything nor
 * reach a listener. The negative button and the separator are always shown or hidden together.
 */
package com.brivelin.v2.common.dialog

import android.content.DialogInterface
import android.graphics.Typeface
import androidx.databinding.BaseObservable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt

class IOSDialogViewModel : BaseObservable() {
    val title = ObservableField<String>()
    val subtitle = ObservableField<String>()
    val positiveButtonText = ObservableField<String>()
    val negativeButtonText = ObservableField<String>()

    val positiveButtonColor = ObservableInt()

    val negativeButtonVisible = ObservableBoolean(true)
    val separatorVisible = ObservableBoolean(true)

    val titleBold = ObservableBoolean(false)
    val positiveButtonBold = ObservableBoolean(false)

    /**
     * Null until setDialog runs, and both click handlers skip their work while it is null.
     */
    private var dialog: IOSDialog? = null

    private var positiveListener: IOSDialogClickListener? = null
    private var negativeListener: IOSDialogClickListener? = null

    fun setTitleBold(bold: Boolean) {
        titleBold.set(bold)
    }

    fun setPositiveButtonBold(bold: Boolean) {
        positiveButtonBold.set(bold)
    }

    fun setTypefaces(typeface: Typeface?) {}

    fun setDialog(dialog: IOSDialog) {
        this.dialog = dialog
    }

    fun setTitle(text: String?) {
        title.set(text)
    }

    fun setSubtitle(text: String?) {
        subtitle.set(text)
    }

    fun setPositiveButton(text: String?, listener: IOSDialogClickListener?) {
        positiveButtonText.set(text)
        positiveListener = listener
    }

    fun setNegativeButton(text: String?, listener: IOSDialogClickListener?) {
        negativeButtonText.set(text)
        negativeListener = listener
        // A null listener hides the negative button and its separator, even when text is given.
        negativeButtonVisible.set(listener != null)
        separatorVisible.set(listener != null)
    }

    fun setPositiveButtonColor(color: Int) {
        positiveButtonColor.set(color)
    }

    fun showNegativeButton() {
        negativeButtonVisible.set(true)
        separatorVisible.set(true)
    }

    fun hideNegativeButton() {
        negativeButtonVisible.set(false)
        separatorVisible.set(false)
    }

    fun onNegativeButtonClick() {
        dialog?.dismiss()
        dialog?.let { negativeListener?.onClick(it, DialogInterface.BUTTON_NEGATIVE) }
    }

    fun onPositiveButtonClick() {
        // Dismisses first, so the listener runs after dismissal and receives the same dialog with
        // BUTTON_POSITIVE.
        dialog?.dismiss()
        dialog?.let { positiveListener?.onClick(it, DialogInterface.BUTTON_POSITIVE) }
    }
}
