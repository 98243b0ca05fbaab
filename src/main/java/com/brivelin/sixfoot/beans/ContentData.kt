package com.brivelin.sixfoot.beans

// 内容相关
data class ContentData(
    var router: String? = null,
    var content: String? = null,
    val index: Int? = null
)
