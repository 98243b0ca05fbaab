/*
 * Supplies R.layout.sample_frame as the content layout that BaseToolbarActivity asks for.
 */
package com.brivelin.sixfoot.activity;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;

//activity with toolbar
public class SampleFrameActivity extends BaseToolbarActivity{

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.sample_frame;
    }

}
