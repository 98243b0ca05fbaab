/*
 * Single-method callback invoked with a non-null string key.
 */
package com.brivelin.sixfootPro.ui;

import org.jetbrains.annotations.NotNull;

public interface OnMapSourceSelected {
   void onSelected(@NotNull String key);
}
