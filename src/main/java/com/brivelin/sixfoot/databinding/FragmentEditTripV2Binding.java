/*
 * Binds the edit-trip layout to typed view references. Both inflate overloads build the view tree
 * and pass its root to bind. bind looks up twenty-four child views by id under that root and
 * passes them to the constructor, which stores them in final fields next to the root. An instance
 * made through bind therefore has every field set to a real view. A missing view stops
 * construction with a NullPointerException that names the id it could not find.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.brivelin.sixfoot.R;

/**
 * Every field is public and final, so a binding can never be pointed at a different view tree; to
 * get one for another tree, call bind or inflate again.
 */
public final class FragmentEditTripV2Binding implements ViewBinding {
  /**
   * Top-level view of the layout, obtained by casting the view given to bind; getRoot returns this
   * same reference.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btCancel;

  @NonNull
  public final Button btGiveUp;

  @NonNull
  public final TextView btSave;

  @NonNull
  public final ChipGroup chipGroupTags;

  @NonNull
  public final EditText etDesc;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final ImageView imCover;

  /**
   * The five imStart fields appear in the alphabetical order of their ids (fifth, first, fourth,
   * second, third), not in numeric order, so match them by name rather than by position.
   */
  @NonNull
  public final ImageView imStartFifth;

  @NonNull
  public final ImageView imStartFirst;

  @NonNull
  public final ImageView imStartFourth;

  @NonNull
  public final ImageView imStartSecond;

  @NonNull
  public final ImageView imStartThird;

  @NonNull
  public final LinearLayout layoutAddPhoto;

  @NonNull
  public final LinearLayout layoutAddPhotoLayout;

  @NonNull
  public final LinearLayout layoutAddTxt;

  @NonNull
  public final LinearLayout layoutAddTxtLayout;

  @NonNull
  public final LinearLayout layoutType;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final NestedScrollView contentView;

  @NonNull
  public final FrameLayout titleBar;

  @NonNull
  public final RecyclerView photoRecyclerView;

  @NonNull
  public final CheckBox switcher;

  @NonNull
  public final TextView levelText;

  @NonNull
  public final TextView typeText;

