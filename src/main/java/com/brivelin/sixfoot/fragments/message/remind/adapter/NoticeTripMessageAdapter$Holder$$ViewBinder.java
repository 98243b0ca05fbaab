/*
 * Wires the six views of a trip comment row holder. bind looks each one up by id in the source,
 * casts it to the field's widget type, stores it on the target, and returns an unbinder that holds
 * that target. Calling unbind on that unbinder nulls the same six fields so the holder stops
 * referencing the views, and it may be called only once.
 */
package com.brivelin.sixfoot.fragments.message.remind.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class NoticeTripMessageAdapter$Holder$$ViewBinder<T extends NoticeTripMessageAdapter.Holder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup but is returned only after all six views are
    // found; a missing or wrongly typed view throws out of bind instead.
    Unbinder unbinder = createUnbinder(target);
    target.draweeView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.drawee_view, "field 'draweeView'"), R.id.drawee_view, "field 'draweeView'");
    target.remindName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.remind_name, "field 'remindName'"), R.id.remind_name, "field 'remindName'");
    target.remindTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.remind_title, "field 'remindTitle'"), R.id.remind_title, "field 'remindTitle'");
    target.tvDate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'"), R.id.tv_date, "field 'tvDate'");
    target.remindDescription = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.remind_description, "field 'remindDescription'"), R.id.remind_description, "field 'remindDescription'");
    target.btnAction = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_action, "field 'btnAction'"), R.id.btn_action, "field 'btnAction'");
    return unbinder;
  }

  /**
   * A protected factory, so a subclass can supply an unbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends NoticeTripMessageAdapter.Holder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already null and throws rather than silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.draweeView = null;
      target.remindName = null;
      target.remindTitle = null;
      target.tvDate = null;
      target.remindDescription = null;
      target.btnAction = null;
    }
  }
}
