/*
 * Holds the views of the pro_config_activity layout: a LinearLayout root and twenty-six children,
 * namely eighteen MineItemView rows, three CheckBoxes, two TextViews, a Button, a NestedScrollView
 * and a nested LinearLayout. inflate creates the tree and passes its root to bind, which resolves
 * every child in one fixed order. bind stops at the first absent ID with a NullPointerException,
 * and otherwise hands all of the children to the constructor. The holder keeps only final
 * references and runs no logic; callers read its fields to reach the screen's views.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.ui.MineItemView;

public final class ProConfigActivityBinding implements ViewBinding {
  /**
   * The top-level view returned by getRoot; bind fills it by casting the given view, so the
   * layout's root must be a LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox adCloseBtn;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final CheckBox checkBoxAutoImportPhoto;

  /**
   * Found by lookup like the other children, so it is a descendant of the root, not the root
   * itself.
   */
  @NonNull
  public final NestedScrollView configScrollView;

  /**
   * This field and the other MineItemView ones get their type from the assignment in bind; if the
   * layout put a different class under the same ID, bind would fail with ClassCastException rather
   * than the missing-view message.
   */
  @NonNull
  public final MineItemView destroyAccountBtn;

  @NonNull
  public final MineItemView llAbount;

  @NonNull
  public final MineItemView llBindMobile;

  @NonNull
  public final MineItemView llClearCache;

  @NonNull
  public final MineItemView llClearLog;

  @NonNull
  public final MineItemView llClearOfflineMapCache;

  @NonNull
  public final MineItemView llExportRecordingDiagnostics;

  @NonNull
  public final MineItemView llFeedback;

  @NonNull
  public final MineItemView llGiveMeFiveStar;

  /**
   * A plain LinearLayout, not a MineItemView like its neighbours, so only LinearLayout methods are
   * available on it.
   */
  @NonNull
  public final LinearLayout llLvyeAccount;

  @NonNull
  public final MineItemView llModifyUserProfile;

  @NonNull
  public final MineItemView llOfflineStorage;

  @NonNull
  public final MineItemView llTrackSyncSettings;

  @NonNull
  public final MineItemView llVoice;

  @NonNull
  public final MineItemView mAdsProductView;

  @NonNull
  public final MineItemView mCheckVersionView;

  @NonNull
  public final MineItemView mConfigLocationView;

  @NonNull
  public final MineItemView mConfigView;

  @NonNull
  public final MineItemView mKeepAliveView;

  @NonNull
  public final CheckBox pushCloseBtn;

  @NonNull
  public final TextView tvBindAccount;

  @NonNull
  public final TextView tvLvyeAccountTips;

  public ProConfigActivityBinding(@NonNull LinearLayout rootView, @NonNull CheckBox adCloseBtn,
      @NonNull Button btnLogout, @NonNull CheckBox checkBoxAutoImportPhoto,
      @NonNull NestedScrollView configScrollView, @NonNull MineItemView destroyAccountBtn,
      @NonNull MineItemView llAbount, @NonNull MineItemView llBindMobile,
      @NonNull MineItemView llClearCache, @NonNull MineItemView llClearLog,
      @NonNull MineItemView llClearOfflineMapCache,
      @NonNull MineItemView llExportRecordingDiagnostics, @NonNull MineItemView llFeedback,
      @NonNull MineItemView llGiveMeFiveStar, @NonNull LinearLayout llLvyeAccount,
      @NonNull MineItemView llModifyUserProfile, @NonNull MineItemView llOfflineStorage,
      @NonNull MineItemView llTrackSyncSettings, @NonNull MineItemView llVoice,
      @NonNull MineItemView mAdsProductView, @NonNull MineItemView mCheckVersionView,
      @NonNull MineItemView mConfigLocationView, @NonNull MineItemView mConfigView,
      @NonNull MineItemView mKeepAliveView, @NonNull CheckBox pushCloseBtn,
      @NonNull TextView tvBindAccount, @NonNull TextView tvLvyeAccountTips) {
    this.rootView = rootView;
    this.adCloseBtn = adCloseBtn;
    this.btnLogout = btnLogout;
    this.checkBoxAutoImportPhoto = checkBoxAutoImportPhoto;
    this.configScrollView = configScrollView;
    this.destroyAccountBtn = destroyAccountBtn;
    this.llAbount = llAbount;
    this.llBindMobile = llBindMobile;
    this.llClearCache = llClearCache;
    this.llClearLog = llClearLog;
    this.llClearOfflineMapCache = llClearOfflineMapCache;
    this.llExportRecordingDiagnostics = llExportRecordingDiagnostics;
    this.llFeedback = llFeedback;
    this.llGiveMeFiveStar = llGiveMeFiveStar;
    this.llLvyeAccount = llLvyeAccount;
    this.llModifyUserProfile = llModifyUserProfile;
    this.llOfflineStorage = llOfflineStorage;
    this.llTrackSyncSettings = llTrackSyncSettings;
    this.llVoice = llVoice;
    this.mAdsProductView = mAdsProductView;
    this.mCheckVersionView = mCheckVersionView;
    this.mConfigLocationView = mConfigLocationView;
    this.mConfigView = mConfigView;
    this.mKeepAliveView = mKeepAliveView;
    this.pushCloseBtn = pushCloseBtn;
    this.tvBindAccount = tvBindAccount;
    this.tvLvyeAccountTips = tvLvyeAccountTips;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers get layout methods without
   * a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater has no container to build layout params from, so the root's own
   * layout_ attributes are not applied until it is added somewhere.
   */
  @NonNull
  public static ProConfigActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProConfigActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so inflate returns the inflated root rather than parent, which
    // bind needs; parent still provides layout params.
    View root = inflater.inflate(R.layout.pro_config_activity, parent, false);
    // attachToParent true assumes a non-null parent; a null one throws NullPointerException at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose tree holds all the IDs, not only one from inflate;
   * ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself.
   */
  @NonNull
  public static ProConfigActivityBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out and reports the ID of the missing view.
    int id;
    // The label and the String declared after the block share the name missingId; Java keeps
    // labels apart from variables, so they do not clash.
    missingId: {
      // Lookups run in this fixed order and id is reassigned before each one, so at any break it
      // names exactly the view that failed and no later view is searched.
      id = R.id.adCloseBtn;
      CheckBox adCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (adCloseBtn == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.checkBoxAutoImportPhoto;
      CheckBox checkBoxAutoImportPhoto = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAutoImportPhoto == null) {
        break missingId;
      }

      id = R.id.configScrollView;
      NestedScrollView configScrollView = ViewBindings.findChildViewById(rootView, id);
      if (configScrollView == null) {
        break missingId;
      }

      id = R.id.destroyAccountBtn;
      MineItemView destroyAccountBtn = ViewBindings.findChildViewById(rootView, id);
      if (destroyAccountBtn == null) {
        break missingId;
      }

      id = R.id.llAbount;
      MineItemView llAbount = ViewBindings.findChildViewById(rootView, id);
      if (llAbount == null) {
        break missingId;
      }

      id = R.id.llBindMobile;
      MineItemView llBindMobile = ViewBindings.findChildViewById(rootView, id);
      if (llBindMobile == null) {
        break missingId;
      }

      id = R.id.llClearCache;
      MineItemView llClearCache = ViewBindings.findChildViewById(rootView, id);
      if (llClearCache == null) {
        break missingId;
      }

      id = R.id.llClearLog;
      MineItemView llClearLog = ViewBindings.findChildViewById(rootView, id);
      if (llClearLog == null) {
        break missingId;
      }

      id = R.id.llClearOfflineMapCache;
      MineItemView llClearOfflineMapCache = ViewBindings.findChildViewById(rootView, id);
      if (llClearOfflineMapCache == null) {
        break missingId;
      }

      id = R.id.llExportRecordingDiagnostics;
      MineItemView llExportRecordingDiagnostics = ViewBindings.findChildViewById(rootView, id);
      if (llExportRecordingDiagnostics == null) {
        break missingId;
      }

      id = R.id.llFeedback;
      MineItemView llFeedback = ViewBindings.findChildViewById(rootView, id);
      if (llFeedback == null) {
        break missingId;
      }

      id = R.id.llGiveMeFiveStar;
      MineItemView llGiveMeFiveStar = ViewBindings.findChildViewById(rootView, id);
      if (llGiveMeFiveStar == null) {
        break missingId;
      }

      id = R.id.llLvyeAccount;
      LinearLayout llLvyeAccount = ViewBindings.findChildViewById(rootView, id);
      if (llLvyeAccount == null) {
        break missingId;
      }

      id = R.id.llModifyUserProfile;
      MineItemView llModifyUserProfile = ViewBindings.findChildViewById(rootView, id);
      if (llModifyUserProfile == null) {
        break missingId;
      }

      id = R.id.llOfflineStorage;
      MineItemView llOfflineStorage = ViewBindings.findChildViewById(rootView, id);
      if (llOfflineStorage == null) {
        break missingId;
      }

      id = R.id.llTrackSyncSettings;
      MineItemView llTrackSyncSettings = ViewBindings.findChildViewById(rootView, id);
      if (llTrackSyncSettings == null) {
        break missingId;
      }

      id = R.id.llVoice;
      MineItemView llVoice = ViewBindings.findChildViewById(rootView, id);
      if (llVoice == null) {
        break missingId;
      }

      // Example: if every view through llVoice is found but mAdsProductView is absent, the break
      // leaves id at R.id.mAdsProductView, the message ends with that resource name, and the seven
      // lookups after it never run.
      id = R.id.mAdsProductView;
      MineItemView mAdsProductView = ViewBindings.findChildViewById(rootView, id);
      if (mAdsProductView == null) {
        break missingId;
      }

      id = R.id.mCheckVersionView;
      MineItemView mCheckVersionView = ViewBindings.findChildViewById(rootView, id);
      if (mCheckVersionView == null) {
        break missingId;
      }

      id = R.id.mConfigLocationView;
      MineItemView mConfigLocationView = ViewBindings.findChildViewById(rootView, id);
      if (mConfigLocationView == null) {
        break missingId;
      }

      id = R.id.mConfigView;
      MineItemView mConfigView = ViewBindings.findChildViewById(rootView, id);
      if (mConfigView == null) {
        break missingId;
      }

      id = R.id.mKeepAliveView;
      MineItemView mKeepAliveView = ViewBindings.findChildViewById(rootView, id);
      if (mKeepAliveView == null) {
        break missingId;
      }

      id = R.id.pushCloseBtn;
      CheckBox pushCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (pushCloseBtn == null) {
        break missingId;
      }

      id = R.id.tvBindAccount;
      TextView tvBindAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvBindAccount == null) {
        break missingId;
      }

      // Last lookup; getting past it means all twenty-six children exist.
      id = R.id.tvLvyeAccountTips;
      TextView tvLvyeAccountTips = ViewBindings.findChildViewById(rootView, id);
      if (tvLvyeAccountTips == null) {
        break missingId;
      }

      // The root cast runs only after all lookups succeed, so a non-LinearLayout root throws
      // ClassCastException here instead. Arguments must follow the constructor's order exactly;
      // with eighteen of them sharing the MineItemView type, a swap would still compile yet bind
      // the wrong rows.
      return new ProConfigActivityBinding((LinearLayout) rootView, adCloseBtn, btnLogout,
          checkBoxAutoImportPhoto, configScrollView, destroyAccountBtn, llAbount, llBindMobile,
          llClearCache, llClearLog, llClearOfflineMapCache, llExportRecordingDiagnostics,
          llFeedback, llGiveMeFiveStar, llLvyeAccount, llModifyUserProfile, llOfflineStorage,
          llTrackSyncSettings, llVoice, mAdsProductView, mCheckVersionView, mConfigLocationView,
          mConfigView, mKeepAliveView, pushCloseBtn, tvBindAccount, tvLvyeAccountTips);
    }
    // getResourceName turns the integer ID left by the break into its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown deliberately as the missing-view signal; being unchecked, it escapes both inflate
    // overloads unless a caller catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
