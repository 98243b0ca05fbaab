/*
 * Binds the activity_travel_detail layout, rooted in a ScrollViewExtend, to twenty typed child
 * fields. They cover header images, several LinearLayout and RelativeLayout sections, description,
 * hobby, nickname and person-count texts, and a divider view. inflate builds the tree and bind
 * maps it. rootView and scrollView both refer to the root object itself, while the other nineteen
 * come from id lookups done in a fixed order. Any absent id stops bind with a NullPointerException
 * naming that id, so a holder is either complete or never created.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.showutil.scroll.ScrollViewExtend;

public final class ActivityTravelDetailBinding implements ViewBinding {
  @NonNull
  public final ScrollViewExtend rootView;

  /**
   * Same object as rootView, taken by casting the root rather than by an id lookup, so bind can
   * never report it missing.
   */
  @NonNull
  public final ScrollViewExtend scrollView;

  /**
   * Header photo and top image; bind checks only that they exist, so their content is set by the
   * caller.
   */
  @NonNull
  public final ImageView headPhoto;

  @NonNull
  public final ImageView topPicList;

  /**
   * Section containers; the holder only exposes them and changes no visibility or content.
   */
  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LinearLayout dateLayout;

  @NonNull
  public final LinearLayout destinationLayout;

  @NonNull
  public final LinearLayout hobbyTypeLayout;

  @NonNull
  public final RelativeLayout headLayout;

  /**
   * These are declared as RelativeLayout, so each layout element under these ids must be one, or
   * the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout middleLayout;

  @NonNull
  public final RelativeLayout personLayout;

  @NonNull
  public final RelativeLayout viewPagerLayout;

  @NonNull
  public final RelativeLayout desLayout;

  /**
   * Current and old description texts are separate views, each required by bind.
   */
  @NonNull
  public final TextView desText;

  @NonNull
  public final TextView desOldText;

  /**
   * Three fixed hobby-type text slots; the layout must define all three ids even if fewer are
   * shown, because bind requires each.
   */
  @NonNull
  public final TextView hobbyType1Text;

  @NonNull
  public final TextView hobbyType2Text;

  @NonNull
  public final TextView hobbyType3Text;

  @NonNull
  public final TextView nicknameText;

  @NonNull
  public final TextView personCountText;

  /**
   * Typed as plain View, so any widget with this id satisfies bind without a narrower cast.
   */
  @NonNull
  public final View line;

  public ActivityTravelDetailBinding(@NonNull ScrollViewExtend rootView,
      @NonNull ScrollViewExtend scrollView, @NonNull ImageView headPhoto,
      @NonNull ImageView topPicList, @NonNull LinearLayout bottomLayout,
      @NonNull LinearLayout dateLayout, @NonNull LinearLayout destinationLayout,
      @NonNull LinearLayout hobbyTypeLayout, @NonNull RelativeLayout headLayout,
      @NonNull RelativeLayout middleLayout, @NonNull RelativeLayout personLayout,
      @NonNull RelativeLayout viewPagerLayout, @NonNull RelativeLayout desLayout,
      @NonNull TextView desText, @NonNull TextView desOldText, @NonNull TextView hobbyType1Text,
      @NonNull TextView hobbyType2Text, @NonNull TextView hobbyType3Text,
      @NonNull TextView nicknameText, @NonNull TextView personCountText, @NonNull View line) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.headPhoto = headPhoto;
    this.topPicList = topPicList;
    this.bottomLayout = bottomLayout;
    this.dateLayout = dateLayout;
    this.destinationLayout = destinationLayout;
    this.hobbyTypeLayout = hobbyTypeLayout;
    this.headLayout = headLayout;
    this.middleLayout = middleLayout;
    this.personLayout = personLayout;
    this.viewPagerLayout = viewPagerLayout;
    this.desLayout = desLayout;
    this.desText = desText;
    this.desOldText = desOldText;
    this.hobbyType1Text = hobbyType1Text;
    this.hobbyType2Text = hobbyType2Text;
    this.hobbyType3Text = hobbyType3Text;
    this.nicknameText = nicknameText;
    this.personCountText = personCountText;
    this.line = line;
  }

  @Override
  @NonNull
  public ScrollViewExtend getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTravelDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTravelDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. When attachToParent is true, addView attaches the root afterwards, and
    // a null parent in that case throws at addView.
    View root = inflater.inflate(R.layout.activity_travel_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTravelDetailBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // The root itself serves as scrollView. This cast and the one in the constructor call below
      // both throw ClassCastException when the layout's top element is not a ScrollViewExtend.
      ScrollViewExtend scrollView = (ScrollViewExtend) rootView;
      // Lookup order decides which id an error names. With only iv_travel_detail_headphoto
      // present, the next step sets id to iv_travel_detail_top_pic_list and the message shows that
      // name.
      id = R.id.iv_travel_detail_headphoto;
      ImageView headPhoto = ViewBindings.findChildViewById(rootView, id);
      if (headPhoto == null) {
        break missingId;
      }
      id = R.id.iv_travel_detail_top_pic_list;
      ImageView topPicList = ViewBindings.findChildViewById(rootView, id);
      if (topPicList == null) {
        break missingId;
      }
      id = R.id.ll_travel_detail_bottom;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }
      id = R.id.ll_travel_detail_date;
      LinearLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateLayout == null) {
        break missingId;
      }
      id = R.id.ll_travel_detail_destination;
      LinearLayout destinationLayout = ViewBindings.findChildViewById(rootView, id);
      if (destinationLayout == null) {
        break missingId;
      }
      id = R.id.ll_travel_detail_hobbytype;
      LinearLayout hobbyTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (hobbyTypeLayout == null) {
        break missingId;
      }
      id = R.id.rl_travel_detail_head;
      RelativeLayout headLayout = ViewBindings.findChildViewById(rootView, id);
      if (headLayout == null) {
        break missingId;
      }
      id = R.id.rl_travel_detail_middle;
      RelativeLayout middleLayout = ViewBindings.findChildViewById(rootView, id);
      if (middleLayout == null) {
        break missingId;
      }
      id = R.id.rl_travel_detail_person;
      RelativeLayout personLayout = ViewBindings.findChildViewById(rootView, id);
      if (personLayout == null) {
        break missingId;
      }
      id = R.id.rl_viewpager;
      RelativeLayout viewPagerLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerLayout == null) {
        break missingId;
      }
      id = R.id.tl_travel_detail_des;
      RelativeLayout desLayout = ViewBindings.findChildViewById(rootView, id);
      if (desLayout == null) {
        break missingId;
      }
      id = R.id.tv_travel_detail_des;
      TextView desText = ViewBindings.findChildViewById(rootView, id);
      if (desText == null) {
        break missingId;
      }
      id = R.id.tv_travel_detail_desold;
      TextView desOldText = ViewBindings.findChildViewById(rootView, id);
      if (desOldText == null) {
        break missingId;
      }
      id = R.id.tv_travel_detail_hobby_type1;
      TextView hobbyType1Text = ViewBindings.findChildViewById(rootView, id);
      if (hobbyType1Text == null) {
        break missingId;
      }
      id = R.id.tv_travel_detail_hobby_type2;
      TextView hobbyType2Text = ViewBindings.findChildViewById(rootView, id);
      if (hobbyType2Text == null) {
        break missingId;
      }
      id = R.id.tv_travel_detail_hobby_type3;
      TextView hobbyType3Text = ViewBindings.findChildViewById(rootView, id);
      if (hobbyType3Text == null) {
        break missingId;
      }
      id = R.id.tv_travel_detail_nickname;
      TextView nicknameText = ViewBindings.findChildViewById(rootView, id);
      if (nicknameText == null) {
        break missingId;
      }
      id = R.id.tv_travel_detail_person_count;
      TextView personCountText = ViewBindings.findChildViewById(rootView, id);
      if (personCountText == null) {
        break missingId;
      }
      // Last lookup; passing it means all nineteen ids resolved.
      id = R.id.view_line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }
      // rootView and scrollView receive the same reference, so callers may use either.
      return new ActivityTravelDetailBinding((ScrollViewExtend) rootView, scrollView, headPhoto,
          topPicList, bottomLayout, dateLayout, destinationLayout, hobbyTypeLayout, headLayout,
          middleLayout, personLayout, viewPagerLayout, desLayout, desText, desOldText,
          hobbyType1Text, hobbyType2Text, hobbyType3Text, nicknameText, personCountText, line);
    }
    // Reached only through a break. getResourceName turns the stored id into a package:id/name
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
