/*
 * Four plain loading states with no fields or behaviour; getEntries returns the list built once
 * from values(), in declaration order.
 */
package com.brivelin.sixfootPro.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LoadingState {
   LOADING,
   EMPTY,
   ERROR,
   CLEAR;

   @NotNull
   private static final EnumEntries<LoadingState> entries = EnumEntriesKt.enumEntries(values());

   private LoadingState() {
   }

   @NotNull
   public static EnumEntries<LoadingState> getEntries() {
      return entries;
   }
}
