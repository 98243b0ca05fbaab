/*
 * Wraps a server reply of code, msg and a typed payload, and implements IResponseBody over it. A
 * reply succeeds only when code equals 200, and getSuccessData returns the payload only then. The
 * interface's getData and setData carry a request-type tag, not the payload. setMessage discards
 * its argument, and extras hold any value that getExtras casts back to the caller's type.
 */
package com.brivelin.sixfootMax.base.net.response

import java.io.Serializable

/**
 *
 * Desc   : 接口返回基类
 *
 */
data class BaseMaxResponse<T>(val code: Int? = null, val msg: String? = null, private val data: T? = null) :
    IResponseBody, Serializable{
    private var requestType: String? = null

    private var extras: Any? = null

    companion object{
        private const val SUCCESS_CODE = 200
    }

    override fun getJsonString(): String {
        return this.getMessageOrDefault()
    }

    override fun getData(): String? {
        return requestType
    }

    override fun setData(requestType: String) {
        this.requestType = requestType
    }

    override fun isSuccess(): Boolean {
        return code != null && code == SUCCESS_CODE
    }

    override fun setMessage(message: String) {
        // 消息不做保存
    }

    override fun <R> setExtras(extras: R) {
        this.extras = extras as Any
    }

    override fun <R> getExtras(): R? {
        // Generic erasure leaves this cast unchecked, so a wrong type argument fails with
        // ClassCastException where the caller uses the value.
        return extras as R?
    }

    /**
     * 获取消息内容，如果为null则返回默认值
     */
    fun getMessageOrDefault(): String {
        return msg ?: "Unknown error"
    }

    /**
     * 获取数据，如果为null则返回null
     *
     */
    fun getPayload(): T? {
        return data
    }

    /**
     * 获取成功返回的数据，如果调用失败则返回null
     *
     * @return 数据或null
     */
    fun getSuccessData(): T? {
        return if (isSuccess()) {
            data
        } else {
            null
        }
    }
}
