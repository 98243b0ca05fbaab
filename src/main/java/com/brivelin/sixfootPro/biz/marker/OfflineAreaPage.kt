package com.brivelin.sixfootPro.biz.marker

/** The page the offline-area screen shows: the area list, one area's detail, or its range on the map. */
internal enum class OfflineAreaPage { LIST, DETAIL, MAP }
