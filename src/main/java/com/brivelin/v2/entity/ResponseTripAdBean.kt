/*
 * Wraps one nullable AdConfig, so callers must handle a missing config.
 */
package com.brivelin.v2.entity

data class ResponseTripAdBean(
      val config: AdConfig?

)
