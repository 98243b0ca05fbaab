/*
 * Interface for a replay drawing surface exposing its size, context, WorldWind engine, optional
 * WorldWindow, render scale and render requests. DefaultImpls holds bodies for the two defaulted
 * getters: density is read from the context's display metrics and getWorldWind returns null.
 */
package com.brivelin.v3.detail.track3d;

import android.content.Context;

import earth.worldwind.WorldWind;
import earth.worldwind.WorldWindow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ReplayRenderTarget {

    float getDensity();

    @Nullable
    WorldWindow getWorldWind();

    void setRenderScale(float scale);

    @NotNull
    WorldWind getEngine();

    void requestRender();

    float getRenderScale();

    @NotNull
    Context getContext();

    int getHeight();

    int getWidth();

    final class DefaultImpls {
        public static float getDensity(@NotNull ReplayRenderTarget target) {
            return target.getContext().getResources().getDisplayMetrics().density;
        }

        @Nullable
        public static WorldWindow getWorldWind(@NotNull ReplayRenderTarget target) {
            return null;
        }
    }
}
