/*
 * Shows the given text through the global toast helper.
 */
package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfoot.lib.utils.ToastGlobal

internal fun displayToast(message: String) {
    ToastGlobal.showToast(message)
}
