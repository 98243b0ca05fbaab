/*
 * Activity that only runs the BaseActivity onCreate and adds no behaviour of its own.
 */
package com.brivelin.v3.record;

import android.os.Bundle;

import androidx.compose.runtime.internal.StabilityInferred;

import com.brivelin.sixfoot.lib.base.BaseActivity;

import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class RoutePlanningActivity extends BaseActivity {
    public static final int $stable = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
