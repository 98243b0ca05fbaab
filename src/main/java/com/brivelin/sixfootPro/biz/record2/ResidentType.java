/*
 * Defines a closed set of singleton screen types, each pairing a fixed string tag with a factory
 * for a Fragment. Callers reach each type through its INSTANCE field and call getTag and
 * getFragment on it. Every getFragment call constructs a new fragment, so two calls give two
 * distinct objects. Only Navigating overrides equals, hashCode and toString. The other four keep
 * identity equality, which matches value equality only while callers stick to their INSTANCE
 * singletons.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.Fragment;

import com.brivelin.sixfootPro.biz.navigation.fragment.NavigatingFragment;
import com.brivelin.sixfootPro.biz.record2.fragment.EditTripFragment;
import com.brivelin.sixfootPro.biz.record2.fragment.RecordFirstFragment;
import com.brivelin.sixfootPro.biz.record2.fragment.RecordingDetailFirstFragment;
import com.brivelin.sixfootPro.biz.record2.fragment.RecordingSimpleFirstFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The five shown implementations return distinct tags, so a tag identifies exactly one type.
 */
public interface ResidentType {
    @NotNull
    String getTag();
    @NotNull
    Fragment getFragment();

    @StabilityInferred(parameters = 1)
    final class First implements ResidentType {
        @NotNull public static final ResidentType.First INSTANCE = new ResidentType.First();
        public static final int $stable = 0;

        @Override @NotNull
        public String getTag() { return "first"; }

        /**
         * Builds a new RecordFirstFragment on each call, so a caller that needs to reuse a
         * fragment must keep the one it received.
         */
        @Override @NotNull
        public Fragment getFragment() { return new RecordFirstFragment(); }
    }

    @StabilityInferred(parameters = 1)
    final class RecordingDetail implements ResidentType {
        @NotNull public static final ResidentType.RecordingDetail INSTANCE = new ResidentType.RecordingDetail();
        public static final int $stable = 0;

        @Override @NotNull
        public String getTag() { return "recordingDetail"; }

        @Override @NotNull
        public Fragment getFragment() { return new RecordingDetailFirstFragment(); }
    }

    @StabilityInferred(parameters = 1)
    final class RecordingSimple implements ResidentType {
        @NotNull public static final ResidentType.RecordingSimple INSTANCE = new ResidentType.RecordingSimple();
        public static final int $stable = 0;

        @Override @NotNull
        public String getTag() { return "recordingSimple"; }

        @Override @NotNull
        public Fragment getFragment() { return new RecordingSimpleFirstFragment(); }
    }

    @StabilityInferred(parameters = 1)
    final class EditTrip implements ResidentType {
        @NotNull public static final ResidentType.EditTrip INSTANCE = new ResidentType.EditTrip();
        public static final int $stable = 0;

        @Override @NotNull
        public String getTag() { return "editTrip"; }

        @Override @NotNull
        public Fragment getFragment() { return new EditTripFragment(); }
    }

    @StabilityInferred(parameters = 1)
    final class Navigating implements ResidentType {
        @NotNull public static final ResidentType.Navigating INSTANCE = new ResidentType.Navigating();
        public static final int $stable = 0;

        @Override @NotNull
        public String getTag() { return "navigatingFragment"; }

        @Override @NotNull
        public Fragment getFragment() { return new NavigatingFragment(); }

        /**
         * Any Navigating object equals any other, so an instance created beside INSTANCE still
         * compares equal. hashCode returns one fixed constant to stay consistent with this.
         */
        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) return true;
            return other instanceof ResidentType.Navigating;
        }

        @Override
        public int hashCode() { return -53481952; }

        /**
         * Returns the simple class name, not the tag "navigatingFragment", so the two strings
         * cannot be swapped for lookups.
         */
        @Override @NotNull
        public String toString() { return "Navigating"; }
    }
}
