/*
 * Connects one history list row holder to its views. The constructor looks up each child of the
 * row view by id and stores it, already cast, in the holder's fields. unbind then nulls those
 * fields and the stored target, and it can succeed only once per binding.
 */
package com.brivelin.sixfootPro.biz.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class HistoryRecordAdapter$Holder_ViewBinding<T extends HistoryRecordAdapter.Holder> implements Unbinder {
  protected T target;

  @UiThread
  public HistoryRecordAdapter$Holder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view has another type, and the
    // quoted field name appears in the error message.
    target.trackName = Utils.findRequiredViewAsType(source, R.id.trackName, "field 'trackName'", TextView.class);
    target.trackType = Utils.findRequiredViewAsType(source, R.id.trackType, "field 'trackType'", TextView.class);
    target.dateTime = Utils.findRequiredViewAsType(source, R.id.dateTime, "field 'dateTime'", TextView.class);
    target.trackLike = Utils.findRequiredViewAsType(source, R.id.trackLike, "field 'trackLike'", IconFontTextView.class);
    target.trackComment = Utils.findRequiredViewAsType(source, R.id.trackComment, "field 'trackComment'", IconFontTextView.class);
    // The cover id comes from the circle library's R class, not the app's own.
    target.cover = Utils.findRequiredViewAsType(source, com.belvivex.circlelib.R.id.cover, "field 'cover'", ImageView.class);
    target.syncState = Utils.findRequiredViewAsType(source, R.id.syncState, "field 'syncState'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.trackName = null;
    target.trackType = null;
    target.dateTime = null;
    target.trackLike = null;
    target.trackComment = null;
    target.cover = null;
    target.syncState = null;

    this.target = null;
  }
}
