/*
 * Maps each EndlessAdapter.LoadingFooterStatus ordinal to a case index, VISIBLE to 1 and GONE to
 * 2; any other status keeps the array default of 0.
 */
package com.brivelin.sixfoot.adapters;

// Maps LoadingFooterStatus values to switch case indices.
class LoadingFooterStatusSwitchMap {
    static final int[] STATUS_CASES = new int[EndlessAdapter.LoadingFooterStatus.values().length];

    static {
        try {
            STATUS_CASES[EndlessAdapter.LoadingFooterStatus.VISIBLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            STATUS_CASES[EndlessAdapter.LoadingFooterStatus.GONE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
