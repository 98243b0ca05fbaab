/*
 * Every field defaults to null, so a reply missing any key still parses; data stays untyped.
 */
package com.brivelin.sixfoot.lib.net.response.lifeline

data class PushLifelineMsgResponse(
    val code: Int? = null,
    val success: Boolean? = null,
    val data: Any? = null,
    val msg: String? = null,
    val error: String? = null,
    val fail: String? = null
)
