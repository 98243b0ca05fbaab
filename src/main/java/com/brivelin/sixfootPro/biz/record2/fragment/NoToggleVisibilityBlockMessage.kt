/*
 * Supplies a three-argument block-message function that returns null for any input.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

private val noToggleVisibilityBlockMessage: (Long, Boolean, Boolean) -> Nothing? = { _, _, _ ->
    null
}
