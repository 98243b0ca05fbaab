package com.brivelin.sixfootPro.biz.marker

/** What a tap on an offline resource row does (resourceAction): nothing, or retry its download. */
enum class OfflineAreaResourceAction { NONE, RETRY }
