/*
 * Binds SenderTestActivity's two buttons from a view source through ButterKnife's Finder and
 * throws IllegalStateException if either is absent. reset() nulls both fields again.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class SenderTestActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, SenderTestActivity target, Object source) {
        View view;
        view = finder.findById(source, R.id.btn2Around);
        // Both views are required. A layout without either id fails here, instead of leaving a
        // null field for onCreate to dereference.
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296863' for field 'mBtn2Around' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.btn2Around = (Button) view;
        view = finder.findById(source, R.id.btnToMine);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296862' for field 'mBtnToMine' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.btnToMine = (Button) view;
    }

    public static void reset(SenderTestActivity target) {
        target.btn2Around = null;
        target.btnToMine = null;
    }
}
