/*
 * Shows the network retry message as a long toast in the fragment's activity; onResponseError
 * posts it to the UI thread for the NotFound code.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import android.widget.Toast;

class AroundOfFindFragment$11 implements Runnable {
    final AroundOfFindFragment fragment;

    AroundOfFindFragment$11(AroundOfFindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Toast.makeText(fragment.getActivity(), "亲，您的网络不给力，请重试！", Toast.LENGTH_LONG).show();
    }
}
