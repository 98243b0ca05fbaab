/*
 * Holds typed references to the views of the complete-profile layout, so callers reach the confirm
 * button, nickname field, birth and gender rows, toolbar parts and skip text without repeated id
 * lookups. Either inflate overload creates the layout and passes its root to bind. bind finds each
 * required child by id and builds the instance only when all ten are present, and the constructor
 * just stores what bind found. Every field is final, so a binding keeps pointing at the same view
 * objects for its whole lifetime.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.brivelin.sixfoot.R;

public final class ActivityCompleteProfileBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the view it receives to
   * RelativeLayout, so the layout's top element must be one.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button confirm;

  @NonNull
  public final EditText etNickname;

  @NonNull
  public final LinearLayout llBirth;

  @NonNull
  public final LinearLayout llGender;

  @NonNull
  public final AppBarLayout sixfootLibAppBarLayout;

  @NonNull
  public final Toolbar sixfootLibToolbar;

  @NonNull
  public final TextView sixfootLibToolbarTitle;

  @NonNull
  public final TextView tvBirth;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvSkip;

  public ActivityCompleteProfileBinding(@NonNull RelativeLayout rootView, @NonNull Button confirm,
      @NonNull EditText etNickname, @NonNull LinearLayout llBirth, @NonNull LinearLayout llGender,
      @NonNull AppBarLayout sixfootLibAppBarLayout, @NonNull Toolbar sixfootLibToolbar,
      @NonNull TextView sixfootLibToolbarTitle, @NonNull TextView tvBirth,
      @NonNull TextView tvGender, @NonNull TextView tvSkip) {
    this.rootView = rootView;
    this.confirm = confirm;
    this.etNickname = etNickname;
    this.llBirth = llBirth;
    this.llGender = llGender;
    this.sixfootLibAppBarLayout = sixfootLibAppBarLayout;
    this.sixfootLibToolbar = sixfootLibToolbar;
    this.sixfootLibToolbarTitle = sixfootLibToolbarTitle;
    this.tvBirth = tvBirth;
    this.tvGender = tvGender;
    this.tvSkip = tvSkip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root gets no layout params from a container and stays
   * detached until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityCompleteProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it.
   * Inflation itself always passes false, and the root is added only after inflating; a non-null
   * parent still lets LayoutInflater build layout params for the root.
   */
  @NonNull
  public static ActivityCompleteProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_complete_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCompleteProfileBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    // Looks up the ten required views in a fixed order, and id always holds the id being tried, so
    // after a break it names the first one missing and the later ones are never searched. For
    // example, if et_nickname is absent, confirm is found first, then the break leaves id at
    // R.id.et_nickname and the exception reports that name.
    missingId: {
      id = R.id.confirm;
      Button confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.et_nickname;
      EditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.ll_birth;
      LinearLayout llBirth = ViewBindings.findChildViewById(rootView, id);
      if (llBirth == null) {
        break missingId;
      }

      id = R.id.ll_gender;
      LinearLayout llGender = ViewBindings.findChildViewById(rootView, id);
      if (llGender == null) {
        break missingId;
      }

      id = R.id.sixfootLib_appBarLayout;
      AppBarLayout sixfootLibAppBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (sixfootLibAppBarLayout == null) {
        break missingId;
      }

      id = R.id.sixfootLib_toolbar;
      Toolbar sixfootLibToolbar = ViewBindings.findChildViewById(rootView, id);
      if (sixfootLibToolbar == null) {
        break missingId;
      }

      id = R.id.sixfootLib_toolbarTitle;
      TextView sixfootLibToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (sixfootLibToolbarTitle == null) {
        break missingId;
      }

      id = R.id.tv_birth;
      TextView tvBirth = ViewBindings.findChildViewById(rootView, id);
      if (tvBirth == null) {
        break missingId;
      }

      id = R.id.tv_gender;
      TextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tv_skip;
      TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if rootView
      // is not a RelativeLayout.
      return new ActivityCompleteProfileBinding((RelativeLayout) rootView, confirm, etNickname,
          llBirth, llGender, sixfootLibAppBarLayout, sixfootLibToolbar, sixfootLibToolbarTitle,
          tvBirth, tvGender, tvSkip);
    }
    // getResourceName gives the full package:type/entry name of the id left in id, so the message
    // points at the exact layout id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
