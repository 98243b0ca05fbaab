/*
 * Collects free text in a bottom sheet. The done button passes the trimmed text to onFinish and
 * dismisses the sheet, while empty input only shows a toast. Between onStart and onStop, a global
 * layout listener on the dialog window's root view lifts the sheet above the soft keyboard. onStop
 * then removes that listener using the references onStart saved.
 */
package com.brivelin.v3.detail.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.velneria.ads.R
import com.brivelin.sixfoot.databinding.FragmentTextInputBinding
import com.brivelin.sixfoot.lib.utils.ToastGlobal

@NBSInstrumented
@StabilityInferred(parameters = 0)
class TextInputBottomFragment(
    private val onFinish: (String) -> Unit
) : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "TextInputBottomFragment"
    }

    private val binding by lazy { FragmentTextInputBinding.inflate(layoutInflater) }

    /**
     * Both are kept so onStop removes the listener from the same observer it was added to. onStart
     * adds a fresh listener each time.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var layoutRoot: View? = null

    private fun setupListeners() = with(binding) {
        etInput.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length over 500, for example 12/500. A null Editable counts as
                // 0.
                tvCount.text = "${s?.length ?: 0}/500"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        btnCancel.setOnClickListener { dismiss() }
        btnDone.setOnClickListener {
            // Because the text is trimmed first, input made only of whitespace takes the toast
            // branch and the sheet stays open.
            val text = etInput.text.toString().trim()
            if (text.isNotEmpty()) {
                onFinish(text)
                dismiss()
            } else ToastGlobal.showToast("请输入内容")
        }

        // Setting a listener makes rootLayout clickable, so taps on it are consumed there.
        rootLayout.setOnClickListener {  }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also { dialog ->
            (dialog as BottomSheetDialog).setOnShowListener { dialog ->
                dialog as BottomSheetDialog
                // Runs each time the dialog is shown and swaps in the card drawable. If no view is
                // found, nothing changes.
                val sheet = dialog.findViewById<FrameLayout>(R.id.E1)
                sheet?.background = ContextCompat.getDrawable(
                    requireContext(),
                    com.brivelin.sixfoot.R.drawable.bg_bottom_sheet_card
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        val dialog = dialog as? BottomSheetDialog ?: return
        val bottomSheet = dialog.findViewById<View>(R.id.E1)

        val root = dialog.window?.decorView?.rootView
        // 键盘出现时平移 Fragment，避免被输入法遮挡
        val extraOffset = (25 * resources.displayMetrics.density).toInt()  // 转换为像素
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            root?.let { view ->
                val r = Rect()
                view.getWindowVisibleDisplayFrame(r)
                val screenHeight = view.height
                // The part of the root below the visible display frame is taken as the keyboard
                // height.
                val keypadHeight = screenHeight - r.bottom

                // A gap above 15% of the root height counts as a keyboard. With a 2400 px root and
                // the visible bottom at 1500, the gap is 900, which is above 360, so the sheet
                // moves up by 900 + 75 = 975 px. Smaller gaps reset the offset to 0.
                if (keypadHeight > screenHeight * 0.15) {
                    bottomSheet?.translationY = -(keypadHeight + extraOffset).toFloat()
                } else {
                    bottomSheet?.translationY = 0f
                }
            }
        }
        layoutListener = listener
        layoutRoot = root
        root?.viewTreeObserver?.addOnGlobalLayoutListener(listener)
    }

    override fun onStop() {
        // Without this removal, every onStart would stack another listener on the window's root.
        layoutListener?.let { layoutRoot?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        layoutListener = null
        layoutRoot = null
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }
}
