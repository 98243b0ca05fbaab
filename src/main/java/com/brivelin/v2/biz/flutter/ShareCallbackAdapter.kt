/*
 * Maps ShareUtils share outcomes onto a Flutter result: success returns "shareSuccess", while
 * failure and cancel both become errors with code "share", told apart by message.
 */
package com.brivelin.v2.biz.flutter

import com.brivelin.sixfoot.lib.utils.ShareUtils
import io.flutter.plugin.common.MethodChannel

class ShareCallbackAdapter(private val result: MethodChannel.Result) : ShareUtils.ShareCallBack {
  override fun onShareSuccess() {
    result.success("shareSuccess")
  }

  override fun onShareFailed() {
    result.error("share", "failed", "failed")
  }

  override fun onShareCancel() {
    result.error("share", "cancel", "cancel")
  }
}
