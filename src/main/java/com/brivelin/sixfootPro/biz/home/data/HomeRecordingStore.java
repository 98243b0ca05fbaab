/*
 * Storage contract that returns a non-null snapshot from read and offers clear and delete
 * operations.
 */
package com.brivelin.sixfootPro.biz.home.data;

import org.jetbrains.annotations.NotNull;

public interface HomeRecordingStore {
    @NotNull
    HomeRecordingSnapshot read();

    void clear();

    void delete();
}
