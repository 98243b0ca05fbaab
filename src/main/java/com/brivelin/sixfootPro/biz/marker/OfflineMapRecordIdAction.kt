/*
 * Works like OfflineMapRecordAction but passes only the record's id, which is read at call time.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.v2.biz.flutter.OfflineMapRecord

internal class OfflineMapRecordIdAction(
    private val callback: (Long) -> Unit,
    private val record: OfflineMapRecord,
) : () -> Unit {
  private fun select() {
    callback(record.id)
  }

  override fun invoke() = select()
}
