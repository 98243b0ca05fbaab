/*
 * Does the same index lookup as the content-type wrapper, except that transform must return a
 * non-null value.
 */
package com.brivelin.sixfootPro.biz.marker

class OfflineAreaListItemKey(
    private val transform: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
  private fun itemAt(i: Int): Any = transform(items[i])

  override fun invoke(index: Int): Any = itemAt(index)
}
