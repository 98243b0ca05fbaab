/*
 * Shows a finished footprint image, read from the file path passed in the launch intent, and lets
 * the user share it through ShareUtils to WeChat, WeChat Moments, QQ or a general chooser.
 * Complete returns RESULT_OK to the caller, while re-edit just finishes.
 */
package com.brivelin.sixfootPro.biz.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.base.BaseActivity
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.sixfoot.lib.utils.ShareUtils
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.File
import org.jetbrains.anko.intentFor

class ShareFootprintResultActivity : BaseActivity() {
  companion object {
    fun start(context: Activity, filePath: String) {
      // Request code 0 lets the caller's onActivityResult tell Complete, which gives RESULT_OK,
      // apart from re-edit or back, which give RESULT_CANCELED.
      context.startActivityForResult(context.intentFor<ShareFootprintResultActivity>("filepath" to filePath), 0)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.pro_share_footprint_result_activity)
    
    val filePath = filePath
    GlideUtils.loadImageWithoutCache(filePath, findViewById<ImageView>(R.id.cover))
  }

  /**
   * The extra is read again on each access, and an absent extra yields an empty string rather than
   * null.
   */
  private val filePath: String
    get() = intent.getStringExtra("filepath") ?: ""

  fun onClickReEdit(view: View) {
    // No result is set here, so the caller receives the default RESULT_CANCELED.
    finish()
  }

  fun onClickShareToWeChat(view: View) {
    ShareUtils.doShareImage(this, File(filePath), SHARE_MEDIA.WEIXIN)
  }

  fun onClickShareToWeChatCircle(view: View) {
    ShareUtils.doShareImage(this, File(filePath), SHARE_MEDIA.WEIXIN_CIRCLE)
  }

  fun onClickShareToQQ(view: View) {
    ShareUtils.doShareImage(this, File(filePath), SHARE_MEDIA.QQ)
  }

  fun onClickShareToOther(view: View) {
    ShareUtils.doShareImage(this, File(filePath), SHARE_MEDIA.MORE)
  }

  fun onClickComplete(view: View) {
    setResult(Activity.RESULT_OK)
    finish()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Passes every result on to UMShareAPI so the share SDK can handle returns from the platform
    // apps it opened.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
  }

}
