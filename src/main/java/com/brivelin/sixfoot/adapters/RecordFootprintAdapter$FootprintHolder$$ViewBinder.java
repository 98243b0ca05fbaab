/*
 * Implements ButterKnife's ViewBinder for a footprint row holder. bind finds the image and the
 * three text views of one inflated item and stores them in the holder's fields, and unbind nulls
 * those fields again.
 */
package com.brivelin.sixfoot.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class RecordFootprintAdapter$FootprintHolder$$ViewBinder<T extends com.brivelin.sixfoot.adapters.RecordFootprintAdapter.FootprintHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView throws if the found view does not fit the field type, and the quoted name
    // identifies that field in the error. findRequiredView throws if the id is absent.
    view = finder.findRequiredView(source, R.id.drawee_view, "field 'draweeView'");
    target.draweeView = finder.castView(view, R.id.drawee_view, "field 'draweeView'");
    view = finder.findRequiredView(source, R.id.tv_footprint_name, "field 'tvFootprintName'");
    target.tvFootprintName = finder.castView(view, R.id.tv_footprint_name, "field 'tvFootprintName'");
    view = finder.findRequiredView(source, R.id.tv_footprint_date, "field 'tvFootprintDate'");
    target.tvFootprintDate = finder.castView(view, R.id.tv_footprint_date, "field 'tvFootprintDate'");
    view = finder.findRequiredView(source, R.id.tv_number, "field 'tvNumber'");
    target.tvNumber = finder.castView(view, R.id.tv_number, "field 'tvNumber'");
  }

  /**
   * Clearing the fields drops the holder's references to the item views.
   */
  @Override
  public void unbind(T target) {
    target.draweeView = null;
    target.tvFootprintName = null;
    target.tvFootprintDate = null;
    target.tvNumber = null;
  }
}
