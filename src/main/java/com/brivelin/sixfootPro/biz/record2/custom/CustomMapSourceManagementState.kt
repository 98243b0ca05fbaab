package com.brivelin.sixfootPro.biz.record2.custom

/**
 * State of the custom-source management screen (written for this build: the class was missing):
 * loading until the first load, the saved sources, and the id of the source whose tile address is
 * being tested (null when none).
 */
data class CustomMapSourceManagementState(
    val loading: Boolean = true,
    val sources: List<CustomMapSourceItem> = emptyList(),
    val testingId: Long? = null,
)
