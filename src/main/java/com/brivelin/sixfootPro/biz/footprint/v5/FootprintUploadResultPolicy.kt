package com.brivelin.sixfootPro.biz.footprint.v5

import com.brivelin.sixfoot.http.response.ResponseFootprintUpload
import com.brivelin.sixfoot.lib.net.response.ResponseBase

/** How UploadFootprintWorker reads the answer of one footprint's create call. */
object FootprintUploadResultPolicy {

    /** A footprint counts as uploaded only when the server answered ret with the created footprint. */
    @JvmStatic
    fun isSuccess(result: ResponseBase<ResponseFootprintUpload>?): Boolean = result != null && result.ret && result.data != null

    /** The server's gallery URL is not kept when it names media of another kind than the local footprint's. */
    @JvmStatic
    fun shouldIgnoreGalleryUrl(localKind: String, serverContentType: String?): Boolean =
        !serverContentType.isNullOrBlank() && serverContentType != localKind

    /** The reason the upload step gave, else the server's message, else a general one. */
    @JvmStatic
    fun failureMessage(result: ResponseBase<ResponseFootprintUpload>?, errorMessage: String?): String =
        errorMessage?.takeIf { it.isNotBlank() } ?: result?.msg?.takeIf { it.isNotBlank() } ?: "脚印上传失败"
}
