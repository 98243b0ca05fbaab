/*
 * Sealed set of equipment-binding failures: four subclasses carry fixed user-facing messages,
 * while ApiError carries the code and message it is given.
 */
package com.brivelin.sixfoot.beans

/**
 * Being sealed, a when over an EquipmentError can cover all five cases without an else branch.
 */
sealed class EquipmentError : Exception() {
    class NetworkError : EquipmentError() {
        override val message = "网络连接失败，请检查网络"
    }
    class TokenExpired : EquipmentError() {
        override val message = "授权已过期，请重新授权"
    }
    class BindFailed : EquipmentError() {
        override val message = "绑定失败，请重试"
    }
    class AuthCanceled : EquipmentError() {
        override val message = "授权已取消"
    }
    data class ApiError(val code: String, override val message: String) : EquipmentError()
}
