package com.brivelin.sixfootPro.biz.marker

/** The sheet open over the offline-area screen (NONE: no sheet). */
internal enum class OfflineAreaSheet { NONE, MENU, MORE, RENAME, RESOURCES, REMOVE_AREA, REMOVE_RESOURCE, LEGACY_RENAME, LEGACY_REMOVE }
