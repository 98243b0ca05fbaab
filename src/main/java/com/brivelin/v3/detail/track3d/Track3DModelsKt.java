/*
 * Holds one compile-time int constant, modelsVersion, set to 1.
 */
package com.brivelin.v3.detail.track3d;

public final class Track3DModelsKt {
    public static final int modelsVersion = 1;
}
