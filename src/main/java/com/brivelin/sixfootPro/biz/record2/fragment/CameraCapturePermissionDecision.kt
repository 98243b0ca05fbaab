/*
 * Result of a capture request: ask for permission, launch an action, or neither.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

internal data class CameraCapturePermissionDecision(
    val requestPermission: Boolean = false,
    val actionToLaunch: CameraCaptureAction? = null
)
