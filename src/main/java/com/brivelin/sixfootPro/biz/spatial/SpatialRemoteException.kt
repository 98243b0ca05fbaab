/*
 * Exception that carries a numeric code and an optional raw response body along with the message.
 */
package com.brivelin.sixfootPro.biz.spatial

class SpatialRemoteException(
    val code: Int,
    message: String?,
    val body: String? = null
) : Exception(message)
