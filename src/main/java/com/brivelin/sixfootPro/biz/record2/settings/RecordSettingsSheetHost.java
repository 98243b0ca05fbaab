package com.brivelin.sixfootPro.biz.record2.settings;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * 录制设置面板宿主回调
 */
public interface RecordSettingsSheetHost {
    /**
     * 选中文件回调。
     *
     * @param file 选中的文件
     */
    void onFileSelected(@NotNull File file);

    /**
     * 开关状态变更回调。
     *
     * @param enabled true=开启，false=关闭
     */
    void onSwitchChanged(boolean enabled);

    /**
     * 面板关闭通知。
     */
    void onSheetDismissed();
}
