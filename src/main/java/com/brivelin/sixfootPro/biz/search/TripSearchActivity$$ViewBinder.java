/*
 * Binds the search screen's views by id from the source into the matching fields of a
 * TripSearchActivity, casting each to its declared type. Each clickable view gets a debounced
 * listener that forwards the tap to the target's onClickView. The returned InnerUnbinder keeps
 * those clickable views. Its unbind call later detaches their listeners and nulls every bound
 * field on the target.
 */
package com.brivelin.sixfootPro.biz.search;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velneria.ads.ui.AdsFeedExpressView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.views.ClearableEditText;

public class TripSearchActivity$$ViewBinder<T extends com.brivelin.sixfootPro.biz.search.TripSearchActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // createUnbinder is protected, so a subclass can return its own InnerUnbinder. The view fields
    // of the unbinder are filled in one by one as each clickable view is found below.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is not in the source. The description string names both
    // the field and the click method, and it becomes part of that failure message.
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch' and method 'onClickView'");
    target.etSearch = (ClearableEditText) finder.castView(view, R.id.et_search, "field 'etSearch'");
    // The raw view is kept in the unbinder so that unbind can still clear its listener after
    // target.etSearch has been set to null.
    unbinder.etSearchView = view;
    // DebouncingOnClickListener ignores further clicks until it is re-enabled on the main thread.
    // A quick double tap therefore reaches onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClickView'");
    target.btnCancel = (Button) finder.castView(view, R.id.btnCancel, "field 'btnCancel'");
    unbinder.btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // viewLine is declared as a plain View, so it is assigned without a castView step.
    view = finder.findRequiredView(source, R.id.viewLine, "field 'viewLine'");
    target.viewLine = view;
    // Views with no click handler are not stored in the unbinder, because unbind only needs to
    // null their fields.
    view = finder.findRequiredView(source, R.id.recyclerViewHistory, "field 'recyclerViewHistory'");
    target.recyclerViewHistory = (RecyclerView) finder.castView(view, R.id.recyclerViewHistory, "field 'recyclerViewHistory'");
    view = finder.findRequiredView(source, R.id.tvHistoryEmpty, "field 'tvHistoryEmpty'");
    target.tvHistoryEmpty = (TextView) finder.castView(view, R.id.tvHistoryEmpty, "field 'tvHistoryEmpty'");
    view = finder.findRequiredView(source, R.id.btnClearHistory, "field 'btnClearHistory' and method 'onClickView'");
    target.btnClearHistory = (IconFontTextView) finder.castView(view, R.id.btnClearHistory, "field 'btnClearHistory'");
    unbinder.btnClearHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llSearchActions, "field 'llSearchActions' and method 'onClickView'");
    target.llSearchActions = (LinearLayout) finder.castView(view, R.id.llSearchActions, "field 'llSearchActions'");
    unbinder.llSearchActionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvSearchTrip, "field 'tvSearchTrip' and method 'onClickView'");
    target.tvSearchTrip = (IconFontTextView) finder.castView(view, R.id.tvSearchTrip, "field 'tvSearchTrip'");
    unbinder.tvSearchTripView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvSearchDestination, "field 'tvSearchDestination' and method 'onClickView'");
    target.tvSearchDestination = (IconFontTextView) finder.castView(view, R.id.tvSearchDestination, "field 'tvSearchDestination'");
    unbinder.tvSearchDestinationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvSearchUser, "field 'tvSearchUser' and method 'onClickView'");
    target.tvSearchUser = (IconFontTextView) finder.castView(view, R.id.tvSearchUser, "field 'tvSearchUser'");
    unbinder.tvSearchUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClickView'");
    target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    unbinder.btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recyclerViewHotKeyword, "field 'recyclerViewHotKeyword'");
    target.recyclerViewHotKeyword = (RecyclerView) finder.castView(view, R.id.recyclerViewHotKeyword, "field 'recyclerViewHotKeyword'");
    // Both ad slots are required here, even though the activity fills only one of them per ad
    // load.
    view = finder.findRequiredView(source, R.id.mSearchAdsLayout, "field 'mSearchAdsLayout'");
    target.mSearchAdsLayout = (AdsFeedExpressView) finder.castView(view, R.id.mSearchAdsLayout, "field 'mSearchAdsLayout'");
    view = finder.findRequiredView(source, R.id.mSearchAdsLayout2, "field 'mSearchAdsLayout2'");
    target.mSearchAdsLayout2 = (AdsFeedExpressView) finder.castView(view, R.id.mSearchAdsLayout2, "field 'mSearchAdsLayout2'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound target until unbind, along with the eight views that got click listeners in
   * bind.
   */
  protected static class InnerUnbinder<T extends com.brivelin.sixfootPro.biz.search.TripSearchActivity> implements Unbinder {
    private T target;

    View etSearchView;

    View btnCancelView;

    View btnClearHistoryView;

    View llSearchActionsView;

    View tvSearchTripView;

    View tvSearchDestinationView;

    View tvSearchUserView;

    View btnBackView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind a second time throws, because target is set to null after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    /**
     * Follows the same order as bind. For each clickable view the listener is removed first, then
     * the target field is set to null, so the target no longer refers to any view.
     */
    protected void unbindViews(T target) {
      etSearchView.setOnClickListener(null);
      target.etSearch = null;

      btnCancelView.setOnClickListener(null);
      target.btnCancel = null;

      target.viewLine = null;

      target.recyclerViewHistory = null;

      target.tvHistoryEmpty = null;

      btnClearHistoryView.setOnClickListener(null);
      target.btnClearHistory = null;

      llSearchActionsView.setOnClickListener(null);
      target.llSearchActions = null;

      tvSearchTripView.setOnClickListener(null);
      target.tvSearchTrip = null;

      tvSearchDestinationView.setOnClickListener(null);
      target.tvSearchDestination = null;

      tvSearchUserView.setOnClickListener(null);
      target.tvSearchUser = null;

      btnBackView.setOnClickListener(null);
      target.btnBack = null;

      target.recyclerViewHotKeyword = null;

      target.mSearchAdsLayout = null;

      target.mSearchAdsLayout2 = null;
    }
  }
}
