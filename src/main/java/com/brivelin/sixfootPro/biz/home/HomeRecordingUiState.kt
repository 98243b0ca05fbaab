/*
 * Holds the home recording screen's snapshot plus its loading and failure flags.
 */
package com.brivelin.sixfootPro.biz.home

import com.brivelin.sixfootPro.biz.home.data.HomeRecordingSnapshot

data class HomeRecordingUiState(
    val snapshot: HomeRecordingSnapshot? = null,
    val loading: Boolean = true,
    val failed: Boolean = false
)
