/*
 * Binds the seven view fields of a HistoryRecordAdapter.Holder by looking up each view by resource
 * id in source through the Finder, then casting it to the field's type. bind fills the fields in a
 * fixed order and returns an InnerUnbinder that holds the same target. Calling unbind on it nulls
 * the same seven fields and drops the target, so it can be called only once. createUnbinder is
 * protected so a subclass can supply a different unbinder.
 */
package com.brivelin.sixfootPro.biz.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class HistoryRecordAdapter$Holder$$ViewBinder<T extends HistoryRecordAdapter.Holder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails if the id is absent from source, and the quoted field name is used in
    // that failure's message; castView then converts the found View to the target field's declared
    // type.
    view = finder.findRequiredView(source, 2131299178, "field 'trackName'");
    target.trackName = finder.castView(view, 2131299178, "field 'trackName'");
    view = finder.findRequiredView(source, 2131299179, "field 'trackType'");
    target.trackType = finder.castView(view, 2131299179, "field 'trackType'");
    view = finder.findRequiredView(source, R.id.dateTime, "field 'dateTime'");
    target.dateTime = finder.castView(view, R.id.dateTime, "field 'dateTime'");
    view = finder.findRequiredView(source, R.id.trackLike, "field 'trackLike'");
    target.trackLike = finder.castView(view, R.id.trackLike, "field 'trackLike'");
    view = finder.findRequiredView(source, R.id.trackComment, "field 'trackComment'");
    target.trackComment = finder.castView(view, R.id.trackComment, "field 'trackComment'");
    // The cover id is taken from the circlelib R class rather than the app's own R, so the item
    // layout must contain a view with that library id.
    view = finder.findRequiredView(source, com.belvivex.circlelib.R.id.cover, "field 'cover'");
    target.cover = finder.castView(view, com.belvivex.circlelib.R.id.cover, "field 'cover'");
    view = finder.findRequiredView(source, R.id.syncState, "field 'syncState'");
    target.syncState = finder.castView(view, R.id.syncState, "field 'syncState'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HistoryRecordAdapter.Holder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call finds target already set to null by the first call and throws here
      // instead of clearing fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * This clears exactly the fields that bind assigned, so adding a field to bind means adding it
     * here too.
     */
    protected void clearFields(T target) {
      target.trackName = null;
      target.trackType = null;
      target.dateTime = null;
      target.trackLike = null;
      target.trackComment = null;
      target.cover = null;
      target.syncState = null;
    }
  }
}
