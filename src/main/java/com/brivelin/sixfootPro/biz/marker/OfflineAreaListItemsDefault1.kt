package com.brivelin.sixfootPro.biz.marker

object OfflineAreaListItemsDefault1 : (Any?) -> Nothing? {
  /**
   * Ignores its argument and always yields null.
   */
  override fun invoke(p1: Any?): Nothing? = null
}
