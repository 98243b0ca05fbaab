/*
 * Long toast asking the user to check the network connection or turn on location, which onResult
 * posts for GPS_NETWORK_FAIL.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import android.widget.Toast;

class AroundOfFindFragment$4 implements Runnable {
    final AroundOfFindFragment fragment;

    AroundOfFindFragment$4(AroundOfFindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Toast.makeText(fragment.getActivity(), "定位失败,请检查网络连接或打开我的位置", Toast.LENGTH_LONG).show();
    }
}
