/*
 * Keeps the newest records from the past seven days, up to twenty, that fit a byte cap measured by
 * the caller, and returns them oldest first.
 */
package com.brivelin.sixfootPro.biz.record2.settings

object TtsDiagnosticRetention {
    const val MAX_RECORDS = 20
    const val MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000
    const val MAX_ENCODED_BYTES = 1024 * 1024

    fun isWithinRetentionWindow(nowEpochMs: Long, record: TtsDiagnosticRecord): Boolean {
        val age = nowEpochMs - record.createdAtEpochMs
        // A negative age, meaning a timestamp after now, also fails, so records dated in the
        // future are dropped.
        return age in 0..MAX_AGE_MS
    }

    fun retain(
        records: List<TtsDiagnosticRecord>,
        nowEpochMs: Long,
        encodedSize: (List<TtsDiagnosticRecord>) -> Int,
    ): List<TtsDiagnosticRecord> {
        val newest = records
            .filter { isWithinRetentionWindow(nowEpochMs, it) }
            .sortedByDescending { it.createdAtEpochMs }
            .take(MAX_RECORDS)

        val retained = mutableListOf<TtsDiagnosticRecord>()
        for (record in newest) {
            // The fit is greedy: a record that would push the total over 1 MiB is skipped, but
            // older, smaller ones after it may still be added.
            if (encodedSize(retained + record) <= MAX_ENCODED_BYTES) {
                retained += record
            }
        }
        return retained.sortedBy { it.createdAtEpochMs }
    }
}
