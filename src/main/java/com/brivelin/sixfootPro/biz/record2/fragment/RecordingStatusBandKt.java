/*
 * Builds a recording's status text. It returns a fixed "paused" label when paused; otherwise it
 * returns the activity name, or a default "hiking" name, followed by an in-progress suffix.
 */
package com.brivelin.sixfootPro.biz.record2.fragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 状态文案构造工具。
 */
public final class RecordingStatusBandKt {

    @NotNull
    public static final String buildStatusLabel(boolean isPaused, @Nullable String activityName) {
        if (isPaused) {
            return "已暂停";
        }
        // Only null falls back to the default name, so an empty activityName yields just the
        // suffix "中...".
        String label = activityName == null ? "徒步" : activityName;
        StringBuilder builder = new StringBuilder();
        builder.append(label).append("中...");
        return builder.toString();
    }
}
