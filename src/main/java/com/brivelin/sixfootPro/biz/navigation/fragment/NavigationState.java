package com.brivelin.sixfootPro.biz.navigation.fragment;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

/**
 * Models the navigation screen's mode as singleton variants, each answering three yes/no
 * questions: is it initializing, selecting a point, or searching. DefaultImpls holds the shared
 * answers (false, true and false), which variants call instead of repeating them. Across the five
 * variants at most one answer is true: Init is initializing, SearchLocation is searching and
 * SelectPoint is selecting a point. ConfirmRouter and Running answer false to all three and can be
 * told apart only by type.
 */
public interface NavigationState {
   boolean isInitializing();

   boolean isSelectingPoint();

   boolean isSearching();

   @StabilityInferred(
           parameters = 1
   )
   public static final class ConfirmRouter implements NavigationState {
      public static final int $stable = 0;
      @NotNull
      public static final NavigationState.ConfirmRouter instance = new NavigationState.ConfirmRouter();

      @Override
      public boolean isSelectingPoint() {
         return false;
      }

      @Override
      public boolean isInitializing() {
         // Delegates to the shared default, which is false.
         return NavigationState.DefaultImpls.isInitializing(this);
      }

      @Override
      public boolean isSearching() {
         return false;
      }
   }

   /**
    * SelectPoint is the only variant that takes the isSelectingPoint default of true; every other
    * variant overrides it with false.
    */
   public static final class DefaultImpls {
      public static boolean isInitializing(@NotNull NavigationState state) {
         return false;
      }

      public static boolean isSelectingPoint(@NotNull NavigationState state) {
         return true;
      }

      public static boolean isSearching(@NotNull NavigationState state) {
         return false;
      }
   }

   @StabilityInferred(
           parameters = 1
   )
   public static final class Init implements NavigationState {
      public static final int $stable = 0;
      @NotNull
      public static final NavigationState.Init instance = new NavigationState.Init();

      @Override
      public boolean isSelectingPoint() {
         return false;
      }

      @Override
      public boolean isSearching() {
         return NavigationState.DefaultImpls.isSearching(this);
      }

      @Override
      public boolean isInitializing() {
         // Init is the only variant whose isInitializing returns true.
         return true;
      }
   }

   @StabilityInferred(
           parameters = 1
   )
   public static final class Running implements NavigationState {
      public static final int $stable = 0;
      @NotNull
      public static final NavigationState.Running instance = new NavigationState.Running();

      /**
       * Running gives the same three answers as ConfirmRouter.
       */
      @Override
      public boolean isSearching() {
         return false;
      }

      @Override
      public boolean isInitializing() {
         return NavigationState.DefaultImpls.isInitializing(this);
      }

      @Override
      public boolean isSelectingPoint() {
         return false;
      }
   }

   @StabilityInferred(
           parameters = 1
   )
   public static final class SearchLocation implements NavigationState {
      public static final int $stable = 0;
      @NotNull
      public static final NavigationState.SearchLocation instance = new NavigationState.SearchLocation();

      @Override
      public boolean isSelectingPoint() {
         return false;
      }

      @Override
      public boolean isInitializing() {
         return NavigationState.DefaultImpls.isInitializing(this);
      }

      @Override
      public boolean isSearching() {
         return true;
      }
   }

   @StabilityInferred(
           parameters = 1
   )
   public static final class SelectPoint implements NavigationState {
      public static final int $stable = 0;
      @NotNull
      public static final NavigationState.SelectPoint instance = new NavigationState.SelectPoint();

      @Override
      public boolean isSearching() {
         return NavigationState.DefaultImpls.isSearching(this);
      }

      @Override
      public boolean isInitializing() {
         return NavigationState.DefaultImpls.isInitializing(this);
      }

      /**
       * All three answers here come from DefaultImpls, so changing a default there changes
       * SelectPoint and every other variant that delegates the same method.
       */
      @Override
      public boolean isSelectingPoint() {
         return NavigationState.DefaultImpls.isSelectingPoint(this);
      }
   }
}
