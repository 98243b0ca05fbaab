/*
 * Describes one linked platform account; only state 1 counts as connected.
 */
package com.brivelin.sixfoot.beans

/**
 * 单条关联设备信息
 */
data class UserLinkItem(
    val user_id: String? = null,
    val state: Int? = null,
    val platform: String? = null
) {
    fun isConnected(): Boolean = state == 1
}
