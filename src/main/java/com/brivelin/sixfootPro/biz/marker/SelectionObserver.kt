/*
 * Rebuilds selection pairs on any screen-state or selection change and applies them; thumbnail
 * edits from applyPairs yield equal lists, which are dropped, and newer pairs cancel an unfinished
 * apply.
 */
package com.brivelin.sixfootPro.biz.marker

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun observeSelection(viewModel: OfflineAreaViewModel) {
    combine(viewModel.screenState, viewModel.selectedIdsFlow) { state, selectedKeys ->
        buildSelectionPairs(state, selectedKeys)
    }
        .distinctUntilChanged()
        .collectLatest { pairs ->
            applyPairs(viewModel, pairs)
        }
}
