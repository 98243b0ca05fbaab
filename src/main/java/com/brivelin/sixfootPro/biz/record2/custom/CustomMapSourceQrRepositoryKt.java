/*
 * Shared QR constants: the size 768 and a fixed Chinese hint asking the viewer to scan the code to
 * import the map source.
 */
package com.brivelin.sixfootPro.biz.record2.custom;

import org.jetbrains.annotations.NotNull;

public final class CustomMapSourceQrRepositoryKt {
    public static final int qrSize = 768;

    @NotNull
    public static final String importHintText = "使用示例应用扫一扫，导入该图源";
}
