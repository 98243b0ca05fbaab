package com.brivelin.sixfootPro.map.amap.overlay

import com.brivelin.sixfootPro.biz.ref.ReferenceMapEntry

/** Breaks ties by ordering entries inside the viewport before the others. */
internal fun ReferenceOverlay.thenByViewport(
    comparator: Comparator<ReferenceMapEntry>,
    inViewport: HashSet<ReferenceOverlay.TrackKey>,
): Comparator<ReferenceMapEntry> = comparator.thenBy { entry -> !inViewport.contains(entryKey(entry)) }
