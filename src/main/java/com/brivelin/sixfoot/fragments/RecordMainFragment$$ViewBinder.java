/*
 * Binds the pager field of a RecordMainFragment to the R.id.pager view found in the inflated
 * layout, casting it to the field's type, and unbind nulls that field again.
 */
package com.brivelin.sixfoot.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.CustomViewPager;

public class RecordMainFragment$$ViewBinder<T extends RecordMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
  }

  @Override
  public void unbind(T target) {
    target.pager = null;
  }
}
