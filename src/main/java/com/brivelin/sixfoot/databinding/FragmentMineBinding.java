/*
 * Binds the fragment_mine layout: a LinearLayout root, an IconFontTextView, five LinearLayouts and
 * thirteen TextViews, all exposed as final fields. Both inflate overloads inflate the layout and
 * pass its root to bind, which resolves the nineteen ids one after another under the root. The
 * binding is built only when every lookup succeeds. The first failure stops the search and becomes
 * a NullPointerException naming that view's resource.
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
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public final class FragmentMineBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as IconFontTextView, so the view with id config must be that class or a subclass.
   * Otherwise assigning the lookup result in bind throws ClassCastException.
   */
  @NonNull
  public final IconFontTextView config;

  /**
   * llCollect through llWantToGo are LinearLayouts and tvBrowserRecent through tvWantToGo are
   * TextViews. The constructor and bind take them in this same order.
   */
  @NonNull
  public final LinearLayout llCollect;

  @NonNull
  public final LinearLayout llItems;

  @NonNull
  public final LinearLayout llTrips;

  @NonNull
  public final LinearLayout llVisited;

  @NonNull
  public final LinearLayout llWantToGo;

  @NonNull
  public final TextView tvBrowserRecent;

  @NonNull
  public final TextView tvCollect;

  @NonNull
  public final TextView tvHistory;

  @NonNull
  public final TextView tvMoment;

  @NonNull
  public final TextView tvMyActivities;

  @NonNull
  public final TextView tvMyComments;

  @NonNull
  public final TextView tvMyFollow;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvOfflineMap;

  @NonNull
  public final TextView tvPlacePeopleVisited;

  @NonNull
  public final TextView tvReferenceList;

  @NonNull
  public final TextView tvShop;

  @NonNull
  public final TextView tvWantToGo;

  /**
   * Stores the root and the nineteen views exactly as given, with no checks. bind passes them in
   * field order. A caller building the binding directly must keep that order, since thirteen
   * parameters share the TextView type and a swap would still compile.
   */
  public FragmentMineBinding(@NonNull LinearLayout rootView, @NonNull IconFontTextView config,
      @NonNull LinearLayout llCollect, @NonNull LinearLayout llItems, @NonNull LinearLayout llTrips,
      @NonNull LinearLayout llVisited, @NonNull LinearLayout llWantToGo,
      @NonNull TextView tvBrowserRecent, @NonNull TextView tvCollect, @NonNull TextView tvHistory,
      @NonNull TextView tvMoment, @NonNull TextView tvMyActivities, @NonNull TextView tvMyComments,
      @NonNull TextView tvMyFollow, @NonNull TextView tvNickname, @NonNull TextView tvOfflineMap,
      @NonNull TextView tvPlacePeopleVisited, @NonNull TextView tvReferenceList,
      @NonNull TextView tvShop, @NonNull TextView tvWantToGo) {
    this.rootView = rootView;
    this.config = config;
    this.llCollect = llCollect;
    this.llItems = llItems;
    this.llTrips = llTrips;
    this.llVisited = llVisited;
    this.llWantToGo = llWantToGo;
    this.tvBrowserRecent = tvBrowserRecent;
    this.tvCollect = tvCollect;
    this.tvHistory = tvHistory;
    this.tvMoment = tvMoment;
    this.tvMyActivities = tvMyActivities;
    this.tvMyComments = tvMyComments;
    this.tvMyFollow = tvMyFollow;
    this.tvNickname = tvNickname;
    this.tvOfflineMap = tvOfflineMap;
    this.tvPlacePeopleVisited = tvPlacePeopleVisited;
    this.tvReferenceList = tvReferenceList;
    this.tvShop = tvShop;
    this.tvWantToGo = tvWantToGo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent but
    // returns the inflated root itself rather than parent. The root is added afterwards by hand,
    // so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    int id;
    // Every step stores its id before searching. For example, if config and the five LinearLayouts
    // resolve but tv_browser_recent does not, the break leaves id at R.id.tv_browser_recent, and
    // the later TextViews are never searched.
    missingId: {
      id = R.id.config;
      IconFontTextView config = ViewBindings.findChildViewById(rootView, id);
      if (config == null) {
        break missingId;
      }

      id = R.id.ll_collect;
      LinearLayout llCollect = ViewBindings.findChildViewById(rootView, id);
      if (llCollect == null) {
        break missingId;
      }

      id = R.id.ll_items;
      LinearLayout llItems = ViewBindings.findChildViewById(rootView, id);
      if (llItems == null) {
        break missingId;
      }

      id = R.id.ll_trips;
      LinearLayout llTrips = ViewBindings.findChildViewById(rootView, id);
      if (llTrips == null) {
        break missingId;
      }

      id = R.id.ll_visited;
      LinearLayout llVisited = ViewBindings.findChildViewById(rootView, id);
      if (llVisited == null) {
        break missingId;
      }

      id = R.id.ll_want_to_go;
      LinearLayout llWantToGo = ViewBindings.findChildViewById(rootView, id);
      if (llWantToGo == null) {
        break missingId;
      }

      id = R.id.tv_browser_recent;
      TextView tvBrowserRecent = ViewBindings.findChildViewById(rootView, id);
      if (tvBrowserRecent == null) {
        break missingId;
      }

      id = R.id.tv_collect;
      TextView tvCollect = ViewBindings.findChildViewById(rootView, id);
      if (tvCollect == null) {
        break missingId;
      }

      id = R.id.tv_history;
      TextView tvHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvHistory == null) {
        break missingId;
      }

      id = R.id.tv_moment;
      TextView tvMoment = ViewBindings.findChildViewById(rootView, id);
      if (tvMoment == null) {
        break missingId;
      }

      id = R.id.tv_my_activities;
      TextView tvMyActivities = ViewBindings.findChildViewById(rootView, id);
      if (tvMyActivities == null) {
        break missingId;
      }

      id = R.id.tv_my_comments;
      TextView tvMyComments = ViewBindings.findChildViewById(rootView, id);
      if (tvMyComments == null) {
        break missingId;
      }

      id = R.id.tv_my_follow;
      TextView tvMyFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvMyFollow == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_offline_map;
      TextView tvOfflineMap = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineMap == null) {
        break missingId;
      }

      id = R.id.tv_place_people_visited;
      TextView tvPlacePeopleVisited = ViewBindings.findChildViewById(rootView, id);
      if (tvPlacePeopleVisited == null) {
        break missingId;
      }

      id = R.id.tv_reference_list;
      TextView tvReferenceList = ViewBindings.findChildViewById(rootView, id);
      if (tvReferenceList == null) {
        break missingId;
      }

      id = R.id.tv_shop;
      TextView tvShop = ViewBindings.findChildViewById(rootView, id);
      if (tvShop == null) {
        break missingId;
      }

      id = R.id.tv_want_to_go;
      TextView tvWantToGo = ViewBindings.findChildViewById(rootView, id);
      if (tvWantToGo == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned non-null. The cast requires the layout
      // root to be a LinearLayout.
      return new FragmentMineBinding((LinearLayout) rootView, config, llCollect, llItems, llTrips,
          llVisited, llWantToGo, tvBrowserRecent, tvCollect, tvHistory, tvMoment, tvMyActivities,
          tvMyComments, tvMyFollow, tvNickname, tvOfflineMap, tvPlacePeopleVisited,
          tvReferenceList, tvShop, tvWantToGo);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the missing view instead of printing a number. It throws Resources.NotFoundException if the
    // id is not among the app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
