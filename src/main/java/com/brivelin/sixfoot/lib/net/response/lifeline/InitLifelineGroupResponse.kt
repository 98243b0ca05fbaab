/*
 * Models the reply to setting up a lifeline group; every field is nullable and defaults to null,
 * so missing values read as null.
 */
package com.brivelin.sixfoot.lib.net.response.lifeline

data class InitLifelineGroupResponse(
    val code: Int? = null,                      // 返回码
    val success: Boolean? = null,               // 是否成功
    val data: Any? = null,                      // 返回数据（可能为空）
    val msg: String? = null,                    // 提示信息
    val error: String? = null,                  // 错误信息
    val fail: String? = null                    // 失败信息
)
