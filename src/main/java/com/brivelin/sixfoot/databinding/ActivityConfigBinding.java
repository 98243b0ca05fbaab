/*
 * Gives typed access to the views of the activity_config layout: a storage-path row, a group of
 * text entries such as about, help, logout and the two cache entries, and two included split-line
 * layouts that are each wrapped in their own PartSplitLineBinding. inflate creates the layout and
 * hands its root to bind. bind resolves each child by id, wraps the two included views, and
 * constructs the binding only when all fourteen lookups succeed; otherwise it throws with the name
 * of the first id it could not find. The constructor only stores references, and every field is
 * final.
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
import com.brivelin.sixfoot.lib.databinding.PartSplitLineBinding;

public final class ActivityConfigBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the view it is given to LinearLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout llStoragePath;

  /**
   * Wraps the included view found under id spilt_modify_profile; the field name differs from that
   * id, so search for the id, not the field name, when matching it to the layout file.
   */
  @NonNull
  public final PartSplitLineBinding modifyProfileSplit;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvBindAccount;

  @NonNull
  public final TextView tvClearCache;

  @NonNull
  public final TextView tvClearMapCache;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvHelp;

  @NonNull
  public final TextView tvLogout;

  @NonNull
  public final TextView tvModifyProfile;

  @NonNull
  public final TextView tvRecommend;

  @NonNull
  public final TextView tvStoragePath;

  @NonNull
  public final TextView tvStorageSpace;

  /**
   * Also a PartSplitLineBinding, built from the view with id view_bind_account, so that layout's
   * own child views are reached through this nested binding rather than directly.
   */
  @NonNull
  public final PartSplitLineBinding viewBindAccount;

  public ActivityConfigBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llStoragePath, @NonNull PartSplitLineBinding modifyProfileSplit,
      @NonNull TextView tvAbout, @NonNull TextView tvBindAccount, @NonNull TextView tvClearCache,
      @NonNull TextView tvClearMapCache, @NonNull TextView tvFeedback, @NonNull TextView tvHelp,
      @NonNull TextView tvLogout, @NonNull TextView tvModifyProfile, @NonNull TextView tvRecommend,
      @NonNull TextView tvStoragePath, @NonNull TextView tvStorageSpace,
      @NonNull PartSplitLineBinding viewBindAccount) {
    this.rootView = rootView;
    this.llStoragePath = llStoragePath;
    this.modifyProfileSplit = modifyProfileSplit;
    this.tvAbout = tvAbout;
    this.tvBindAccount = tvBindAccount;
    this.tvClearCache = tvClearCache;
    this.tvClearMapCache = tvClearMapCache;
    this.tvFeedback = tvFeedback;
    this.tvHelp = tvHelp;
    this.tvLogout = tvLogout;
    this.tvModifyProfile = tvModifyProfile;
    this.tvRecommend = tvRecommend;
    this.tvStoragePath = tvStoragePath;
    this.tvStorageSpace = tvStorageSpace;
    this.viewBindAccount = viewBindAccount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, leaving the caller to place getRoot() in a
   * container.
   */
  @NonNull
  public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it. The
   * inflater is always told false, and the root is added afterwards, so bind sees the same view
   * either way.
   */
  @NonNull
  public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    // Lookups run in a fixed order and id is updated before each one, so after a break it holds
    // the first missing id and nothing after it is searched. For example, if tv_help is absent,
    // the six earlier lookups succeed, then the break leaves id at R.id.tv_help and the exception
    // names it.
    missingId: {
      id = R.id.ll_storage_path;
      LinearLayout llStoragePath = ViewBindings.findChildViewById(rootView, id);
      if (llStoragePath == null) {
        break missingId;
      }

      id = R.id.spilt_modify_profile;
      View splitModifyProfile = ViewBindings.findChildViewById(rootView, id);
      if (splitModifyProfile == null) {
        break missingId;
      }
      // The included root is handed to PartSplitLineBinding.bind only after its null check, so
      // that call never receives null here.
      PartSplitLineBinding binding_splitModifyProfile = PartSplitLineBinding.bind(splitModifyProfile);

      id = R.id.tv_about;
      TextView tvAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_bind_account;
      TextView tvBindAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvBindAccount == null) {
        break missingId;
      }

      id = R.id.tv_clear_cache;
      TextView tvClearCache = ViewBindings.findChildViewById(rootView, id);
      if (tvClearCache == null) {
        break missingId;
      }

      id = R.id.tv_clear_map_cache;
      TextView tvClearMapCache = ViewBindings.findChildViewById(rootView, id);
      if (tvClearMapCache == null) {
        break missingId;
      }

      id = R.id.tv_feedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tv_help;
      TextView tvHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvHelp == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      id = R.id.tv_modify_profile;
      TextView tvModifyProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvModifyProfile == null) {
        break missingId;
      }

      id = R.id.tv_recommend;
      TextView tvRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommend == null) {
        break missingId;
      }

      id = R.id.tv_storage_path;
      TextView tvStoragePath = ViewBindings.findChildViewById(rootView, id);
      if (tvStoragePath == null) {
        break missingId;
      }

      id = R.id.tv_storage_space;
      TextView tvStorageSpace = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageSpace == null) {
        break missingId;
      }

      id = R.id.view_bind_account;
      View viewBindAccount = ViewBindings.findChildViewById(rootView, id);
      if (viewBindAccount == null) {
        break missingId;
      }
      // Same pattern as the first include: find the included root by id, check it, then wrap it.
      PartSplitLineBinding binding_viewBindAccount = PartSplitLineBinding.bind(viewBindAccount);

      // Reached only when all fourteen children were found; the cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new ActivityConfigBinding((LinearLayout) rootView, llStoragePath,
          binding_splitModifyProfile, tvAbout, tvBindAccount, tvClearCache, tvClearMapCache,
          tvFeedback, tvHelp, tvLogout, tvModifyProfile, tvRecommend, tvStoragePath, tvStorageSpace,
          binding_viewBindAccount);
    }
    // getResourceName turns the numeric id into its full resource name so the exception identifies
    // which layout id was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
