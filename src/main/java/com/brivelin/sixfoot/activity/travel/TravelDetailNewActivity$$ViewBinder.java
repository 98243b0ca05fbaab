/*
 * Connects seven views of TravelDetailNewActivity's layout to its fields, and later clears them.
 * bind looks each view up by its resource id in source through the Finder, casts it to the field's
 * type and stores it on the target. It then returns an InnerUnbinder holding that target. Calling
 * unbind on it nulls the same seven fields and drops the target, so a second call throws.
 */
package com.brivelin.sixfoot.activity.travel;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class TravelDetailNewActivity$$ViewBinder<T extends TravelDetailNewActivity> implements ViewBinder<T> {
  /**
   * The unbinder is created before any lookup. Each field is filled by findRequiredView with its
   * layout id and a field label; castView then converts the view to the field's declared type. The
   * label is what the finder reports if that id is missing from source.
   */
  @Override
  public Unbinder bind(final Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mListview = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.xl_travel_detail_new_list, "field 'mListview'"), R.id.xl_travel_detail_new_list, "field 'mListview'");
    target.ll_travel_detail_bottom_discuss_photo = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_travel_detail_bottom_discuss_photo, "field 'll_travel_detail_bottom_discuss_photo'"), R.id.ll_travel_detail_bottom_discuss_photo, "field 'll_travel_detail_bottom_discuss_photo'");
    target.ll_travel_detail_new_senddiscuss = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_travel_detail_new_senddiscuss, "field 'll_travel_detail_new_senddiscuss'"), R.id.ll_travel_detail_new_senddiscuss, "field 'll_travel_detail_new_senddiscuss'");
    target.ll_travel_detail_bottom_addteam = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_travel_detail_bottom_addteam, "field 'll_travel_detail_bottom_addteam'"), R.id.ll_travel_detail_bottom_addteam, "field 'll_travel_detail_bottom_addteam'");
    target.tv_travle_detail_senddiscuss = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_travle_detail_senddiscuss, "field 'tv_travle_detail_senddiscuss'"), R.id.tv_travle_detail_senddiscuss, "field 'tv_travle_detail_senddiscuss'");
    target.tv_travel_detail_new_photo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_travel_detail_new_photo, "field 'tv_travel_detail_new_photo'"), R.id.tv_travel_detail_new_photo, "field 'tv_travel_detail_new_photo'");
    target.tv_travel_detail_discuss = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.tv_travel_detail_discuss, "field 'tv_travel_detail_discuss'"), R.id.tv_travel_detail_discuss, "field 'tv_travel_detail_discuss'");
    return unbinder;
  }

  /**
   * Protected so that a subclass of this binder can return its own InnerUnbinder, for example one
   * whose clearViews also clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends TravelDetailNewActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag. It is set in the constructor and nulled only after
      // clearViews, so the first unbind clears the fields and any later call throws instead of
      // running again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    protected void clearViews(T target) {
      target.mListview = null;
      target.ll_travel_detail_bottom_discuss_photo = null;
      target.ll_travel_detail_new_senddiscuss = null;
      target.ll_travel_detail_bottom_addteam = null;
      target.tv_travle_detail_senddiscuss = null;
      target.tv_travel_detail_new_photo = null;
      target.tv_travel_detail_discuss = null;
    }
  }
}
