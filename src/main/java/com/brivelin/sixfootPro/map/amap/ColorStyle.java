/*
 * Three color styles, SPEED, ELEVATION and NORMAL; getEntries returns them as a Kotlin EnumEntries
 * list built once from values().
 */
package com.brivelin.sixfootPro.map.amap;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ColorStyle {
  SPEED,
  ELEVATION,
  NORMAL;

  private static final EnumEntries<ColorStyle> $ENTRIES = EnumEntriesKt.enumEntries(values());

  @NotNull
  public static EnumEntries<ColorStyle> getEntries() {
    return $ENTRIES;
  }
}
