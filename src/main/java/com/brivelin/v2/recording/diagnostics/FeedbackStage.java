/*
 * Enumerates thirteen feedback stages in declaration order. INPUT comes first, then six mark steps
 * from lock to write, then consent, snapshot, zip, share, save picker and save. getEntries returns
 * them in that order.
 */
package com.brivelin.v2.recording.diagnostics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 只暴露稳定阶段字段，不公开异常栈或运行期对象。
 */
public enum FeedbackStage {
    INPUT,
    MARK_LOCK,
    MARK_READ,
    MARK_EVENT,
    MARK_DIRECTORY,
    MARK_CAPACITY,
    MARK_WRITE,
    CONSENT,
    SNAPSHOT,
    ZIP,
    SHARE,
    SAVE_PICKER,
    SAVE;

    private static final EnumEntries<FeedbackStage> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<FeedbackStage> getEntries() {
        return $ENTRIES;
    }
}
