/*
 * Fills the fragment's annotated view fields from the inflated layout and wires its two click
 * targets, then reverses both on unbind. The constructor looks up each required view by id and
 * fails if a view is missing or of the wrong type. The search field and the message icon get
 * debouncing listeners that call onClickView, and those two views are kept so that unbind can
 * remove the listeners. unbind sets every bound field to null and throws if it is called twice.
 */
package com.brivelin.sixfoot.lib.homepage;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.lib.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

import velverix.EndLessRecyclerView;

public class HomePageFragment_ViewBinding<T extends HomePageFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the search field's click listener.
   */
  private View view2131492921;

  /**
   * Kept only so that unbind can remove the message icon's click listener.
   */
  private View view2131492962;

  @UiThread
  public HomePageFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", EndLessRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    // The view is looked up once and then cast, because it receives both a field and a click
    // listener.
    view = Utils.findRequiredView(source, R.id.etSearchTrip, "field 'etSearchTrip' and method 'onClickView'");
    target.etSearchTrip = Utils.castView(view, R.id.etSearchTrip, "field 'etSearchTrip'", EditText.class);
    view2131492921 = view;
    // Debounces repeated clicks before handing them to onClickView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'onClickView'");
    target.message = Utils.castView(view, R.id.message, "field 'message'", IconFontTextView.class);
    view2131492962 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.llSearchView = Utils.findRequiredViewAsType(source, R.id.llSearchView, "field 'llSearchView'", LinearLayout.class);
    target.unreadNum = Utils.findRequiredViewAsType(source, R.id.unread_num, "field 'unreadNum'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.refreshLayout = null;
    target.etSearchTrip = null;
    target.message = null;
    target.llSearchView = null;
    target.unreadNum = null;
    target.emptyView = null;

    view2131492921.setOnClickListener(null);
    view2131492921 = null;
    view2131492962.setOnClickListener(null);
    view2131492962 = null;

    this.target = null;
  }
}
