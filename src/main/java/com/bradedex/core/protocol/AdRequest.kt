/*
 * Holds the data for one ad request: the ad size, and a request id that defaults to a fresh random
 * UUID. Nested Sdk and App objects carry the unit id and SDK version, and the package and display
 * name that App reads from AppInfo when it is created.
 */
package com.bradedex.core.protocol

import com.bradedex.ads.AdSize
import com.bradedex.base.AppInfo
import com.bradedex.utils.json.KeepFieldsAndConstructors
import java.util.UUID

@KeepFieldsAndConstructors
class AdRequest(adUnitId: String?, val adSize: AdSize?, sdkVersion: String, val requestId: String = UUID.randomUUID().toString()) {
    var sdk: Sdk = Sdk(adUnitId, sdkVersion)
    var app: App = App()

    @KeepFieldsAndConstructors
    class Sdk(adUnitId: String?, version: String) {
        var adUnitId: String?
        var sdkName: String? = null
        var sdkPackage: String? = null
        var version: String

        init {
            this.adUnitId = adUnitId
            this.version = version
        }
    }

    @KeepFieldsAndConstructors
    class App {
        var appId: String? = AppInfo.packageName
        var appName: String? = AppInfo.appDisplayName
    }
}
