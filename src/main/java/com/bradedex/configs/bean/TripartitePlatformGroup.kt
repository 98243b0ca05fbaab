package com.bradedex.configs.bean

/**
 * 第三方平台组
 */
class TripartitePlatformGroup {
    /** 组ID */
    var id: Long = 0

    /** 组名称 */
    var groupName: String? = null

    /** 平台列表 */
    var platforms: List<TripartitePlatform>? = null

    /** 组描述 */
    var description: String? = null
}
