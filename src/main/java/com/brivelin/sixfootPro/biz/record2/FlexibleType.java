/*
 * Closed set of panel choices. Each choice is a singleton that supplies a fragment to show and a
 * string tag. Close supplies no fragment, and each of the other four builds a new fragment of its
 * own type on every call.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.Fragment;

import com.brivelin.sixfootPro.biz.record2.fragment.MapSourceSelectorFragment;
import com.brivelin.sixfootPro.biz.record2.fragment.RecordingDataFragment;
import com.brivelin.sixfootPro.biz.record2.fragment.ReferenceFootprintFragment;
import com.brivelin.sixfootPro.biz.record2.fragment.SelectSportFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FlexibleType {
    /**
     * Nullable because Close has no panel to show. Callers must handle null before attaching
     * anything.
     */
    @Nullable
    Fragment getFragment();

    /**
     * Each variant returns a distinct literal, so the tag alone can tell the variants apart.
     */
    @NotNull
    String getTag();

    @StabilityInferred(parameters = 1)
    public static final class Close implements FlexibleType {
        public static final int $stable = 0;
        @NotNull
        public static final Close INSTANCE = new Close();

        @Override
        @Nullable
        public Fragment getFragment() {
            return null;
        }

        @Override
        @NotNull
        public String getTag() {
            return "close";
        }
    }

    @StabilityInferred(parameters = 1)
    public static final class DataChart implements FlexibleType {
        public static final int $stable = 0;
        @NotNull
        public static final DataChart INSTANCE = new DataChart();

        @Override
        @NotNull
        public Fragment getFragment() {
            // A new RecordingDataFragment is created on every call, so two calls yield two
            // separate instances.
            return new RecordingDataFragment();
        }

        @Override
        @NotNull
        public String getTag() {
            return "dataChart";
        }
    }

    @StabilityInferred(parameters = 1)
    public static final class ReferenceFootprint implements FlexibleType {
        public static final int $stable = 0;
        @NotNull
        public static final ReferenceFootprint INSTANCE = new ReferenceFootprint();

        @Override
        @NotNull
        public Fragment getFragment() {
            // Also builds a new instance per call, like the other fragment-bearing variants.
            return new ReferenceFootprintFragment();
        }

        @Override
        @NotNull
        public String getTag() {
            return "referenceFootprint";
        }
    }

    @StabilityInferred(parameters = 1)
    public static final class MapSourceSelector implements FlexibleType {
        public static final int $stable = 0;
        @NotNull
        public static final MapSourceSelector INSTANCE = new MapSourceSelector();

        @Override
        @NotNull
        public Fragment getFragment() {
            // A new MapSourceSelectorFragment is created per call.
            return new MapSourceSelectorFragment();
        }

        @Override
        @NotNull
        public String getTag() {
            return "mapSourceSelector";
        }
    }

    @StabilityInferred(parameters = 1)
    public static final class SelectSport implements FlexibleType {
        public static final int $stable = 0;
        @NotNull
        public static final SelectSport INSTANCE = new SelectSport();

        @Override
        @NotNull
        public Fragment getFragment() {
            // A new SelectSportFragment is created per call.
            return new SelectSportFragment();
        }

        @Override
        @NotNull
        public String getTag() {
            return "selectSport";
        }
    }
}
