/*
 * Declares two native routines with the same signature, each taking a track as six parallel
 * primitive arrays and returning an Object array. The class is a singleton, and @Keep retains its
 * names for the native binding.
 */
package com.brivelin.sixfootPro.trackprocessor;

import androidx.annotation.Keep;
import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

@Keep
@StabilityInferred(parameters = 1)
public final class TrackProcessorNative {
    public static final int $stable = 0;
    @NotNull
    public static final TrackProcessorNative INSTANCE = new TrackProcessorNative();

    @JvmStatic
    @NotNull
    public static final native Object[] process(@NotNull int[] originalIndices, @NotNull long[] timestamps, @NotNull double[] doubleValues, @NotNull boolean[] booleanValues, @NotNull int[] lineTypes, @NotNull int[] incomingLineTypes);

    @JvmStatic
    @NotNull
    public static final native Object[] processInInputOrder(@NotNull int[] originalIndices, @NotNull long[] timestamps, @NotNull double[] doubleValues, @NotNull boolean[] booleanValues, @NotNull int[] lineTypes, @NotNull int[] incomingLineTypes);

    private TrackProcessorNative() {
    }

    static {
        // Runs once at class initialization, before either native method can be called; a missing
        // library makes the first use of this class throw UnsatisfiedLinkError.
        System.loadLibrary("sftrackprocessor_jni");
    }
}
