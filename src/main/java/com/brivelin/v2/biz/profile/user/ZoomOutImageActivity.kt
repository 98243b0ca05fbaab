/*
 * Shows one image full size: start passes the URL under the key k, onCreate reads it and loads it
 * into ivCover, and the layout comes from setContentViewWithToolbar.
 */
package com.brivelin.v2.biz.profile.user

import android.content.Context
import android.os.Bundle
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfoot.lib.glide.GlideUtils
import kotlinx.android.synthetic.main.v2_activity_zoom_out.*
import org.jetbrains.anko.intentFor

class ZoomOutImageActivity : BaseToolbarActivity() {
    lateinit var url: String

    companion object {
        fun start(context: Context, url:String) {
            context.startActivity(context.intentFor<ZoomOutImageActivity>("k" to url))
        }
    }
    override fun setContentViewWithToolbar(): Int {
        return R.layout.v2_activity_zoom_out
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        // A missing extra gives an empty URL.
        url = extras?.getString("k") ?: ""
        GlideUtils.loadImage(url, ivCover)
        title = "查看大图"
    }

}
