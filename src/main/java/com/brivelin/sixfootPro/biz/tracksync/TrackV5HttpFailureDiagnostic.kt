/*
 * Recognises HTTP 504 gateway-timeout messages and formats a multi-line report naming the
 * endpoint, method, URL, status and full body. GATEWAY_TIMEOUT_MESSAGE is both the text the check
 * looks for and the report's first line.
 */
package com.brivelin.sixfootPro.biz.tracksync

internal object TrackV5HttpFailureDiagnostic {
    /**
     * 判断错误信息是否属于 504 网关超时，是则原样返回，否则返回 null。
     */
    fun extractGatewayTimeout(message: String?): String? {
        // The substring match runs on trimmed text, but the untrimmed original is returned. A null
        // message gives null.
        return message?.takeIf { it.trim().contains(GATEWAY_TIMEOUT_MESSAGE) }
    }

    /**
     * 构造固定结构的 504 超时提示文本。
     */
    fun buildDiagnostic(
        endpointName: String,
        method: String,
        requestUrl: String,
        statusMessage: String,
        responseBody: String
    ): String {
        val statusLine = if (statusMessage.isBlank()) "504 Gateway Timeout" else "504 $statusMessage"
        // Only an empty body gets the placeholder; a whitespace-only body is kept as it is.
        val body = responseBody.ifEmpty { "（空响应）" }
        return buildString {
            appendLine(GATEWAY_TIMEOUT_MESSAGE)
            appendLine("接口名称：$endpointName")
            appendLine("请求方法：$method")
            appendLine("完整接口：$requestUrl")
            appendLine("响应状态：$statusLine")
            append("完整返回：")
            appendLine()
            append(body)
        }
    }

    const val GATEWAY_TIMEOUT_MESSAGE = "HTTP 504 Gateway Timeout"
}
