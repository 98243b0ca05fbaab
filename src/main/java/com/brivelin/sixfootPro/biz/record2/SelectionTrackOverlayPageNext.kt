/*
 * Animates the pager to the page after the given page number, which the caller supplies.
 */
package com.brivelin.sixfootPro.biz.record2

import androidx.compose.foundation.pager.PagerState

internal suspend fun PagerState.scrollToNextPage(currentPage: Int) {
    animateScrollToPage(currentPage + 1)
}
