/*
 * Animates the pager to the page before the given page number, which the caller supplies.
 */
package com.brivelin.sixfootPro.biz.record2

import androidx.compose.foundation.pager.PagerState

internal suspend fun PagerState.scrollToPreviousPage(currentPage: Int) {
    animateScrollToPage(currentPage - 1)
}
