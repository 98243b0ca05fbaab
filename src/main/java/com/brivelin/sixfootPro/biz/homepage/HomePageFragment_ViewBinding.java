/*
 * Connects a HomePageFragment to its layout. It finds the list, the refresh layout, the search
 * field, the message icon, the search container, the unread counter, the empty-state text and the
 * error image, and stores each one in the fragment. Taps on the search field and on the message
 * icon both go to the fragment's onClickView. unbind undoes this by nulling all eight fields and
 * detaching the two listeners.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.luck.picture.lib.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

import velverix.EndLessRecyclerView;

public class HomePageFragment_ViewBinding<T extends HomePageFragment> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are also kept here, so unbind can detach their listeners without
   * reading the fragment's fields.
   */
  private View viewSearchTrip;

  private View viewMessage;

  @UiThread
  public HomePageFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A view absent from source, or of another type, throws IllegalStateException with the quoted
    // description. Fields assigned before the failure stay set.
    target.recyclerView = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.recyclerView, "field 'recyclerView'", EndLessRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.belvivex.yuebanlib.R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    // The search field is both stored in etSearchTrip and made clickable, and it forwards the
    // tapped view to onClickView.
    view = Utils.findRequiredView(source, com.brivelin.sixfoot.R.id.etSearchTrip, "field 'etSearchTrip' and method 'onClickView'");
    target.etSearchTrip = Utils.castView(view, com.brivelin.sixfoot.R.id.etSearchTrip, "field 'etSearchTrip'", EditText.class);
    viewSearchTrip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // The message icon shares onClickView with the search field, so that method receives both taps
    // and has only v to tell them apart.
    view = Utils.findRequiredView(source, com.kwad.sdk.R.id.message, "field 'message' and method 'onClickView'");
    target.message = Utils.castView(view, com.kwad.sdk.R.id.message, "field 'message'", IconFontTextView.class);
    viewMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.llSearchView = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.llSearchView, "field 'llSearchView'", LinearLayout.class);
    target.unreadNum = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.unread_num, "field 'unreadNum'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.emptyView, "field 'emptyView'", TextView.class);
    target.ivError = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.ivError, "field 'ivError'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of running against a fragment
    // whose fields are already null.
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.etSearchTrip = null;
    target.message = null;
    target.llSearchView = null;
    target.unreadNum = null;
    target.emptyView = null;
    target.ivError = null;

    // Each listener holds the fragment, so detaching it stops the views from referencing the
    // fragment after unbind.
    viewSearchTrip.setOnClickListener(null);
    viewSearchTrip = null;
    viewMessage.setOnClickListener(null);
    viewMessage = null;
  }
}
