/*
 * Ad response record: id, material and position are fixed, while size, unitId and alreadyShowAd
 * can change.
 */
package com.brivelin.v2.entity

data class ResponseSixfootADBean(
      val id: String,
      val material: Material?,
      val position: Position?,
      var width: Int,
      var height: Int,
      var unitId: String,
      var alreadyShowAd: Boolean
)