  public FragmentEditTripV2Binding(@NonNull LinearLayout rootView, @NonNull TextView btCancel,
      @NonNull Button btGiveUp, @NonNull TextView btSave, @NonNull ChipGroup chipGroupTags,
      @NonNull EditText etDesc, @NonNull EditText etTitle, @NonNull ImageView imCover,
      @NonNull ImageView imStartFifth, @NonNull ImageView imStartFirst,
      @NonNull ImageView imStartFourth, @NonNull ImageView imStartSecond,
      @NonNull ImageView imStartThird, @NonNull LinearLayout layoutAddPhoto,
      @NonNull LinearLayout layoutAddPhotoLayout, @NonNull LinearLayout layoutAddTxt,
      @NonNull LinearLayout layoutAddTxtLayout, @NonNull LinearLayout layoutType,
      @NonNull LinearLayout bottomBar, @NonNull NestedScrollView contentView,
      @NonNull FrameLayout titleBar, @NonNull RecyclerView photoRecyclerView,
      @NonNull CheckBox switcher, @NonNull TextView levelText, @NonNull TextView typeText) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.btGiveUp = btGiveUp;
    this.btSave = btSave;
    this.chipGroupTags = chipGroupTags;
    this.etDesc = etDesc;
    this.etTitle = etTitle;
    this.imCover = imCover;
    this.imStartFifth = imStartFifth;
    this.imStartFirst = imStartFirst;
    this.imStartFourth = imStartFourth;
    this.imStartSecond = imStartSecond;
    this.imStartThird = imStartThird;
    this.layoutAddPhoto = layoutAddPhoto;
    this.layoutAddPhotoLayout = layoutAddPhotoLayout;
    this.layoutAddTxt = layoutAddTxt;
    this.layoutAddTxtLayout = layoutAddTxtLayout;
    this.layoutType = layoutType;
    this.bottomBar = bottomBar;
    this.contentView = contentView;
    this.titleBar = titleBar;
    this.photoRecyclerView = photoRecyclerView;
    this.switcher = switcher;
    this.levelText = levelText;
    this.typeText = typeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Declared to return LinearLayout rather than View, so callers get the concrete root type
    // without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentEditTripV2Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container and stays detached;
    // the caller must add it to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditTripV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root instead of
    // the parent; the parent, when given, still supplies LayoutParams, and attaching happens
    // explicitly below.
    View root = inflater.inflate(R.layout.fragment_edit_trip_v2, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must not be null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditTripV2Binding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one ends the search.
    int id;
    // The labeled block lets a failed lookup jump past the constructor straight to the error path
    // while id still holds the id that was not found; for example, if et_title is absent, id
    // equals R.id.et_title when the block is left.
    missingId: {
      id = R.id.bt_cancel;
      TextView btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.bt_give_up;
      Button btGiveUp = ViewBindings.findChildViewById(rootView, id);
      if (btGiveUp == null) {
        break missingId;
      }

      id = R.id.bt_save;
      TextView btSave = ViewBindings.findChildViewById(rootView, id);
      if (btSave == null) {
        break missingId;
      }

      id = R.id.chip_group_tags;
      ChipGroup chipGroupTags = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupTags == null) {
        break missingId;
      }

      id = R.id.et_desc;
      EditText etDesc = ViewBindings.findChildViewById(rootView, id);
      if (etDesc == null) {
        break missingId;
      }

      id = R.id.et_title;
      EditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.im_cover;
      ImageView imCover = ViewBindings.findChildViewById(rootView, id);
      if (imCover == null) {
        break missingId;
      }

      id = R.id.im_start_fifth;
      ImageView imStartFifth = ViewBindings.findChildViewById(rootView, id);
      if (imStartFifth == null) {
        break missingId;
      }

      id = R.id.im_start_first;
      ImageView imStartFirst = ViewBindings.findChildViewById(rootView, id);
      if (imStartFirst == null) {
        break missingId;
      }

      id = R.id.im_start_fourth;
      ImageView imStartFourth = ViewBindings.findChildViewById(rootView, id);
      if (imStartFourth == null) {
        break missingId;
      }

      id = R.id.im_start_second;
      ImageView imStartSecond = ViewBindings.findChildViewById(rootView, id);
      if (imStartSecond == null) {
        break missingId;
      }

      id = R.id.im_start_third;
      ImageView imStartThird = ViewBindings.findChildViewById(rootView, id);
      if (imStartThird == null) {
        break missingId;
      }

      id = R.id.layout_add_photo;
      LinearLayout layoutAddPhoto = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddPhoto == null) {
        break missingId;
      }

      id = R.id.layout_add_photo_layout;
      LinearLayout layoutAddPhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddPhotoLayout == null) {
        break missingId;
      }

      id = R.id.layout_add_txt;
      LinearLayout layoutAddTxt = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddTxt == null) {
        break missingId;
      }

      id = R.id.layout_add_txt_layout;
      LinearLayout layoutAddTxtLayout = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddTxtLayout == null) {
        break missingId;
      }

      id = R.id.layout_type;
      LinearLayout layoutType = ViewBindings.findChildViewById(rootView, id);
      if (layoutType == null) {
        break missingId;
      }

      // From here on, id names and field names differ (mBottomBar to bottomBar, mContentView to
      // contentView, mTitleBar to titleBar), so search the layout XML by the id, not by the field.
      id = R.id.mBottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.mContentView;
      NestedScrollView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      FrameLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.recyclerView_photo;
      RecyclerView photoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (photoRecyclerView == null) {
        break missingId;
      }

      id = R.id.switcher;
      CheckBox switcher = ViewBindings.findChildViewById(rootView, id);
      if (switcher == null) {
        break missingId;
      }

      // The layout id is tv_lever while the field is levelText; if either one is renamed, the
      // other must be kept in step.
      id = R.id.tv_lever;
      TextView levelText = ViewBindings.findChildViewById(rootView, id);
      if (levelText == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      // Reached only after all twenty-four lookups succeed; the cast assumes the layout's
      // top-level element is a LinearLayout and throws ClassCastException otherwise.
      return new FragmentEditTripV2Binding((LinearLayout) rootView, btCancel, btGiveUp, btSave,
          chipGroupTags, etDesc, etTitle, imCover, imStartFifth, imStartFirst, imStartFourth,
          imStartSecond, imStartThird, layoutAddPhoto, layoutAddPhotoLayout, layoutAddTxt,
          layoutAddTxtLayout, layoutType, bottomBar, contentView, titleBar, photoRecyclerView,
          switcher, levelText, typeText);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the message is
    // readable; if the id has no entry in these resources, it throws Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
