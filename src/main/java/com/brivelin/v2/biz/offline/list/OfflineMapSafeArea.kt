/*
 * Holds inset sizes for four edges, each defaulting to zero.
 */
package com.brivelin.v2.biz.offline.list

internal data class OfflineMapSafeArea(
  val left: Int = 0,
  val top: Int = 0,
  val right: Int = 0,
  val bottom: Int = 0,
)
