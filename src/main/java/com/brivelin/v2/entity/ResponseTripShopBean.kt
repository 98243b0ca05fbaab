/*
 * Holds one read-only integer money value.
 */
package com.brivelin.v2.entity

data class ResponseTripShopBean(
      val money: Int
)
