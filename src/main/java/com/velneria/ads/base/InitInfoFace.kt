/*
 * Supplies the app id, name, debug flag and privacy flags that an ad platform setup reads.
 */
package com.velneria.ads.base

interface InitInfoFace {
    val appId: String
    val appName: String
    val isDebug: Boolean
    val isPersonalizedDisabled: Boolean
    val isLocationDisabled: Boolean
}
