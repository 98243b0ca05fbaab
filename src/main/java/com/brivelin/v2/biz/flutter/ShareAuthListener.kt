/*
 * Handles the authorization step of a login: on success it chains a user-info request for the same
 * platform, while cancel and error answer the Flutter result directly.
 */
package com.brivelin.v2.biz.flutter

import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.flutter.plugin.common.MethodChannel

class ShareAuthListener(
  internal val plugin: FlutterSixfootChannel,
  internal val media: SHARE_MEDIA,
  internal val result: MethodChannel.Result
) : UMAuthListener {
  override fun onStart(share_media: SHARE_MEDIA) {

  }

  override fun onComplete(share_media: SHARE_MEDIA, i: Int, data: MutableMap<String, String>?) {
    // Uses the stored media rather than the callback's and drops the auth data; passing this lets
    // PlatformInfoListener reply on the same result.
    UMShareAPI.get(plugin.activity).getPlatformInfo(
      plugin.activity, media,
      PlatformInfoListener(
        this
      )
    )
  }

  override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
    result.success("cancel")
  }

  override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
    result.error("error", "error", throwable.message)
  }
}
