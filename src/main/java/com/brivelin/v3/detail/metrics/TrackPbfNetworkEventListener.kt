/*
 * Times the phases of an OkHttp call and reports each one as a named stage through `emit`, which
 * by default forwards to `TrackDetailPerfTrace.logEvent` with the given session. Each start
 * callback stores a `clockMs` reading in a field. The matching end or failure callback passes that
 * reading to `emitAtNow` or `emitDuration`, which emit the elapsed milliseconds, and then clears
 * the field. A phase whose start was never recorded emits nothing. Because the fields hold a
 * single set of timestamps, one instance tracks one call's phases at a time.
 */
package com.brivelin.v3.detail.metrics

import androidx.compose.runtime.internal.StabilityInferred
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * `clockMs` and `emit` can be replaced, for example to drive the listener with a fixed clock.
 * `emit` receives the stage, a status, a duration in ms (null for instant events such as "start"
 * and "reused") and extra fields.
 */
@StabilityInferred(parameters = 0)
class TrackPbfNetworkEventListener(
    session: TrackDetailPerfSession?,
    private val clockMs: () -> Long = TrackDetailPerfTrace::elapsedRealtimeMs,
    private val emit: (String, String, Long?, Map<String, Any?>) -> Unit = { stage, status, durationMs, fields ->
        TrackDetailPerfTrace.logEvent(
            session = session,
            stage = stage,
            status = status,
            costMs = durationMs,
            fields = fields
        )
    },
) : EventListener() {
    // Set in `callStart` and cleared by either `callEnd` or `callFailed`, so only one of those can
    // report the call's duration.
    private var callStartTime: Long? = null
    private var dnsStartTime: Long? = null
    private var connectStartTime: Long? = null
    // Set by `connectStart` and never reset afterwards. Once a fresh connect has happened,
    // `connectionAcquired` stops reporting reuse for the rest of this instance's life.
    private var connectStarted = false
    private var requestHeadersStartTime: Long? = null
    // Kept after `requestHeadersEnd` and not cleared, because `responseHeadersStart` uses it as
    // the start point for time to first byte.
    private var requestHeadersEndTime: Long? = null
    private var responseHeadersStartTime: Long? = null
    private var responseBodyStartTime: Long? = null

    override fun callStart(call: Call) {
        callStartTime = clockMs()
        // This instant event carries a null duration, unlike the closing event, which carries the
        // elapsed time.
        emit("pbf_net_call", "start", null, emptyMap())
    }

    override fun callEnd(call: Call) {
        // If `callStart` was not seen, `callStartTime` is null and nothing is emitted.
        emitAtNow("pbf_net_call", callStartTime)
        callStartTime = null
    }

    override fun callFailed(call: Call, ioe: IOException) {
        emitAtNow(
            stage = "pbf_net_call",
            startTime = callStartTime,
            status = "error",
            fields = mapOf("errorType" to ioe.javaClass.simpleName),
        )
        callStartTime = null
    }

    override fun dnsStart(call: Call, domainName: String) {
        dnsStartTime = clockMs()
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        emitAtNow("pbf_net_dns", dnsStartTime)
        dnsStartTime = null
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        connectStarted = true
        connectStartTime = clockMs()
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
    ) {
        // A fresh connection is reported as not reused. A pooled connection is reported separately
        // by `connectionAcquired`.
        emitAtNow(
            stage = "pbf_net_connect",
            startTime = connectStartTime,
            fields = mapOf(
                "connectionReused" to false,
                "protocol" to protocol?.toString(),
            ),
        )
        connectStartTime = null
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        // No connect phase was started, so a pooled connection is being reused
        if (!connectStarted) {
            emit(
                "pbf_net_connect",
                "reused",
                null,
                mapOf(
                    "connectionReused" to true,
                    "protocol" to connection.protocol().toString(),
                ),
            )
        }
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException,
    ) {
        emitAtNow(
            stage = "pbf_net_connect",
            startTime = connectStartTime,
            status = "error",
            fields = mapOf("errorType" to ioe.javaClass.simpleName),
        )
        connectStartTime = null
    }

    override fun requestHeadersStart(call: Call) {
        requestHeadersStartTime = clockMs()
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        val endTime = clockMs()
        // For example, a start of 1000 and an end of 1004 emit 4 ms. The same end value is then
        // stored as the ttfb origin.
        emitDuration("pbf_net_request_headers", requestHeadersStartTime, endTime)
        requestHeadersStartTime = null
        requestHeadersEndTime = endTime
    }

    override fun responseHeadersStart(call: Call) {
        val startTime = clockMs()
        // Time to first byte, measured from the end of the request headers
        emitDuration("pbf_net_ttfb", requestHeadersEndTime, startTime)
        responseHeadersStartTime = startTime
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        emitAtNow(
            stage = "pbf_net_response_headers",
            startTime = responseHeadersStartTime,
            fields = mapOf("protocol" to response.protocol.toString()),
        )
        responseHeadersStartTime = null
    }

    override fun responseBodyStart(call: Call) {
        responseBodyStartTime = clockMs()
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        emitAtNow(
            stage = "pbf_net_body",
            startTime = responseBodyStartTime,
            fields = mapOf("byteCount" to byteCount),
        )
        responseBodyStartTime = null
    }

    private fun emitAtNow(
        stage: String,
        startTime: Long?,
        status: String = "end",
        fields: Map<String, Any?> = emptyMap(),
    ) {
        emitDuration(stage, startTime, clockMs(), status, fields)
    }

    private fun emitDuration(
        stage: String,
        startTime: Long?,
        endTime: Long,
        status: String = "end",
        fields: Map<String, Any?> = emptyMap(),
    ) {
        // A null start means the phase began before this listener observed it, so no duration can
        // be computed.
        if (startTime == null) return
        // Clamped so that a clock going backwards emits 0, not a negative value. For example, a
        // start of 1000 and an end of 995 give -5, which becomes 0.
        emit(stage, status, (endTime - startTime).coerceAtLeast(0L), fields)
    }
}
