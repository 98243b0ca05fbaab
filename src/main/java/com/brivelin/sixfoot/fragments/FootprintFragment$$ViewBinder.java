/*
 * Connects the three view fields of a FootprintFragment to views in its layout and clears them
 * again. bind looks up each view by resource id, throws with the quoted field name if a required
 * view is missing, and casts it to the field's declared type. unbind nulls the same three fields,
 * and the fragment's Glide listener checks for that.
 */
package com.brivelin.sixfoot.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class FootprintFragment$$ViewBinder<T extends FootprintFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_preview, "field 'ivPreview'");
    target.ivPreview = finder.castView(view, R.id.iv_preview, "field 'ivPreview'");
    view = finder.findRequiredView(source, R.id.tv_footprint_name, "field 'tvFootprintName'");
    target.tvFootprintName = finder.castView(view, R.id.tv_footprint_name, "field 'tvFootprintName'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.ivPreview = null;
    target.tvFootprintName = null;
    target.progressBar = null;
  }
}
