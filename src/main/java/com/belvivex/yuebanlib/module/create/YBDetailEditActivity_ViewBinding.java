/*
 * Connects a YBDetailEditActivity to its views. The constructor looks up the rich editor and the
 * save button and stores them in the activity's fields. It sends clicks on save, choose-image and
 * clear to the activity's single onClick, which must tell them apart by the clicked view. The
 * three clicked views are kept here so that unbind can later detach their listeners. unbind works
 * once, after construction.
 */
package com.belvivex.yuebanlib.module.create;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.richeditor.RichEditor;
import com.belvivex.yuebanlib.R;

public class YBDetailEditActivity_ViewBinding implements Unbinder {
  private YBDetailEditActivity target;

  private View viewTvSave;

  private View viewChooseImage;

  private View viewTvClear;

  @UiThread
  public YBDetailEditActivity_ViewBinding(YBDetailEditActivity target) {
    // Binds against the window's decor view, so the activity's content must already be set, or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YBDetailEditActivity_ViewBinding(final YBDetailEditActivity target, View source) {
    this.target = target;

    View view;
    target.richEditor = Utils.findRequiredViewAsType(source, R.id.rich_editor, "field 'richEditor'", RichEditor.class);
    // One lookup serves both the field and the click listener, so the error message for a missing
    // id names both.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    viewTvSave = view;
    // Each listener is a debouncing one, so a rapid repeat tap is dropped before it reaches
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_image, "method 'onClick'");
    viewChooseImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear, "method 'onClick'");
    viewTvClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    YBDetailEditActivity target = this.target;
    // target is nulled right after this check, so a second unbind always throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.richEditor = null;
    target.tvSave = null;

    // Removing the listeners stops the views from holding callbacks that point back into the
    // activity.
    viewTvSave.setOnClickListener(null);
    viewTvSave = null;
    viewChooseImage.setOnClickListener(null);
    viewChooseImage = null;
    viewTvClear.setOnClickListener(null);
    viewTvClear = null;
  }
}
