/*
 * Shows the pull-down hint for an empty page of nearby tracks, but only while the fragment's
 * firstLoad flag is still set.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import com.brivelin.common.General;
import com.brivelin.sixfoot.SixfootApp;

/**
 * 列表为空时，首次提示下拉获取
 */
class AroundOfFindFragment$5 implements Runnable {
    final AroundOfFindFragment fragment;

    AroundOfFindFragment$5(AroundOfFindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.firstLoad) {
            // The flag is cleared before the toast, so later empty pages show nothing.
            fragment.firstLoad = false;
            General.showToast(SixfootApp.getInstance(), "下拉获取附近行程");
        }
    }
}
