/*
 * Holds one shared composable lambda, built once at class load by wrapping the
 * ComposableSingletons$TripDetailActivityV3Kt$1 content under key 155784597.
 */
package com.brivelin.v3.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public final class ComposableSingletons$TripDetailActivityV3Kt {
    @NotNull
    public static final ComposableSingletons$TripDetailActivityV3Kt INSTANCE = new ComposableSingletons$TripDetailActivityV3Kt();

    /**
     * The field is public, static and not final, so any code can replace it, and getLambda1
     * returns whatever it holds at that moment.
     */
    @NotNull
    public static Function2<Composer, Integer, Unit> lambda1 = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(155784597, false, ComposableSingletons$TripDetailActivityV3Kt$1.INSTANCE);

    @NotNull
    public final Function2<Composer, Integer, Unit> getLambda1() {
            return lambda1;
        }
}
