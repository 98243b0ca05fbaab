/*
 * Shows a footprint's gallery image in a crop view and, on confirm, renders the framed area to a
 * temporary JPEG on a background thread. It then sends a copy of the footprint whose gallery_url
 * points at that file to ShareFootprintActivity. The footprint travels as a Serializable extra
 * under the key "footprint", written by start or createIntent and read back by getFootprint. An OK
 * result from a later screen closes this one as well.
 */
package com.brivelin.sixfootPro.biz.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.obverio.maps.applib.utils.FilePathUtils
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.lib.base.BaseActivity
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.sixfootPro.utils.BitmapUtils

import java.io.File

import kotlinx.android.synthetic.main.pro_share_footprint_crop_activity.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class ShareFootprintCropActivity : BaseActivity() {

    companion object {
        /**
         * Launches with the footprint under "footprint", the same key getFootprint reads, so the
         * two must stay in step.
         */
        fun start(context: Activity, footprint: ResponseFootprintDetail) {
            context.startActivity<ShareFootprintCropActivity>(
                "footprint" to footprint
            )
        }

        /**
         * Builds the same intent for callers that launch it themselves, for example to get a
         * result back.
         */
        fun createIntent(context: Context, footprint: ResponseFootprintDetail): Intent {
            return Intent(context, ShareFootprintCropActivity::class.java).apply {
                putExtra("footprint", footprint)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pro_share_footprint_crop_activity)

        // The preview starts from the incoming footprint's remote gallery_url.
        GlideUtils.loadImage(this.getFootprint().gallery_url, this.cropImageView)

        this.btnCancel.setOnClickListener {
            this.onCancelClicked(it)
        }
        this.btnChose.setOnClickListener {
            this.onChoseClicked(it)
        }
    }

    private fun onCancelClicked(it: View) {
        finish()
    }

    private fun onChoseClicked(it: View) {
        // The loading dialog covers the background capture and is dismissed on the UI thread once
        // the file is written.
        showLoadingDialog()
        doAsync {
            // The file name is fixed, so each confirm overwrites the previous crop.jpg in the temp
            // directory.
            val tmpPic =
                File(FilePathUtils.getTempDir(), "crop.jpg")

            // Passes the view's current laid-out width and height, so the saved image matches the
            // framed area as it is shown.
            BitmapUtils.captureView(
                this@ShareFootprintCropActivity.frameImage,
                this@ShareFootprintCropActivity.frameImage.width,
                this@ShareFootprintCropActivity.frameImage.height,
                tmpPic.absolutePath
            )

            uiThread {
                dismissLoadingDialog()
                val footprint = getFootprint()
                // Swapping the remote URL for the local path makes the next screen share the
                // cropped image rather than the original.
                footprint.gallery_url = tmpPic.absolutePath
                ShareFootprintActivity.start(this@ShareFootprintCropActivity, footprint)
            }
        }
    }

    fun getFootprint(): ResponseFootprintDetail {
        // The non-null cast throws if the extra is missing or of another type.
        return this.intent.getSerializableExtra("footprint") as ResponseFootprintDetail
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code counts, so an OK result from any screen started here closes the crop
        // step too.
        if (resultCode == Activity.RESULT_OK) {
            this.finish()
        }
    }
}
