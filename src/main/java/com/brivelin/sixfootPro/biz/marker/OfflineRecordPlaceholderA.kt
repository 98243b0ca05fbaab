/*
 * Takes an offline map record and returns null without reading it.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.v2.biz.flutter.OfflineMapRecord

internal class OfflineRecordPlaceholderA {
    suspend operator fun invoke(record: OfflineMapRecord): Any? = null
}
