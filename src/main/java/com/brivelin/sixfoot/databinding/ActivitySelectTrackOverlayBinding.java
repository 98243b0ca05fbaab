/*
 * Holds typed references to the views of the activity_select_track_overlay layout. Both inflate
 * overloads end in bind, which a caller can also call directly on a root it already has. bind
 * resolves nine child views by id in a fixed order and builds the instance only when every one of
 * them is present. Otherwise it throws NullPointerException naming the first absent id. The root
 * must be a LinearLayout, because bind casts it to one.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.brivelin.sixfoot.R;

/**
 * Every field is final and set once in the constructor; several field names differ from the ids
 * they are looked up by.
 */
public final class ActivitySelectTrackOverlayBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Looked up under the id ivBack.
   */
  @NonNull
  public final ImageView backButton;

  /**
   * Looked up under the id layoutSubTab.
   */
  @NonNull
  public final LinearLayout subTabLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Looked up under the id tvEmpty.
   */
  @NonNull
  public final TextView emptyView;

  /**
   * Looked up under the id tvSubAll; cloudTab and localTab likewise come from tvSubCloud and
   * tvSubLocal.
   */
  @NonNull
  public final TextView allTab;

  @NonNull
  public final TextView cloudTab;

  @NonNull
  public final TextView localTab;

  /**
   * Assigns the references without checking them; bind is the caller that confirms none is null
   * first.
   */
  public ActivitySelectTrackOverlayBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backButton, @NonNull LinearLayout subTabLayout,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull TabLayout tabLayout, @NonNull TextView emptyView, @NonNull TextView allTab,
      @NonNull TextView cloudTab, @NonNull TextView localTab) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.subTabLayout = subTabLayout;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.tabLayout = tabLayout;
    this.emptyView = emptyView;
    this.allTab = allTab;
    this.cloudTab = cloudTab;
    this.localTab = localTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no container, so the root is left unattached and without parent-derived layout
   * parameters.
   */
  @NonNull
  public static ActivitySelectTrackOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectTrackOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; a non-null parent only supplies layout parameters, and
    // attaching happens below. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_select_track_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectTrackOverlayBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    // Any failed lookup breaks out of this block, skipping the return and reaching the throw with
    // id set to the missing view's id.
    missingId: {
      id = R.id.ivBack;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.layoutSubTab;
      LinearLayout subTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (subTabLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.tvSubAll;
      TextView allTab = ViewBindings.findChildViewById(rootView, id);
      if (allTab == null) {
        break missingId;
      }

      id = R.id.tvSubCloud;
      TextView cloudTab = ViewBindings.findChildViewById(rootView, id);
      if (cloudTab == null) {
        break missingId;
      }

      id = R.id.tvSubLocal;
      TextView localTab = ViewBindings.findChildViewById(rootView, id);
      if (localTab == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a LinearLayout.
      return new ActivitySelectTrackOverlayBinding((LinearLayout) rootView, backButton, subTabLayout,
          progressBar, recyclerView, tabLayout, emptyView, allTab, cloudTab, localTab);
    }
    // The message names only the first missing id in lookup order. If both backButton and emptyView are
    // absent, only backButton appears.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException, not as a resource or state exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
