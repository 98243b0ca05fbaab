/*
 * A loading dialog bound to a self-base activity, drawing its content from a bottom-sheet layout.
 */
package com.brivelin.sixfoot.activity.self;

import android.content.Context;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.utils.BaseLoadingDialog;

class BottomSelfBaseDialog extends BaseLoadingDialog {
    private final SelfBaseActivity activity;

    BottomSelfBaseDialog(SelfBaseActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public int getLayoutId() {
        // The base dialog class takes this id as the layout it shows.
        return R.layout.item_bottom_selfbase;
    }
}
