/*
 * Names the bottom panels that navigation can show. Each variant is a singleton that builds its
 * own fragment and reports a fixed tag. Callers pick a variant through its instance field and use
 * getFragment and getTag together.
 */
package com.brivelin.sixfootPro.biz.navigation.fragment;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.Fragment;

import org.jetbrains.annotations.NotNull;

public interface NavigationBottomFragment {
   @NotNull
   Fragment getFragment();

   /**
    * Each variant returns a fixed string here, and the three shown are all different, so the tag
    * tells the panels apart.
    */
   @NotNull
   String getTag();

   @StabilityInferred(
           parameters = 1
   )
   public static final class Running implements NavigationBottomFragment {
      public static final int $stable = 0;
      @NotNull
      public static final NavigationBottomFragment.Running instance = new NavigationBottomFragment.Running();

      /**
       * Returns a new fragment on every call, so two calls give two separate instances.
       */
      @Override
      @NotNull
      public Fragment getFragment() {
         return new NavigatingFragment();
      }

      @Override
      @NotNull
      public String getTag() {
         return "navigatingFragment";
      }
   }

   @StabilityInferred(
           parameters = 1
   )
   public static final class Start implements NavigationBottomFragment {
      public static final int $stable = 0;
      @NotNull
      public static final NavigationBottomFragment.Start instance = new NavigationBottomFragment.Start();

      @Override
      @NotNull
      public Fragment getFragment() {
         return new NavigationStartFragment();
      }

      @Override
      @NotNull
      public String getTag() {
         return "start";
      }
   }

   @StabilityInferred(
           parameters = 1
   )
   public static final class TrackStart implements NavigationBottomFragment {
      public static final int $stable = 0;
      @NotNull
      public static final NavigationBottomFragment.TrackStart instance = new NavigationBottomFragment.TrackStart();

      @Override
      @NotNull
      public Fragment getFragment() {
         return new NavigationTrackStartFragment();
      }

      @Override
      @NotNull
      public String getTag() {
         return "trackStart";
      }
   }
}
