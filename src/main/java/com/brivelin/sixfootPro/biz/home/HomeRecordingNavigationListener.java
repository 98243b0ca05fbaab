/*
 * Callback contract through which a chosen non-null HomeRecordingSnapshot is handed out or a back
 * navigation is signalled.
 */
package com.brivelin.sixfootPro.biz.home;

import com.brivelin.sixfootPro.biz.home.data.HomeRecordingSnapshot;

import org.jetbrains.annotations.NotNull;

public interface HomeRecordingNavigationListener {
    void onSnapshotSelected(@NotNull HomeRecordingSnapshot snapshot);

    void onNavigateBack();
}
