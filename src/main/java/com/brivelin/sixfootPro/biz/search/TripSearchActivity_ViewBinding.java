/*
 * Binds the trip search screen's views into the activity. Clicks on nine of them go to the single
 * onClickView method: etSearch, btnCancel, btnBack, llQrScan, btnClearHistory, llSearchActions and
 * the three tvSearch labels. Because that method receives only the clicked view, the activity has
 * to branch on its id to act. The two recycler views, tvHistoryEmpty and viewLine are bound
 * without listeners. unbind nulls the thirteen activity fields, detaches listeners through the
 * nine views kept here, then drops the target, so calling it twice throws.
 */
package com.brivelin.sixfootPro.biz.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.views.ClearableEditText;

public class TripSearchActivity_ViewBinding<T extends TripSearchActivity> implements Unbinder {
  protected T target;

  /**
   * Each view* field below keeps one listener-bearing view, nine in all, so unbind can still reach
   * it after nulling the activity's matching field.
   */
  private View viewEtSearch;

  private View viewBtnCancel;

  private View viewLlQrScan;

  private View viewBtnClearHistory;

  private View viewLlSearchActions;

  private View viewTvSearchTrip;

  private View viewTvSearchDestination;

  private View viewTvSearchUser;

  private View viewBtnBack;

  @UiThread
  public TripSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The search field itself is clickable, and its click goes to onClickView like every other
    // control here.
    view = Utils.findRequiredView(source, R.id.et_search, "field 'etSearch' and method 'onClickView'");
    target.etSearch = Utils.castView(view, R.id.et_search, "field 'etSearch'", ClearableEditText.class);
    viewEtSearch = view;
    // Debouncing drops a click that arrives before the previous one is handled, which keeps a
    // double tap from running onClickView twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClickView'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llQrScan, "field 'llQrScan' and method 'onClickView'");
    target.llQrScan = Utils.castView(view, R.id.llQrScan, "field 'llQrScan'", LinearLayout.class);
    viewLlQrScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // findRequiredView is used without a cast because viewLine is declared as a plain View; it
    // still throws if view_line is absent.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.recyclerViewHistory = Utils.findRequiredViewAsType(source, R.id.recyclerViewHistory, "field 'recyclerViewHistory'", RecyclerView.class);
    target.tvHistoryEmpty = Utils.findRequiredViewAsType(source, R.id.tvHistoryEmpty, "field 'tvHistoryEmpty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnClearHistory, "field 'btnClearHistory' and method 'onClickView'");
    // btnClearHistory is an IconFontTextView rather than a Button but is wired the same way; only
    // the cast class differs.
    target.btnClearHistory = Utils.castView(view, R.id.btnClearHistory, "field 'btnClearHistory'", IconFontTextView.class);
    viewBtnClearHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSearchActions, "field 'llSearchActions' and method 'onClickView'");
    // llSearchActions is a container with its own listener, so a tap on it reaches onClickView
    // with the container as v.
    target.llSearchActions = Utils.castView(view, R.id.llSearchActions, "field 'llSearchActions'", LinearLayout.class);
    viewLlSearchActions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSearchTrip, "field 'tvSearchTrip' and method 'onClickView'");
    target.tvSearchTrip = Utils.castView(view, R.id.tvSearchTrip, "field 'tvSearchTrip'", IconFontTextView.class);
    viewTvSearchTrip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSearchDestination, "field 'tvSearchDestination' and method 'onClickView'");
    target.tvSearchDestination = Utils.castView(view, R.id.tvSearchDestination, "field 'tvSearchDestination'", IconFontTextView.class);
    viewTvSearchDestination = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSearchUser, "field 'tvSearchUser' and method 'onClickView'");
    target.tvSearchUser = Utils.castView(view, R.id.tvSearchUser, "field 'tvSearchUser'", IconFontTextView.class);
    viewTvSearchUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClickView'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // Bound last, after every listener is set, so a missing recyclerViewHotKeyword throws with all
    // nine click listeners already attached.
    target.recyclerViewHotKeyword = Utils.findRequiredViewAsType(source, R.id.recyclerViewHotKeyword, "field 'recyclerViewHotKeyword'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The null check makes a second unbind fail fast instead of clearing listeners on fields that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etSearch = null;
    target.btnCancel = null;
    target.llQrScan = null;
    target.viewLine = null;
    target.recyclerViewHistory = null;
    target.tvHistoryEmpty = null;
    target.btnClearHistory = null;
    target.llSearchActions = null;
    target.tvSearchTrip = null;
    target.tvSearchDestination = null;
    target.tvSearchUser = null;
    target.btnBack = null;
    target.recyclerViewHotKeyword = null;

    // Clearing each listener drops the anonymous listener that captures target, so the views no
    // longer keep the activity reachable.
    viewEtSearch.setOnClickListener(null);
    viewEtSearch = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewLlQrScan.setOnClickListener(null);
    viewLlQrScan = null;
    viewBtnClearHistory.setOnClickListener(null);
    viewBtnClearHistory = null;
    viewLlSearchActions.setOnClickListener(null);
    viewLlSearchActions = null;
    viewTvSearchTrip.setOnClickListener(null);
    viewTvSearchTrip = null;
    viewTvSearchDestination.setOnClickListener(null);
    viewTvSearchDestination = null;
    viewTvSearchUser.setOnClickListener(null);
    viewTvSearchUser = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;

    // Nulling target last is what marks the binding as spent for the check at the top.
    this.target = null;
  }
}
