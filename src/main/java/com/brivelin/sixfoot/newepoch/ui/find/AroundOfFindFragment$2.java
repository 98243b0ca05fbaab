/*
 * Long toast reporting a failed query, which onResult posts to the UI thread when the code is
 * SEARCH_ERROR.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import android.widget.Toast;

class AroundOfFindFragment$2 implements Runnable {
    final AroundOfFindFragment fragment;

    AroundOfFindFragment$2(AroundOfFindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Toast.makeText(fragment.getActivity(), "查询失败", Toast.LENGTH_LONG).show();
    }
}
