/*
 * Wraps a failed network call as an ErrorCodes value plus an optional message, and maps raw
 * integer codes onto that enum. Zero and negative codes are local failure kinds, while the rest
 * mirror HTTP statuses. fromCode folds the whole 4xx range and the 201-299 range into single
 * values before matching exact codes, and anything unmatched becomes UNKNOWN_ERROR.
 */
package com.bradedex.core.networks

class NetworkError {

  val errorCode: ErrorCodes
  val errorMessage: String?

  constructor(mErrorCode: ErrorCodes, mErrorMessage: String?) {
    this.errorCode = mErrorCode
    this.errorMessage = mErrorMessage
  }

  /**
   * Each constant carries its numeric code, and fromCode relies on these codes being distinct for
   * its exact-match branch.
   */
  enum class ErrorCodes(val code: Int) {

    NETWORK_UNAVAILABLE_ERROR(0),

    UNKNOWN_ERROR(-1),

    NETWORK_IO_ERROR(-2),

    OUT_OF_MEMORY_ERROR(-3),

    RESPONSE_EXCEEDS_SPECIFIED_SIZE_LIMIT(-4),

    GZIP_DECOMPRESSION_FAILED(-5),

    BAD_REQUEST(-6),

    GENERIC_HTTP_2XX(-7),

    CONTEXT_UNAVAILABLE(-8),

    HTTP_NOT_MODIFIED(304),

    HTTP_SEE_OTHER(303),

    HTTP_MOVED_TEMP(302),

    HTTP_INTERNAL_SERVER_ERROR(500),

    HTTP_NOT_IMPLEMENTED(501),

    HTTP_BAD_GATEWAY(502),

    HTTP_SERVER_NOT_AVAILABLE(503),

    HTTP_GATEWAY_TIMEOUT(504),

    HTTP_VERSION_NOT_SUPPORTED(505),

  }

  companion object {
    /**
     * Strings equal to the names of the matching ErrorCodes constants.
     */
    const val NETWORK_IO_ERROR_KEY = "NETWORK_IO_ERROR"
    const val UNKNOWN_ERROR_KEY = "UNKNOWN_ERROR"
    const val HTTP_GATEWAY_TIMEOUT_KEY = "HTTP_GATEWAY_TIMEOUT"
    const val OUT_OF_MEMORY_ERROR_KEY = "OUT_OF_MEMORY_ERROR"

    fun fromCode(errorCode: Int): ErrorCodes {
      // Range checks run first, so 404 returns BAD_REQUEST even though no constant has code 404.
      if (errorCode in 400..499) {
        return ErrorCodes.BAD_REQUEST
      }
      // The range starts at 201, so a plain 200 falls through to the when and ends as
      // UNKNOWN_ERROR.
      if (errorCode in 201..299) {
        return ErrorCodes.GENERIC_HTTP_2XX
      }
      // Exact matches also cover the local codes, so -6 and -7 map back to BAD_REQUEST and
      // GENERIC_HTTP_2XX. -1 has no branch of its own but still lands on UNKNOWN_ERROR through
      // else.
      return when (errorCode) {
        ErrorCodes.HTTP_NOT_MODIFIED.code -> ErrorCodes.HTTP_NOT_MODIFIED
        ErrorCodes.HTTP_SEE_OTHER.code -> ErrorCodes.HTTP_SEE_OTHER
        ErrorCodes.HTTP_MOVED_TEMP.code -> ErrorCodes.HTTP_MOVED_TEMP
        ErrorCodes.HTTP_INTERNAL_SERVER_ERROR.code -> ErrorCodes.HTTP_INTERNAL_SERVER_ERROR
        ErrorCodes.HTTP_NOT_IMPLEMENTED.code -> ErrorCodes.HTTP_NOT_IMPLEMENTED
        ErrorCodes.HTTP_BAD_GATEWAY.code -> ErrorCodes.HTTP_BAD_GATEWAY
        ErrorCodes.HTTP_SERVER_NOT_AVAILABLE.code -> ErrorCodes.HTTP_SERVER_NOT_AVAILABLE
        ErrorCodes.HTTP_GATEWAY_TIMEOUT.code -> ErrorCodes.HTTP_GATEWAY_TIMEOUT
        ErrorCodes.HTTP_VERSION_NOT_SUPPORTED.code -> ErrorCodes.HTTP_VERSION_NOT_SUPPORTED
        ErrorCodes.NETWORK_UNAVAILABLE_ERROR.code -> ErrorCodes.NETWORK_UNAVAILABLE_ERROR
        ErrorCodes.NETWORK_IO_ERROR.code -> ErrorCodes.NETWORK_IO_ERROR
        ErrorCodes.OUT_OF_MEMORY_ERROR.code -> ErrorCodes.OUT_OF_MEMORY_ERROR
        ErrorCodes.RESPONSE_EXCEEDS_SPECIFIED_SIZE_LIMIT.code -> ErrorCodes.RESPONSE_EXCEEDS_SPECIFIED_SIZE_LIMIT
        ErrorCodes.GZIP_DECOMPRESSION_FAILED.code -> ErrorCodes.GZIP_DECOMPRESSION_FAILED
        ErrorCodes.BAD_REQUEST.code -> ErrorCodes.BAD_REQUEST
        ErrorCodes.GENERIC_HTTP_2XX.code -> ErrorCodes.GENERIC_HTTP_2XX
        ErrorCodes.CONTEXT_UNAVAILABLE.code -> ErrorCodes.CONTEXT_UNAVAILABLE
        else -> ErrorCodes.UNKNOWN_ERROR
      }
    }
  }
}
