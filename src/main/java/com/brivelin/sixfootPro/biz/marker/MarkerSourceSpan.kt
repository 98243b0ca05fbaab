/*
 * Adapts a per-option span function into an index-based one. Each call looks up sources[index] and
 * hands it, together with the grid span scope, to spanOf.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.brivelin.sixfootPro.biz.marker.data.MarkerMapSourceOption

private class MarkerSourceSpan(
    private val spanOf: (LazyGridItemSpanScope, MarkerMapSourceOption) -> GridItemSpan,
    private val sources: List<MarkerMapSourceOption>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        spanOf(scope, sources[index])
}
