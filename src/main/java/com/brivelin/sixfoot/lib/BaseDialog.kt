/*
 * A Dialog base whose cancel and dismiss do nothing when the dialog is not showing or its Activity
 * is finishing or destroyed. The Activity is found by unwrapping the context's ContextWrapper
 * layers. Subclasses can call resetWidth to size the window to a share of the screen width.
 */
package com.brivelin.sixfoot.lib

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.os.Bundle

open class BaseDialog : Dialog {
    constructor(context: Context?) : super(context!!, R.style.DialogStyle)

    constructor(context: Context?, theme: Int) : super(context!!, theme)

    constructor(context: Context?, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context!!, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    // 设置宽度
    open fun resetWidth() {
        if (window == null) return
        val lp = window?.attributes
        // On a 1080-pixel-wide screen this gives 1080 * 7 / 9 = 840. Multiplying first keeps the
        // integer division from turning 7 / 9 into 0.
        lp?.width = context.resources.displayMetrics.widthPixels * 7 / 9
        window?.attributes = lp
    }

    override fun cancel() {
        if (isInvalidDialog()) return
        super.cancel()
    }

    override fun dismiss() {
        if (isInvalidDialog()) return
        super.dismiss()
    }

    /**
     * With no Activity in the context chain, only the showing check applies.
     */
    private fun isInvalidDialog(): Boolean {
        if (!isShowing) return true
        val context = findActivity(context)
        if (context != null) {
            return context.isFinishing || context.isDestroyed
        }
        return false
    }

    private fun findActivity(start: Context): Activity? {
        var c: Context? = start
        // A non-wrapper context ends the walk and gives null.
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }
}
