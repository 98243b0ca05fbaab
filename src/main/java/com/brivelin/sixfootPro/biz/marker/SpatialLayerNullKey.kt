/*
 * Function returning null for every item, whatever its value, including null.
 */
package com.brivelin.sixfootPro.biz.marker

object SpatialLayerNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
