/*
 * Turns cumulative per-service-instance raw counters into a running duplicate-command total for
 * the current session. Blank ids or a negative raw value throw IllegalArgumentException.
 */
package com.brivelin.v2.recording.telemetry

class RecordingServiceDuplicateCommandCounter {
    private var sessionId: String? = null
    private var serviceInstanceId: String? = null
    private var rawValue: Long = 0L
    private var totalCount: Long = 0L

    fun update(incomingSessionId: String, incomingServiceInstanceId: String, rawValue: Long): Long {
        require(incomingSessionId.isNotBlank())
        require(incomingServiceInstanceId.isNotBlank())
        require(rawValue >= 0L)

        // A new session clears everything, including the total.
        if (sessionId != incomingSessionId) {
            sessionId = incomingSessionId
            serviceInstanceId = null
            this.rawValue = 0L
            totalCount = 0L
        }
        // A new service instance restarts the raw baseline at zero but keeps the session total.
        if (serviceInstanceId != incomingServiceInstanceId) {
            serviceInstanceId = incomingServiceInstanceId
            this.rawValue = 0L
        }
        // Only increases count. For example, raw 3 then 5 adds 2, while a lower value adds
        // nothing.
        if (rawValue > this.rawValue) {
            totalCount += rawValue - this.rawValue
            this.rawValue = rawValue
        }
        return totalCount
    }

    fun getTotalCount(): Long = totalCount
}
