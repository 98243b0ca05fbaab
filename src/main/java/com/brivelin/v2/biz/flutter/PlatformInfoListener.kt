/*
 * Receives the platform user-info callback and answers the Flutter call through the result held by
 * the ShareAuthListener that created it.
 */
package com.brivelin.v2.biz.flutter

import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA

class PlatformInfoListener(private val shareListener: ShareAuthListener) : UMAuthListener {
  override fun onStart(share_media: SHARE_MEDIA) {

  }

  override fun onComplete(share_media: SHARE_MEDIA, i: Int, data: MutableMap<String, String>?) {
    val json = GsonSingleton.getGson().toJson(data)
    shareListener.result.success(json)
  }

  override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
    // Cancellation resolves as a success with the literal "cancel", so Dart must compare the
    // returned string rather than catch an error.
    shareListener.result.success("cancel")
  }

  override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
    shareListener.result.error("error", "error", throwable.message)
  }
}
