/*
 * Plain mutable record for one third-party platform entry, holding its identity, scheduling
 * values, limits, pricing figures and per-platform counters. Nothing here computes or validates
 * anything. Defaults such as priority 2 and status 1 hold until a caller overwrites them.
 */
package com.bradedex.configs.bean

class TripartitePlatform {

    /** 平台名称 */
    var name: String? = null

    /** 应用ID/标识符 */
    var appId: String? = null

    /** 平台标签 */
    var label: String = ""

    /** 优先级 */
    var priority: Int = 2

    /** 权重 */
    var weight: Int = 0

    /** 比例 */
    var ratio: Double = 0.0

    /** 排序顺序 */
    var sortOrder: Int = 0

    /** 开始时间 */
    var startTime: Long = 0

    /** 结束时间 */
    var endTime: Long = 0

    var url: String? = null

    var packageName: String? = null

    /** 状态 */
    var status: Int = 1

    /** 最大调用次数 */
    var maxCount: Int = 0

    /**
     * Nullable with no default, unlike maxCount, so readers must handle null.
     */
    var cap: Int? = null

    /** 平台令牌 */
    var token: String? = null

    /** 请求次数统计 */
    var requestCount: Int? = 0

    /** 成功次数统计 */
    var successCount: Int? = 0

    /** 失败次数统计 */
    var failCount: Int? = 0

    /** 点击次数统计 */
    var clickCount: Int? = 0

    var ecpm: Double = 0.0

    var bidPrice: Double = 0.0

    /** 超时时间 */
    var timeout: Int = 0

    /** 重试次数 */
    var retryCount: Int = 0

    /** 底价 */
    var floorPrice: Double = 0.0

    /** 描述 */
    var description: String? = null
}
