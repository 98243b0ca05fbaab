/*
 * Binds MyTripsFragment's listView field to the view with id lvTripsInModuleOfMine found in
 * source, and sets it back to null on reset.
 */
package com.brivelin.sixfoot.newepoch.ui.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.newepoch.ui.widgets.pull2refresh.XListView;

public class MyTripsFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, MyTripsFragment target, Object source) {
        View view;
        view = finder.findById(source, R.id.lvTripsInModuleOfMine);
        // A missing view is fatal: inject throws here and never leaves listView null.
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + 2131296729 + "' for field 'mLvTripsInModuleOfMine' " + "was not found. If this view is optional add '@Optional' annotation.");
        }
        target.listView = (XListView) view;
    }

    public static void reset(MyTripsFragment target) {
        target.listView = null;
    }
}
