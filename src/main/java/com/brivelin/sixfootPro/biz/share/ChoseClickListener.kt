/*
 * On click, shows a loading dialog, renders the square crop frame to a temp JPEG in the
 * background, then on the UI thread dismisses the dialog and opens the share screen with
 * gallery_url pointing at that file.
 */
package com.brivelin.sixfootPro.biz.share

import android.view.View
import com.obverio.maps.applib.utils.StorageUtils
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.video.view.SquareFragmentLayout
import com.brivelin.sixfootPro.utils.BitmapUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File

internal class ChoseClickListener(private val activity: ShareFootprintCropActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.showLoadingDialog()
        activity.doAsync {
            // Fixed name, so each crop overwrites the previous temp file.
            val f = File(StorageUtils.getTempDir(),"crop.jpg")
            val targetView = activity.findViewById(R.id.frameImage) as SquareFragmentLayout
            BitmapUtils.captureView(targetView, targetView.width, targetView.height, f.absolutePath)
            uiThread {
                activity.dismissLoadingDialog()
                var detail = activity.getFootprint()
                detail.gallery_url = f.absolutePath
                ShareFootprintActivity.start(activity, detail)
            }
        }
    }
}
