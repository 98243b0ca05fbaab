/*
 * Pairs each feedback failure with a short code and a user-facing explanation, both fixed when the
 * constant is created; getCode and getExplanation read them back.
 */
package com.brivelin.v2.recording.diagnostics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 反馈失败的稳定 `reason_code` 和用户解释。
 */
public enum FeedbackFailureReason {
    /**
     * Codes are grouped by a leading letter: M00 to M07, E01 to E04, H01, S01 and S02, and F99 for
     * the catch-all UNKNOWN.
     */
    INVALID_INPUT("M00", "反馈参数无效"),
    TRACK_CAPACITY("M01", "该轨迹诊断存储已达上限"),
    TOTAL_CAPACITY("M02", "诊断存储总量已达上限"),
    DISK_FULL("M03", "存储空间不足"),
    MARK_WRITE("M04", "无法保存现场标记"),
    LOCK("M05", "访问诊断文件失败"),
    PERMISSION("M06", "没有文件访问权限"),
    CAPACITY_METADATA("M07", "诊断存储容量记录异常"),
    TRACK_UNAVAILABLE("E01", "无法读取该轨迹数据"),
    ZIP_WRITE("E02", "无法写入诊断包"),
    ZIP_CAPACITY("E03", "诊断包缓存或大小已达上限"),
    INVALID_EVIDENCE("E04", "轨迹诊断数据不符合要求"),
    SHARE("H01", "无法打开分享面板"),
    SAVE("S01", "无法写入所选保存位置"),
    ARCHIVE_UNAVAILABLE("S02", "本次诊断包引用已失效，请重新生成"),
    UNKNOWN("F99", "诊断处理发生异常"),
    ;

    private static final EnumEntries<FeedbackFailureReason> $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Both fields are final and set once for each constant, so a code never changes at runtime;
     * all sixteen codes are distinct strings.
     */
    FeedbackFailureReason(String code, String explanation) {
        this.code = code;
        this.explanation = explanation;
    }

    @NotNull
    public static EnumEntries<FeedbackFailureReason> getEntries() {
        return $ENTRIES;
    }

    @NotNull
    public final String getCode() {
        return code;
    }

    @NotNull
    public final String getExplanation() {
        return explanation;
    }

    @NotNull
    private final String code;
    @NotNull
    private final String explanation;
}
