/*
 * Gives typed access to the activity_public_travel layout, whose root is an ObserverScrollView
 * containing a route LinearLayout, an ObserverGridView and four TextViews. inflate produces the
 * tree and passes its root to bind. bind checks each required child in a fixed order and
 * constructs the binding only when all six are found. The root itself is exposed twice, as
 * rootView and as scrollView.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.showutil.observer.ObserverGridView;
import com.brivelin.sixfoot.lib.showutil.observer.ObserverScrollView;

public final class ActivityPublicTravelBinding implements ViewBinding {
  @NonNull
  public final ObserverScrollView rootView;

  /**
   * Same object as rootView; bind stores the cast root in both fields.
   */
  @NonNull
  public final ObserverScrollView scrollView;

  @NonNull
  public final LinearLayout routeLayout;

  @NonNull
  public final ObserverGridView routeGridView;

  @NonNull
  public final TextView addPicText;

  @NonNull
  public final TextView addRouteText;

  @NonNull
  public final TextView picListTitle;

  @NonNull
  public final TextView routeListTitle;

  public ActivityPublicTravelBinding(@NonNull ObserverScrollView rootView,
      @NonNull ObserverScrollView scrollView, @NonNull LinearLayout routeLayout,
      @NonNull ObserverGridView routeGridView, @NonNull TextView addPicText,
      @NonNull TextView addRouteText, @NonNull TextView picListTitle,
      @NonNull TextView routeListTitle) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.routeLayout = routeLayout;
    this.routeGridView = routeGridView;
    this.addPicText = addPicText;
    this.addRouteText = addRouteText;
    this.picListTitle = picListTitle;
    this.routeListTitle = routeListTitle;
  }

  @Override
  @NonNull
  public ObserverScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPublicTravelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned unattached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPublicTravelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_public_travel, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null or this call fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPublicTravelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting first means a root of another type fails with ClassCastException before any child
      // lookup runs.
      ObserverScrollView scrollView = (ObserverScrollView) rootView;

      // Each lookup assigns id before searching, so when one fails, id names exactly that view.
      // The first missing view in this order is the one reported, even if later ones are also
      // absent.
      id = R.id.ll_public_travel_route;
      LinearLayout routeLayout = ViewBindings.findChildViewById(rootView, id);
      if (routeLayout == null) {
        break missingId;
      }

      id = R.id.publish_travel_observergridview;
      // findChildViewById searches within the root's child subtrees, so the grid need not be a
      // direct child.
      ObserverGridView routeGridView = ViewBindings.findChildViewById(rootView, id);
      if (routeGridView == null) {
        break missingId;
      }

      id = R.id.tv_add_pic;
      TextView addPicText = ViewBindings.findChildViewById(rootView, id);
      if (addPicText == null) {
        break missingId;
      }

      id = R.id.tv_add_route;
      TextView addRouteText = ViewBindings.findChildViewById(rootView, id);
      if (addRouteText == null) {
        break missingId;
      }

      id = R.id.tv_piclist_title;
      TextView picListTitle = ViewBindings.findChildViewById(rootView, id);
      if (picListTitle == null) {
        break missingId;
      }

      id = R.id.tv_routelist_title;
      TextView routeListTitle = ViewBindings.findChildViewById(rootView, id);
      if (routeListTitle == null) {
        break missingId;
      }

      return new ActivityPublicTravelBinding((ObserverScrollView) rootView, scrollView, routeLayout,
          routeGridView, addPicText, addRouteText, picListTitle, routeListTitle);
    }
    // For example, if tv_add_route is absent but tv_add_pic was found, id still holds
    // R.id.tv_add_route here and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
