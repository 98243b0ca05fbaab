/*
 * Remembers which camera capture action was asked for while camera permission is missing, so that
 * it can be launched once permission is granted. requestCapture either returns the action to
 * launch or stores it and asks for permission, and takePendingAction uses up the stored action.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

internal class CameraCapturePermissionCoordinator {
    private var pendingAction: CameraCaptureAction? = null

    fun requestCapture(action: CameraCaptureAction, hasCameraPermission: Boolean): CameraCapturePermissionDecision {
        if (hasCameraPermission) {
            pendingAction = null
            return CameraCapturePermissionDecision(actionToLaunch = action)
        }

        pendingAction = action
        return CameraCapturePermissionDecision(requestPermission = true)
    }

    fun takePendingAction(permissionGranted: Boolean): CameraCapturePermissionDecision {
        val action = pendingAction
        pendingAction = null
        // The stored action is cleared even when permission is denied, so a later grant cannot
        // launch an old action.
        return CameraCapturePermissionDecision(actionToLaunch = action.takeIf { permissionGranted })
    }

    fun getPendingActionName(): String? {
        return pendingAction?.name
    }

    /**
     * Pairs with getPendingActionName to keep the action across saved state; a null or unknown
     * name clears it.
     */
    fun restorePendingAction(actionName: String?) {
        pendingAction = CameraCaptureAction.values().firstOrNull { it.name == actionName }
    }
}
