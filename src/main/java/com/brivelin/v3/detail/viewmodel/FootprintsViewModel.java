/*
 * Holds the current footprint position and last location for observers. publishPosition wraps both
 * in a new FootprintsPoint and posts it, and clearPoint posts null. point exposes the same
 * MutableLiveData under the LiveData type.
 */
package com.brivelin.v3.detail.viewmodel;

import android.location.Location;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brivelin.sixfootPro.beans.FootprintsPoint;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class FootprintsViewModel extends ViewModel {
    public static final int $stable = 8;

    @NotNull
    public final LiveData<FootprintsPoint> point;

    @NotNull
    public final MutableLiveData<FootprintsPoint> mutablePoint = new MutableLiveData<>();

    public FootprintsViewModel() {
        // point and mutablePoint are the same object, so an observer of either sees every value.
        LiveData<FootprintsPoint> mutablePoint = this.mutablePoint;
        this.point = mutablePoint;
    }

    public final void clearPoint() {
        // After this call observers receive null, so they must handle an absent point.
        this.mutablePoint.setValue(null);
    }

    @NotNull
    public final LiveData<FootprintsPoint> getPoint() {
        return this.point;
    }

    public final void publishPosition(int position, @Nullable Location location) {
        FootprintsPoint footprintsPoint = new FootprintsPoint();
        footprintsPoint.setPosition(position);
        footprintsPoint.setLastLocation(location);
        // setValue must run on the main thread; each call posts a fresh object, so observers get a
        // new instance even when the position repeats.
        this.mutablePoint.setValue(footprintsPoint);
    }
}
