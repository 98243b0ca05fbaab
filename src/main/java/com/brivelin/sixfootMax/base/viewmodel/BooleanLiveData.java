/*
 * MutableLiveData of Boolean whose getValue never returns null: an unset value, or one set to
 * null, reads as false, so callers can unbox it directly.
 */
package com.brivelin.sixfootMax.base.viewmodel;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.NotNull;

public final class BooleanLiveData extends MutableLiveData<Boolean> {

    public BooleanLiveData() {
    }

    public BooleanLiveData(boolean init) {
        super(init);
    }

    @NotNull
    @Override
    public Boolean getValue() {
        Boolean value = super.getValue();
        if (value != null) {
            return value;
        }
        return Boolean.FALSE;
    }
}
