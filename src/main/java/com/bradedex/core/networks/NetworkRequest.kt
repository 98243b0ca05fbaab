/*
 * Describes one HTTP request and turns its parameters into wire form: a GET URL with a query
 * string, or a POST body. The URL-encoded path reads mReqParamsMap, the JSON path reads
 * mReqParamsJson, and mContentType decides which of the two postBody uses. Nothing is cached, so
 * getUrlWithParams and postBody rebuild their output on each call.
 */
package com.bradedex.core.networks

import com.bradedex.base.NetworkHelper
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.utils.Logger
import org.json.JSONException
import org.json.JSONObject

open class NetworkRequest(
    /**
     * 请求类型 [RequestType.GET] or [RequestType.POST]
     */
    var mRequestType: RequestType,
    /**
     * 请求Url
     */
    var mUrl: String,

    /**
     * 请求参数
     */
    var mReqParamsMap: MutableMap<String, String>? = null,

    /**
     * Post JSON请求参数
     */
    var mReqParamsJson: JSONObject? = null,

    /**
     * 请求类型,参考[ContentType] 暂时默认JSON
     */
    var mContentType: String = ContentType.APPLICATION_JSON.value,

    /**
     * 网络超时时间
     */
    var mReadTimeOut: Int = 60 * 1000,

    /**
     * 网络连接超时时间
     */
    var mConnectionTimeOut: Int = 60 * 1000,
    /**
     * 是否允许重定向
     */
    var mRedirect: Boolean = false,

    /**
     * 设置请求头
     */
    val headers: Map<String, String>? = null,

    /**
     * 重试次数
     */
    var mRetryCount: Int = 0,

    /**
     * 每次重试间隔时间
     */
    var mRetryInterval: Long = 0
) {
  companion object {
    const val TAG = "NetworkRequest"
  }

  /**
   * Calls NetworkHelper.trimMap on the map before the null check, then joins the entries with &.
   * Returns null when no map is set.
   */
  private fun buildParamString(): String? {
    NetworkHelper.trimMap(mReqParamsMap)
    val map = mReqParamsMap ?: return null
    return NetworkHelper.buildQueryString(map, "&")
  }

  /**
   * http Get method url string request
   *
   * @return A valid URL
   */
  fun getUrlWithParams(): String = buildParamString()?.takeIf { it.trim().isNotEmpty() }?.let {
    val buffer = StringBuilder(mUrl)
    if (!buffer.contains("?")) {
      buffer.append("?")
    }
    if (!buffer.endsWith("&") && !buffer.endsWith("?")) {
      buffer.append("&")
    }
    buffer.append(it)
    buffer.toString()
  } ?: mUrl

  val postBody: String?
    /**
     * http post method params
     *
     * @return Http post method params
     */
    get() {
      // Any content type other than the two enum values leaves params null, so no body is sent.
      var params: String? = null
      if (mContentType == ContentType.URL_ENCODED.value)
          params = buildParamString()
      else if (mContentType == ContentType.APPLICATION_JSON.value) {
        try {
          params = mReqParamsJson?.toString()
        } catch (jsonException: JSONException) {
          // On failure the body is dropped, and the error is logged at level 3 and reported to
          // CrashManager instead of being rethrown.
          params = null
          Logger.log(
              3,
              TAG,
              "Invalid format of postBody received. Hence no payload will be sent"
          )
          CrashManager.instance.reportError(
              TAG, "getHttpPostParams", jsonException,
          JSONObject().put("msg","Invalid format of postBody received. Hence no payload will be sent").toString())
        }

      }

      return params
    }

  enum class RequestType {
    POST, GET
  }

  enum class ContentType(val value: String) {
    URL_ENCODED("application/x-www-form-urlencoded"), APPLICATION_JSON("application/json")
  }
}
