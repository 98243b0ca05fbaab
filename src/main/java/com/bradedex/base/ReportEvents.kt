/*
 * Groups the string constants used in reports: payload keys for latency and error code or message,
 * and the names of SDK-level events such as init, config fetch, ad load, ad show and ad network
 * init results.
 */
package com.bradedex.base

class ReportEvents {

    object ReportKey {
        const val NETWORK_LATENCY = "networkLatency"
        const val ERROR = "error"
        const val CODE = "code"
        const val MESSAGE = "message"
    }

    /**
     * First-time and repeated ad network init results are reported under different names, four
     * outcomes in all.
     */
    object SdkEvent {
        const val SDK_INIT = "sdkInit"
        const val FETCH_CONFIGS = "fetchConfigs"
        const val LOAD_AD = "loadAd"
        const val SHOW_AD = "showAd"
        const val ADN_INIT_SUCCESS = "adnInitSuccess"
        const val ADN_INIT_FAIL = "adnInitFail"
        const val ADN_REPEAT_INIT_SUCCESS = "adnRepeatInitSuccess"
        const val ADN_REPEAT_INIT_FAIL = "adnRepeatInitFail"
    }

}
