/*
 * MutableLiveData of Integer that reads as 0 when unset or null, with increment adding to the
 * current value through setValue.
 */
package com.brivelin.sixfootMax.base.viewmodel;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.NotNull;

public final class IntLiveData extends MutableLiveData<Integer> {

    public IntLiveData() {
    }

    public IntLiveData(int init) {
        super(init);
    }

    /**
     * Reads through the overridden getValue, so on an unset value increment(3) stores 3; as with
     * any setValue, call it on the main thread.
     */
    public final void increment(int number) {
        this.setValue(this.getValue() + number);
    }

    @NotNull
    @Override
    public Integer getValue() {
        Integer value = super.getValue();
        if (value != null) {
            return value;
        }
        return 0;
    }

    // 默认参数版本：mask 的第一位置位时 number 取 1
    public static void increment$default(IntLiveData intLiveData, int number, int mask, Object marker) {
        if ((mask & 1) != 0) {
            number = 1;
        }

        intLiveData.increment(number);
    }
}
