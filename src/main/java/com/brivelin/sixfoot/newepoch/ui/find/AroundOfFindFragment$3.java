/*
 * Long toast reporting a failed download, which onResult posts to the UI thread for the
 * TRACK_DOWN_FAIL code.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import android.widget.Toast;

class AroundOfFindFragment$3 implements Runnable {
    final AroundOfFindFragment fragment;

    AroundOfFindFragment$3(AroundOfFindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Toast.makeText(fragment.getActivity(), "下载失败", Toast.LENGTH_LONG).show();
    }
}
