/*
 * Matches a process named as the application id plus ":RecordService"; a blank id never matches.
 */
package com.brivelin.sixfootPro.biz.record2

internal object RecordProcessStartupPolicy {
    @JvmStatic
    fun isRecordServiceProcess(processName: String?, applicationId: String): Boolean {
        return applicationId.isNotBlank() && processName == "$applicationId:RecordService"
    }
}
