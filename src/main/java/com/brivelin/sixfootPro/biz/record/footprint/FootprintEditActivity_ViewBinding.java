/*
 * Looks up the edit screen's views in a root view and stores them into the activity's fields. It
 * sends clicks on the close and save buttons to the activity's single onClick handler, and unbind
 * later reverses all of this. The constructor must run before the activity touches any bound
 * field, and unbind may run only once, since a second call throws. Two clickable views are also
 * kept in this object's own fields, because unbind clears the activity's fields first but still
 * needs those views to detach their listeners.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class FootprintEditActivity_ViewBinding<T extends FootprintEditActivity> implements Unbinder {
  /**
   * Set in the constructor and set to null by unbind, which uses null to detect a repeated unbind.
   */
  protected T target;

  /**
   * Holds the same view as target.btnClose so its listener can be removed after the target field
   * is nulled.
   */
  private View viewBtnClose;

  private View viewBtnSave;

  @UiThread
  public FootprintEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException with this description if the id is missing
    // from source, so a layout without btnClose fails here instead of later with a
    // NullPointerException.
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onClick'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", IconFontTextView.class);
    viewBtnClose = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Close and save both call the same onClick, so the activity must tell them apart by the
        // id of v.
        target.onClick(v);
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onClick'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // findRequiredViewAsType both looks up and casts; a view with this id but a different class
    // throws instead of being stored.
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditText.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", IconFontTextView.class);
    target.elevation = Utils.findRequiredViewAsType(source, R.id.elevation, "field 'elevation'", IconFontTextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", IconFontTextView.class);
    target.locationName = Utils.findRequiredViewAsType(source, R.id.locationName, "field 'locationName'", IconFontTextView.class);
    target.ivPlayVideo = Utils.findRequiredViewAsType(source, R.id.ivPlayVideo, "field 'ivPlayVideo'", ImageView.class);
    target.ibPlayAudio = Utils.findRequiredViewAsType(source, R.id.ibPlayAudio, "field 'ibPlayAudio'", ImageButton.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentTime, "field 'tvCurrentTime'", TextView.class);
    target.audioSeekBar = Utils.findRequiredViewAsType(source, R.id.audioSeekBar, "field 'audioSeekBar'", SeekBar.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tvTotalTime, "field 'tvTotalTime'", TextView.class);
    target.llAudio = Utils.findRequiredViewAsType(source, R.id.llAudio, "field 'llAudio'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnClose = null;
    target.toolbarTitle = null;
    target.btnSave = null;
    target.description = null;
    target.cover = null;
    target.time = null;
    target.elevation = null;
    target.location = null;
    target.locationName = null;
    target.ivPlayVideo = null;
    target.ibPlayAudio = null;
    target.tvCurrentTime = null;
    target.audioSeekBar = null;
    target.tvTotalTime = null;
    target.llAudio = null;

    // The anonymous listeners capture target, so detaching them stops the views from keeping the
    // activity reachable.
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;

    this.target = null;
  }
}
