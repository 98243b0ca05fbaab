/*
 * Cancel click handler that simply finishes the crop activity.
 */
package com.brivelin.sixfootPro.biz.share

import android.view.View

internal class CancelClickListener(private val activity: ShareFootprintCropActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
