/*
 * Binds the views of the activity_tab_main layout into one object with a typed field for each
 * required child, so callers need no findViewById calls. Either inflate overload builds the view
 * tree and hands its root to bind. bind looks up each child by id, stops at the first one missing
 * and throws with that id's resource name; otherwise it passes every view found, plus the root, to
 * the constructor. The binding only holds references and sets no listeners, text or state on the
 * views.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.RadioButtonCenter;

public final class ActivityTabMainBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBackgroundMine;

  @NonNull
  public final RadioGroup rdgMainTabs;

  @NonNull
  public final RadioButtonCenter rdoDiscovery;

  @NonNull
  public final RadioButtonCenter rdoMessage;

  @NonNull
  public final RadioButtonCenter rdoMine;

  @NonNull
  public final RadioButtonCenter rdoRecord;

  @NonNull
  public final FrameLayout tabContent;

  @NonNull
  public final TabWidget tabs;

  @NonNull
  public final TextView unreadNum;

  public ActivityTabMainBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivBackgroundMine, @NonNull RadioGroup rdgMainTabs,
      @NonNull RadioButtonCenter rdoDiscovery, @NonNull RadioButtonCenter rdoMessage,
      @NonNull RadioButtonCenter rdoMine, @NonNull RadioButtonCenter rdoRecord,
      @NonNull FrameLayout tabContent, @NonNull TabWidget tabs, @NonNull TextView unreadNum) {
    this.rootView = rootView;
    this.ivBackgroundMine = ivBackgroundMine;
    this.rdgMainTabs = rdgMainTabs;
    this.rdoDiscovery = rdoDiscovery;
    this.rdoMessage = rdoMessage;
    this.rdoMine = rdoMine;
    this.rdoRecord = rdoRecord;
    this.tabContent = tabContent;
    this.tabs = tabs;
    this.unreadNum = unreadNum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTabMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root stays detached for the caller to
    // place, for example through setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTabMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater so that the returned view is the layout's own root rather than
    // the parent. A non-null parent is still used to build the root's layout params. Attaching,
    // when requested, is done by hand on the next line.
    View root = inflater.inflate(R.layout.activity_tab_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTabMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step sets id before searching, so when a lookup returns null the break leaves id
    // holding exactly that view's id for the error below, and later lookups are skipped. The
    // checks run in a fixed order: if both iv_background_mine and unread_num are missing, only
    // iv_background_mine is reported.
    missingId: {
      id = R.id.iv_background_mine;
      ImageView ivBackgroundMine = ViewBindings.findChildViewById(rootView, id);
      if (ivBackgroundMine == null) {
        break missingId;
      }

      id = R.id.rdg_main_tabs;
      RadioGroup rdgMainTabs = ViewBindings.findChildViewById(rootView, id);
      if (rdgMainTabs == null) {
        break missingId;
      }

      id = R.id.rdo_discovery;
      RadioButtonCenter rdoDiscovery = ViewBindings.findChildViewById(rootView, id);
      if (rdoDiscovery == null) {
        break missingId;
      }

      id = R.id.rdo_message;
      RadioButtonCenter rdoMessage = ViewBindings.findChildViewById(rootView, id);
      if (rdoMessage == null) {
        break missingId;
      }

      id = R.id.rdo_mine;
      RadioButtonCenter rdoMine = ViewBindings.findChildViewById(rootView, id);
      if (rdoMine == null) {
        break missingId;
      }

      id = R.id.rdo_record;
      RadioButtonCenter rdoRecord = ViewBindings.findChildViewById(rootView, id);
      if (rdoRecord == null) {
        break missingId;
      }

      // These two lookups use framework ids rather than the app's own ids, which is the naming a
      // TabHost expects for its tab strip and its content frame.
      id = android.R.id.tabcontent;
      FrameLayout tabContent = ViewBindings.findChildViewById(rootView, id);
      if (tabContent == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.unread_num;
      TextView unreadNum = ViewBindings.findChildViewById(rootView, id);
      if (unreadNum == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a root of any other type fails here with
      // ClassCastException even when every child was found.
      return new ActivityTabMainBinding((RelativeLayout) rootView, ivBackgroundMine, rdgMainTabs,
          rdoDiscovery, rdoMessage, rdoMine, rdoRecord, tabContent, tabs, unreadNum);
    }
    // getResourceName turns the numeric id into a readable "package:id/name" string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
