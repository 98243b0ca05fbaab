/*
 * Names three coordinate systems as enum constants and exposes them through getEntries as a Kotlin
 * EnumEntries list built once from values().
 */
package com.brivelin.sixfootPro.utils;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 坐标系统枚举
 * 定义系统中使用的所有坐标系类型
 */
public enum CoordinateSystem {
   WGS84,
   GCJ02,
   BD09;

   private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

   @NotNull
   public static EnumEntries<CoordinateSystem> getEntries() {
      return ENTRIES;
   }
}
