/*
 * Models the reply to the group-user setup request: common nullable status fields plus a user ID.
 */
package com.brivelin.sixfoot.lib.net.response.lifeline

import com.google.gson.annotations.SerializedName

/**
 * userId is read from the user_id key and stays null when absent.
 */
data class InitLifelineGroupUserResponse(
    val code: Int? = null,                      // 返回码
    val success: Boolean? = null,               // 是否成功
    val data: Any? = null,                      // 返回数据（可能为空）
    val msg: String? = null,                    // 提示信息
    val error: String? = null,                  // 错误信息
    val fail: String? = null,                   // 失败信息
    @SerializedName("user_id")
    val userId: String? = null                  // 返回的用户ID
)
