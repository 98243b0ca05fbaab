/*
 * Function object that returns null for any item, null included.
 */
package com.brivelin.sixfootPro.biz.marker

/**
 * The return type Nothing? allows null as its only value.
 */
object OfflineAreaListNullContentType : (Any?) -> Nothing? {
  override fun invoke(item: Any?): Nothing? = null
}
