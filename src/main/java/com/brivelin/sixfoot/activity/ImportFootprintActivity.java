/*
 * Shows the shared sample_frame layout under the base toolbar and adds no behavior of its own.
 */
package com.brivelin.sixfoot.activity;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;

public class ImportFootprintActivity extends BaseToolbarActivity {
    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.sample_frame;
    }

}
