/*
 * Declares the typed binding for the pro_trip_search_activity layout: it holds one final field per
 * view handed to the constructor, keeps the bound TripSearchViewModel in mViewModel, and offers
 * static inflate and bind methods that all go through ViewDataBinding with that layout id. A
 * concrete subclass must supply setViewModel.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.views.ClearableEditText;
import com.brivelin.sixfootPro.biz.search.TripSearchViewModel;

public abstract class ProTripSearchActivityBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnSearch;

  @NonNull
  public final IconFontTextView ivClear;

  @NonNull
  public final ClearableEditText etKeyword;

  @NonNull
  public final LinearLayout layoutHistory;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final View viewEmpty;

  @NonNull
  public final LinearLayout layoutResult;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final RecyclerView rvResult;

  @NonNull
  public final TextView tvEmptyHint;

  @NonNull
  public final IconFontTextView ivHistoryDelete;

  @NonNull
  public final IconFontTextView ivSearchIcon;

  @NonNull
  public final IconFontTextView ivMoreIcon;

  @Bindable
  public TripSearchViewModel mViewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding and sets how many observable slots the
   * binding can register; the view arguments are stored as given, with no null check.
   */
  public ProTripSearchActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnBack, Button btnSearch, IconFontTextView ivClear, ClearableEditText etKeyword,
      LinearLayout layoutHistory, View viewDivider, View viewEmpty, LinearLayout layoutResult,
      RecyclerView rvHistory, RecyclerView rvResult, TextView tvEmptyHint,
      IconFontTextView ivHistoryDelete, IconFontTextView ivSearchIcon,
      IconFontTextView ivMoreIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnSearch = btnSearch;
    this.ivClear = ivClear;
    this.etKeyword = etKeyword;
    this.layoutHistory = layoutHistory;
    this.viewDivider = viewDivider;
    this.viewEmpty = viewEmpty;
    this.layoutResult = layoutResult;
    this.rvHistory = rvHistory;
    this.rvResult = rvResult;
    this.tvEmptyHint = tvEmptyHint;
    this.ivHistoryDelete = ivHistoryDelete;
    this.ivSearchIcon = ivSearchIcon;
    this.ivMoreIcon = ivMoreIcon;
  }

  public abstract void setViewModel(@Nullable TripSearchViewModel viewModel);

  @Nullable
  public TripSearchViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses DataBindingUtil's default component; with attachToRoot true the inflated layout is added
   * to root.
   */
  @NonNull
  public static ProTripSearchActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the root view itself.
   */
  @NonNull
  public static ProTripSearchActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProTripSearchActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ProTripSearchActivityBinding)ViewDataBinding.inflateInternal(inflater, R.layout.pro_trip_search_activity, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ProTripSearchActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ProTripSearchActivityBinding)ViewDataBinding.inflateInternal(inflater, R.layout.pro_trip_search_activity, null, false, component);
  }

  /**
   * Wraps a view already inflated from pro_trip_search_activity, using the default component.
   */
  public static ProTripSearchActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProTripSearchActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the view must come from this layout.
    return (ProTripSearchActivityBinding)ViewDataBinding.bind(component, view, R.layout.pro_trip_search_activity);
  }
}
