/*
 * Finds a YBActMemberActivity's people list and function layout views, assigns them to its fields,
 * and routes clicks on the refuse and agree views to its onClick. Both clickable views are kept in
 * fields so unbind can remove their listeners and release the activity; unbind works once, then
 * throws.
 */
package com.belvivex.yuebanlib.module.member;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvivex.yuebanlib.R;

public class YBActMemberActivity_ViewBinding implements Unbinder {
  private YBActMemberActivity target;

  private View view2131493288;

  private View view2131493246;

  @UiThread
  public YBActMemberActivity_ViewBinding(YBActMemberActivity target) {
    // The window's decor view is the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YBActMemberActivity_ViewBinding(final YBActMemberActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the wrong type; the quoted text names the field in that error.
    target.recyclePeople = Utils.findRequiredViewAsType(source, R.id.recycle_people, "field 'recyclePeople'", RecyclerView.class);
    target.functionLayout = Utils.findRequiredViewAsType(source, R.id.function_layout, "field 'functionLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_refuse, "method 'onClick'");
    view2131493288 = view;
    // Debouncing filters rapid repeat clicks before onClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agree, "method 'onClick'");
    view2131493246 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    YBActMemberActivity target = this.target;
    // Nulling target below makes a second unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclePeople = null;
    target.functionLayout = null;

    // Dropping listeners releases their captured reference to the activity.
    view2131493288.setOnClickListener(null);
    view2131493288 = null;
    view2131493246.setOnClickListener(null);
    view2131493246 = null;
  }
}
