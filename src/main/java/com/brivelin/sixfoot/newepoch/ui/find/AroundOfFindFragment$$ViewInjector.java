/*
 * Binds the fragment's pull-to-refresh list from its inflated layout, and clears that field again
 * on reset.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import android.view.View;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.newepoch.ui.widgets.PullToRefreshListView;

public class AroundOfFindFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final AroundOfFindFragment target, Object source) {
        View view;
        view = finder.findById(source, R.id.lvAroundOfFind);
        // A missing view throws at once instead of leaving the field null, which onViewCreated
        // would otherwise hit when it configures the list.
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.lvAroundOfFind + "' for field 'mPullListview' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.pullListView = (PullToRefreshListView) view;
    }

    public static void reset(AroundOfFindFragment target) {
        target.pullListView = null;
    }
}
