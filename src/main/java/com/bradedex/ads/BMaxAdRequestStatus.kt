/*
 * Models SDK start-up and ad-load outcomes as a closed hierarchy, so callers can match
 * exhaustively with when and read a fixed message. Most cases are singleton objects with constant
 * text. The adapter cases nested below are classes when their message is built per instance,
 * either from optional custom text or from a key name placed into a KEYNAMESTATUS template.
 */
package com.bradedex.ads

/**
 * Sealed base class for determining the reason behind the ad load success / failure
 */
sealed class BMaxAdRequestStatus(val message: String) {
    object OSNotSupported :
        BMaxAdRequestStatus("SDK failed to initialize because the minimum supported Android version is 21")

    object ConfigFetchFailed :
        BMaxAdRequestStatus("SDK failed to initialize because config fetch failed")

    object ServerUnreachable :
        BMaxAdRequestStatus("SDK failed to initialize because no internet connection is available")

    object UnKnownError :
        BMaxAdRequestStatus("SDK could not be initialized; an unexpected error was encountered.")

    object NoFill : BMaxAdRequestStatus("Server did not return an ad")
    object FetchTimeout :
        BMaxAdRequestStatus("The Ad Request timed out for a response.Please try again after a few minutes.")

    object InternalError : BMaxAdRequestStatus("SDK failed due to an internal error.")
    object InvalidResponseError :
        BMaxAdRequestStatus("Ad response is invalid ,please check adUnit id valid.")

    object AuctionTimeOut : BMaxAdRequestStatus("Failed to get an ad because timed out")
    object AuctionNoFill : BMaxAdRequestStatus("No ads to show .Please try again later.")

    object InvalidAdSize : BMaxAdRequestStatus("Banner ad size is invalid");

    /**
     * Groups failures reported by individual network adapters, letting callers match them apart
     * from request-level outcomes.
     */
    sealed class AdapterAdRequestStatus(message: String) :
        BMaxAdRequestStatus(message) {

        object LineItemTimeOut : AdapterAdRequestStatus("The network adapter timed out")

        /**
         * Distinct from the top-level NoFill object. A null customMessage falls back to the
         * default text.
         */
        class NoFill(customMessage: String? = null) :
            AdapterAdRequestStatus(customMessage ?: "Adapter did not return an ad")

        class AdapterError(customMessage: String? = null) :
            AdapterAdRequestStatus(customMessage ?: "Adapter load failed due to an unknown reason.")

        /**
         * Although nested here, it extends the base class directly, so a match on
         * AdapterAdRequestStatus does not catch it.
         */
        class AdapterNotFound(adapterName: String = "") :
            BMaxAdRequestStatus("The $adapterName adapter requested is either not included or the configuration is invalid")

        /**
         * Each value is a template in which the literal <key_name> is replaced by the caller's key
         * name. With CUSTOM_MESSAGE, the key name becomes the entire suffix.
         */
        enum class KEYNAMESTATUS(val value: String) {
            INVALID_KEY("Invalid <key_name>"),
            INVALID_KEY_FORMAT("Invalid <key_name> format"),
            CUSTOM_MESSAGE("<key_name>")
        }

        /**
         * The placeholder is replaced ignoring case. For example, keyname "appId" with INVALID_KEY
         * gives "Adapter failed to initialize due to Invalid appId".
         */
        class AdapterInitializationFailed(keyname: String, keynamestatus: KEYNAMESTATUS) :
            AdapterAdRequestStatus(
                "Adapter failed to initialize due to ${
                    keynamestatus.value.replace(
                        "<key_name>", keyname, true
                    )
                }"
            )


        class InvalidAdapterConfig(keyname: String, keynamestatus: KEYNAMESTATUS) :
            AdapterAdRequestStatus(
                "Adapter Configuration is not valid due to ${
                    keynamestatus.value.replace(
                        "<key_name>", keyname, true
                    )
                }"
            )

    }

}
