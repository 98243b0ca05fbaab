/*
 * Supplies a two-argument block-message function that returns null for any input.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

private val noEditTrackBlockMessage: (Long, Boolean) -> Nothing? = { _, _ ->
    null
}
