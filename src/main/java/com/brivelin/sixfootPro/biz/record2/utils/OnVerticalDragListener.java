/*
 * Receives a panel view's vertical drag as three callbacks: start, each movement, end.
 */
package com.brivelin.sixfootPro.biz.record2.utils;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface OnVerticalDragListener {

    void onDragStart(@NotNull View panel);

    void onDrag(@NotNull View panel, float dy);

    void onDragEnd(@NotNull View panel, float vy);
}
