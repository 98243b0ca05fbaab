/*
 * Carries a request's base URL and the generation it started under.
 */
package com.brivelin.v2.biz.flutter

data class AutomaticFeedbackConfigRequest(
    val baseUrl:    String,
    val generation: Long
)
