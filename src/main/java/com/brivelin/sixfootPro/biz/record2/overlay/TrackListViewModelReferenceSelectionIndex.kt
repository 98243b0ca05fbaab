package com.brivelin.sixfootPro.biz.record2.overlay

/** [com.brivelin.sixfootPro.biz.ref.ReferenceTrackRepository.selectionKeys] 的函数引用。 */
internal fun TrackListViewModel.referenceSelectionIndex(): suspend () -> Set<Pair<Long, Boolean>> =
    referenceTrackRepository::selectionKeys
