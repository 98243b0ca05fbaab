/*
 * Wraps an Android Dialog in a two-button alert whose text, buttons and styling live in an
 * IOSDialogViewModel bound to the alerts_two_buttons layout through data binding. The constructor
 * inflates the layout, links the view model back to this wrapper, sizes the window and applies the
 * title, subtitle, custom view, bold label and typeface. Callers then set buttons and listeners
 * and call show, which hides the negative button unless setNegative was given a listener.
 */
package com.brivelin.v2.common.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.method.ScrollingMovementMethod
import android.view.View
import androidx.databinding.DataBindingUtil
import com.example.common_lib.utils.SystemUtils
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.AlertsTwoButtonsBinding

class IOSDialog(
    context: Context,
    title: String?,
    subtitle: String?,
    customView: View?,
    boldPositiveLabel: Boolean,
    typefaces: Typeface?,
    cancelable: Boolean
) {

    private var binding: AlertsTwoButtonsBinding? = null
    private var viewModel: IOSDialogViewModel? = null
    private val dialog = Dialog(context)

    /**
     * Set only by setNegative with a non-null listener; show reads it to decide whether the
     * negative button stays visible.
     */
    private var negativeExist = false
    private var negativeListener: IOSDialogClickListener? = null
    private var positiveListener: IOSDialogClickListener? = null

    /**
     * The view model must be bound and the content view set before the setters below run, because
     * they all act through viewModel and binding.
     */
    init {
        val li = dialog.layoutInflater
        binding = DataBindingUtil.inflate(li, R.layout.alerts_two_buttons, null, false)

        viewModel = IOSDialogViewModel()
        viewModel!!.setDialog(this)
        binding?.viewModel = viewModel
        dialog.setContentView(binding?.root!!)

        // Width is 85% of SystemUtils.getScreenWidth(context), e.g. 1080 gives 918. -2 is WRAP_CONTENT for the
        // height.
        dialog.window?.setLayout((SystemUtils.getScreenWidth(context) * .85).toInt(), -2)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(cancelable)
        // Lets the subtitle text scroll when it overflows its view's height.
        binding?.subtitle?.movementMethod = ScrollingMovementMethod()

        setTitle(title)
        setSubtitle(subtitle)
        if (customView != null) {
            setCustomView(customView)
        }

        setBoldPositiveLabel(boldPositiveLabel)
        setTypefaces(typefaces)
    }

    private fun setBoldPositiveLabel(boldPositiveLabel: Boolean) {
        viewModel?.setPositiveButtonBold(boldPositiveLabel)
    }

    private fun setTypefaces(typefaces: Typeface?) {
        viewModel?.setTypefaces(typefaces)
        // A null typeface still reaches the view model but leaves the four views' typefaces
        // unchanged.
        if (typefaces != null) {
            binding?.title?.typeface = typefaces
            binding?.subtitle?.typeface = typefaces
            binding?.positiveButton?.typeface = typefaces
            binding?.negativeButton?.typeface = typefaces
        }
    }

    fun dismiss() {
        dialog.dismiss()
    }

    val isShowing: Boolean
        get() = dialog.isShowing


    fun setCanceledOnTouchOutside(cancel: Boolean) {
        dialog.setCanceledOnTouchOutside(cancel)
    }

    /**
     * Replaces any earlier custom view, so the container holds only the view from the latest call.
     */
    fun setCustomView(view: View) {
        binding?.customContainer?.removeAllViews()
        binding?.customContainer?.addView(view)
    }

    /**
     * A null listener is ignored along with its text, so the negative button is hidden at show
     * unless an earlier call set a listener.
     */
    fun setNegative(text: String?, listener: IOSDialogClickListener?) {
        if (listener != null) {
            negativeListener = listener
            negativeExist = true
            viewModel?.setNegativeButton(text, listener)
        }
    }

    fun setOnCancelListener(onCancelListener: DialogInterface.OnCancelListener?) {
        dialog.setOnCancelListener(onCancelListener)
    }

    fun setPositive(text: String?, listener: IOSDialogClickListener?) {
        positiveListener = listener
        viewModel?.setPositiveButton(text, listener)
    }

    fun setPositiveLabelColor(color: Int) {
        viewModel?.setPositiveButtonColor(color)
    }

    fun setSubtitle(subtitle: String?) {
        viewModel?.setSubtitle(subtitle)
    }

    fun setTitle(title: String?) {
        viewModel?.setTitle(title)
    }

    fun show() {
        // setNegative has to run before show; otherwise the negative button is hidden here.
        if (!negativeExist) {
            viewModel?.hideNegativeButton()
        }
        dialog.show()
    }

    companion object {

        private const val LOG_ERROR = "iOSDialog_ERROR"

    }

}
