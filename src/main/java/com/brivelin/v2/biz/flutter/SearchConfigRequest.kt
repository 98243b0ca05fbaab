/*
 * Records the base URL and environment generation at which a remote search-config request started.
 */
package com.brivelin.v2.biz.flutter

data class SearchConfigRequest(val baseUrl: String, val environmentGeneration: Long)
