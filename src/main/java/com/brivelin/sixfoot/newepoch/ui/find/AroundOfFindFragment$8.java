/*
 * Shows the network retry message through the application's toast helper, which onResponseError
 * uses for the Timeout code.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import com.brivelin.sixfoot.SixfootApp;

class AroundOfFindFragment$8 implements Runnable {
    final AroundOfFindFragment fragment;

    AroundOfFindFragment$8(AroundOfFindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SixfootApp.showToast("亲，您的网络不给力，请重试！");
    }
}
