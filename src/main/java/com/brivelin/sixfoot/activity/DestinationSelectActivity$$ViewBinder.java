/*
 * Binds three views of a DestinationSelectActivity by resource id through ButterKnife's Finder and
 * returns an Unbinder that later nulls those same fields. bind looks each view up with
 * findRequiredView, which fails with the given field description if the id is absent, then casts
 * it to the field's declared type and stores it on the target. The InnerUnbinder holds the target
 * until unbind is called once; a second call throws.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class DestinationSelectActivity$$ViewBinder<T extends DestinationSelectActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before the lookups and holds the same target whose fields are filled
    // below; createUnbinder is protected so a subclass can return its own InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ll_destinatin_select, "field 'll_destinatin_select'");
    target.ll_destinatin_select = finder.castView(view, R.id.ll_destinatin_select, "field 'll_destinatin_select'");
    view = finder.findRequiredView(source, R.id.tv_destination_select_region, "field 'tv_destination_select_region'");
    target.tv_destination_select_region = finder.castView(view, R.id.tv_destination_select_region, "field 'tv_destination_select_region'");
    view = finder.findRequiredView(source, R.id.et_destination_detail, "field 'et_destination_detail'");
    target.et_destination_detail = finder.castView(view, R.id.et_destination_detail, "field 'et_destination_detail'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  @SuppressWarnings("unchecked")
  protected static class InnerUnbinder<T extends DestinationSelectActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a repeated call fails here rather than writing
      // into a released activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      // Dropping the reference is what arms the check above for any later call.
      target = null;
    }

    protected void clearViews(T target) {
      target.ll_destinatin_select = null;
      target.tv_destination_select_region = null;
      target.et_destination_detail = null;
    }
  }
}
