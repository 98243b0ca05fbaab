/*
 * Binds seven views into the activity: a ListView, three LinearLayout containers, two TextViews
 * and an EditText, each looked up by id under the source view. Unbind walks the same seven fields
 * in the same order, nulls them and then forgets the activity, so a repeated call throws.
 */
package com.brivelin.sixfoot.activity.travel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class TravelDetailNewActivity_ViewBinding<T extends TravelDetailNewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TravelDetailNewActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The field name mListview differs from its id xl_travel_detail_new_list; the description
    // string names the field, so a lookup failure points to mListview rather than a field named
    // after the id.
    target.mListview = Utils.findRequiredViewAsType(source, R.id.xl_travel_detail_new_list, "field 'mListview'", ListView.class);
    target.ll_travel_detail_bottom_discuss_photo = Utils.findRequiredViewAsType(source, R.id.ll_travel_detail_bottom_discuss_photo, "field 'll_travel_detail_bottom_discuss_photo'", LinearLayout.class);
    target.ll_travel_detail_new_senddiscuss = Utils.findRequiredViewAsType(source, R.id.ll_travel_detail_new_senddiscuss, "field 'll_travel_detail_new_senddiscuss'", LinearLayout.class);
    target.ll_travel_detail_bottom_addteam = Utils.findRequiredViewAsType(source, R.id.ll_travel_detail_bottom_addteam, "field 'll_travel_detail_bottom_addteam'", LinearLayout.class);
    target.tv_travle_detail_senddiscuss = Utils.findRequiredViewAsType(source, R.id.tv_travle_detail_senddiscuss, "field 'tv_travle_detail_senddiscuss'", TextView.class);
    target.tv_travel_detail_new_photo = Utils.findRequiredViewAsType(source, R.id.tv_travel_detail_new_photo, "field 'tv_travel_detail_new_photo'", TextView.class);
    // Bound as an EditText, not a TextView, so the view with this id must be an EditText or a
    // subclass of it.
    target.tv_travel_detail_discuss = Utils.findRequiredViewAsType(source, R.id.tv_travel_detail_discuss, "field 'tv_travel_detail_discuss'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // mListview is cleared under its field name; the id plays no part in unbinding.
    target.mListview = null;
    target.ll_travel_detail_bottom_discuss_photo = null;
    target.ll_travel_detail_new_senddiscuss = null;
    target.ll_travel_detail_bottom_addteam = null;
    target.tv_travle_detail_senddiscuss = null;
    target.tv_travel_detail_new_photo = null;
    target.tv_travel_detail_discuss = null;

    this.target = null;
  }
}
