/*
 * Maps the recording flag and three permission flags to one follow-up action, and a second method
 * looks at the notification permission alone. Both methods return NONE whenever recording is off.
 * The singleton INSTANCE holds no state.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class RecordBackgroundPermissionPolicy {
    public static final int $stable = 0;
    @NotNull
    public static final RecordBackgroundPermissionPolicy INSTANCE = new RecordBackgroundPermissionPolicy();

    @NotNull
    public final RecordBackgroundPermissionAction resolveAction(boolean isRecording, boolean hasForegroundLocation, boolean hasBackgroundLocation, boolean hasNotification) {
        if (!isRecording) {
            return RecordBackgroundPermissionAction.NONE;
        }
        if (hasForegroundLocation || hasBackgroundLocation) {
            return hasNotification ? RecordBackgroundPermissionAction.NONE : RecordBackgroundPermissionAction.REQUEST_NOTIFICATION;
        }
        // Reached only while recording with neither location permission granted, so the
        // notification flag is not consulted on this path.
        return RecordBackgroundPermissionAction.OPEN_APP_SETTINGS;
    }

    @NotNull
    public final RecordBackgroundPermissionAction resolveNotificationAction(boolean isRecording, boolean hasNotification) {
        return isRecording && !hasNotification ? RecordBackgroundPermissionAction.REQUEST_NOTIFICATION : RecordBackgroundPermissionAction.NONE;
    }
}
