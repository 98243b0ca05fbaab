package com.bradedex.sdk

import android.location.Location

/**
 * The BMax SDK's privacy switch board (absent from the tree; written from its callers: UidHelper,
 * AbstractInitManager, BMaxSdkConfiguration, BMaxCustomProxy). The host overrides what it limits;
 * by default every capability is allowed and no replacement value is given.
 */
abstract class UserPrivateController {
    open fun canUseLocation(): Boolean = true
    open fun getLocation(): Location? = null
    open fun canUsePhoneState(): Boolean = true
    open fun getImeis(): Array<String>? = null
    open fun getAndroidId(): String? = null
    open fun canUseMacAddress(): Boolean = true
    open fun getMacAddress(): String? = null
    open fun canUseNetworkState(): Boolean = true
    open fun canUseOaid(): Boolean = true
    open fun getOaid(): String? = null
    open fun canReadInstalledPackages(): Boolean = true
    open fun getInstalledPackages(): List<String>? = null
    open fun canUseStoragePermission(): Boolean = true
}
