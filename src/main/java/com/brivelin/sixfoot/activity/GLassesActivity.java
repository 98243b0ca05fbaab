/*
 * Shows the smart-devices layout under a toolbar, with the title set through the standard Activity
 * setTitle rather than setTitleText.
 */
package com.brivelin.sixfoot.activity;

import android.os.Bundle;

import com.brivelin.sixfoot.R;

public class GLassesActivity extends BaseActivity2 {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_glasses;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();
        setTitle(R.string.smart_devices);
    }

}
