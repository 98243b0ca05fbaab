/*
 * Wraps a list and a transform as an index-to-value function, for callers that expect an (Int) ->
 * Any? lookup.
 */
package com.brivelin.sixfootPro.biz.marker

class OfflineAreaListItemContentType(
    private val transform: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
  /**
   * An out-of-range index throws from List.get before transform runs.
   */
  private fun itemAt(i: Int): Any? = transform(items[i])

  override fun invoke(index: Int): Any? = itemAt(index)
}
