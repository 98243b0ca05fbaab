/*
 * Holds typed references to the views of the record_ing_detail_first_frgment layout, so callers
 * reach them without repeated id lookups. A caller either inflates the layout through one of the
 * two inflate methods, which both end in bind, or calls bind directly on a view tree it already
 * has. bind looks up each required child by id in a fixed order. Only if every one is found does
 * it pass them all to the constructor, which stores them in final fields. A missing view stops the
 * lookups at once and raises a NullPointerException naming that view's resource id.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.record2.view.AlphaHeightLinearLayout;
import com.brivelin.sixfootPro.biz.record2.view.CaptureHoldIndicatorView;
import com.brivelin.sixfootPro.ui.TrackLineChartView;

/**
 * Every field is final and set once by the constructor, and nothing here reassigns them, so a
 * binding points at the same views for its whole life. The class attaches no listeners and changes
 * no view state; it only hands out references.
 */
public final class RecordIngDetailFirstFrgmentBinding implements ViewBinding {
  /**
   * The outermost view of the layout. bind casts the view it was given to LinearLayout, so a
   * binding can exist only when that root is a LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout btCamera;

  @NonNull
  public final LinearLayout btLiftLine;

  /**
   * Declared as AlphaHeightLinearLayout, as chartContainer and lFirst are. The view carrying
   * bt_lock in the layout must be that class or a subclass, or assigning the lookup result in bind
   * throws a ClassCastException.
   */
  @NonNull
  public final AlphaHeightLinearLayout btLock;

  @NonNull
  public final LinearLayout btMarker;

  @NonNull
  public final LinearLayout btMore;

  @NonNull
  public final ImageView btPause;

  @NonNull
  public final FrameLayout btRecordSettings;

  @NonNull
  public final LinearLayout btReference;

  @NonNull
  public final ImageView btStart;

  @NonNull
  public final ImageView btStop;

  @NonNull
  public final LinearLayout btToolbox;

  @NonNull
  public final LinearLayout btViewDetail;

  @NonNull
  public final LinearLayout btWatch;

  @NonNull
  public final CaptureHoldIndicatorView captureHoldIndicator;

  @NonNull
  public final ImageView capturePhotoIcon;

  @NonNull
  public final TrackLineChartView chart;

  /**
   * The two axis buttons and their group are three separate lookups. bind does not check that the
   * buttons sit inside the group, only that each id exists somewhere below the root.
   */
  @NonNull
  public final RadioButton chartAxisDistance;

  @NonNull
  public final RadioGroup chartAxisGroup;

  @NonNull
  public final RadioButton chartAxisTime;

  @NonNull
  public final AlphaHeightLinearLayout chartContainer;

  @NonNull
  public final ImageView imLock;

  /**
   * Typed as plain View, so a view of any class with this id satisfies bind, and only View methods
   * are available without a cast; the same holds for recordStatusBand and
   * recordStatusContentCover.
   */
  @NonNull
  public final View indicatorBar;

  @NonNull
  public final LinearLayout lFifth;

  @NonNull
  public final AlphaHeightLinearLayout lFirst;

  @NonNull
  public final LinearLayout lFourth;

  @NonNull
  public final FrameLayout lHeader;

  /**
   * The same object as rootView. bind fills it by casting the root instead of searching, because
   * the child lookup bind uses never returns the root itself.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout lSecond;

  @NonNull
  public final LinearLayout lSecondTitle;

  @NonNull
  public final LinearLayout lSixth;

  @NonNull
  public final LinearLayout lThird;

  @NonNull
  public final ConstraintLayout layoutRecordIngBar;

  @NonNull
  public final LinearLayout layoutRecordPauseBar;

  /**
   * Guidelines are found by the same child lookup as every other view, so they must lie inside the
   * root's tree to be bound.
   */
  @NonNull
  public final Guideline recordCameraGuide;

  @NonNull
  public final Guideline recordMarkerGuide;

  @NonNull
  public final View recordStatusBand;

  @NonNull
  public final View recordStatusContentCover;

  /**
   * Title and value TextViews come in numbered pairs, first through eighth, and each pair is bound
   * through two separate ids.
   */
  @NonNull
  public final TextView tvCurrentState;

  @NonNull
  public final TextView tvEighthTitle;

  @NonNull
  public final TextView tvEighthValue;

  @NonNull
  public final TextView tvFifthTitle;

  @NonNull
  public final TextView tvFifthValue;

  @NonNull
  public final TextView tvFirstTitle;

  @NonNull
  public final TextView tvFirstValue;

  @NonNull
  public final TextView tvFourthTitle;

  @NonNull
  public final TextView tvFourthValue;

  @NonNull
  public final TextView tvLockState;

  @NonNull
  public final TextView tvSecondTitle;

  @NonNull
  public final TextView tvSecondValue;

  @NonNull
  public final TextView tvSeventhTitle;

  @NonNull
  public final TextView tvSeventhValue;

  @NonNull
  public final TextView tvSixthTitle;

  @NonNull
  public final TextView tvSixthValue;

  @NonNull
  public final TextView tvThirdTitle;

  @NonNull
  public final TextView tvThirdValue;

  /**
   * Stores each argument as given, with no null checks; the NonNull annotations only state the
   * contract. bind is the path that guarantees every argument is non-null, so code calling this
   * constructor directly must supply real views itself.
   */
  public RecordIngDetailFirstFrgmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btCamera, @NonNull LinearLayout btLiftLine,
      @NonNull AlphaHeightLinearLayout btLock, @NonNull LinearLayout btMarker,
      @NonNull LinearLayout btMore,
      @NonNull ImageView btPause, @NonNull FrameLayout btRecordSettings,
      @NonNull LinearLayout btReference, @NonNull ImageView btStart, @NonNull ImageView btStop,
      @NonNull LinearLayout btToolbox, @NonNull LinearLayout btViewDetail, @NonNull LinearLayout btWatch,
      @NonNull CaptureHoldIndicatorView captureHoldIndicator, @NonNull ImageView capturePhotoIcon,
      @NonNull TrackLineChartView chart, @NonNull RadioButton chartAxisDistance,
      @NonNull RadioGroup chartAxisGroup, @NonNull RadioButton chartAxisTime,
      @NonNull AlphaHeightLinearLayout chartContainer, @NonNull ImageView imLock,
      @NonNull View indicatorBar, @NonNull LinearLayout lFifth,
      @NonNull AlphaHeightLinearLayout lFirst, @NonNull LinearLayout lFourth,
      @NonNull FrameLayout lHeader, @NonNull LinearLayout rootLayout,
      @NonNull LinearLayout lSecond, @NonNull LinearLayout lSecondTitle,
      @NonNull LinearLayout lSixth, @NonNull LinearLayout lThird,
      @NonNull ConstraintLayout layoutRecordIngBar, @NonNull LinearLayout layoutRecordPauseBar,
      @NonNull Guideline recordCameraGuide, @NonNull Guideline recordMarkerGuide,
      @NonNull View recordStatusBand, @NonNull View recordStatusContentCover,
      @NonNull TextView tvCurrentState, @NonNull TextView tvEighthTitle,
      @NonNull TextView tvEighthValue, @NonNull TextView tvFifthTitle,
      @NonNull TextView tvFifthValue, @NonNull TextView tvFirstTitle,
      @NonNull TextView tvFirstValue, @NonNull TextView tvFourthTitle,
      @NonNull TextView tvFourthValue, @NonNull TextView tvLockState,
      @NonNull TextView tvSecondTitle, @NonNull TextView tvSecondValue,
      @NonNull TextView tvSeventhTitle, @NonNull TextView tvSeventhValue,
      @NonNull TextView tvSixthTitle, @NonNull TextView tvSixthValue,
      @NonNull TextView tvThirdTitle, @NonNull TextView tvThirdValue) {
    // Each field takes the parameter of the same name. The order of these assignments has no
    // effect.
    this.rootView = rootView;
    this.btCamera = btCamera;
    this.btLiftLine = btLiftLine;
    this.btLock = btLock;
    this.btMarker = btMarker;
    this.btMore = btMore;
    this.btPause = btPause;
    this.btRecordSettings = btRecordSettings;
    this.btReference = btReference;
    this.btStart = btStart;
    this.btStop = btStop;
    this.btToolbox = btToolbox;
    this.btViewDetail = btViewDetail;
    this.btWatch = btWatch;
    this.captureHoldIndicator = captureHoldIndicator;
    this.capturePhotoIcon = capturePhotoIcon;
    this.chart = chart;
    this.chartAxisDistance = chartAxisDistance;
    this.chartAxisGroup = chartAxisGroup;
    this.chartAxisTime = chartAxisTime;
    this.chartContainer = chartContainer;
    this.imLock = imLock;
    this.indicatorBar = indicatorBar;
    this.lFifth = lFifth;
    this.lFirst = lFirst;
    this.lFourth = lFourth;
    this.lHeader = lHeader;
    this.rootLayout = rootLayout;
    this.lSecond = lSecond;
    this.lSecondTitle = lSecondTitle;
    this.lSixth = lSixth;
    this.lThird = lThird;
    this.layoutRecordIngBar = layoutRecordIngBar;
    this.layoutRecordPauseBar = layoutRecordPauseBar;
    this.recordCameraGuide = recordCameraGuide;
    this.recordMarkerGuide = recordMarkerGuide;
    this.recordStatusBand = recordStatusBand;
    this.recordStatusContentCover = recordStatusContentCover;
    this.tvCurrentState = tvCurrentState;
    this.tvEighthTitle = tvEighthTitle;
    this.tvEighthValue = tvEighthValue;
    this.tvFifthTitle = tvFifthTitle;
    this.tvFifthValue = tvFifthValue;
    this.tvFirstTitle = tvFirstTitle;
    this.tvFirstValue = tvFirstValue;
    this.tvFourthTitle = tvFourthTitle;
    this.tvFourthValue = tvFourthValue;
    this.tvLockState = tvLockState;
    this.tvSecondTitle = tvSecondTitle;
    this.tvSecondValue = tvSecondValue;
    this.tvSeventhTitle = tvSeventhTitle;
    this.tvSeventhValue = tvSeventhValue;
    this.tvSixthTitle = tvSixthTitle;
    this.tvSixthValue = tvSixthValue;
    this.tvThirdTitle = tvThirdTitle;
    this.tvThirdValue = tvThirdValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view bind received, the same object as rootLayout. For a binding built by
    // inflate this is the freshly inflated root, which sits inside parent only if attachToParent
    // was true.
    return rootView;
  }

  @NonNull
  public static RecordIngDetailFirstFrgmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no LayoutParams from the root's layout_ attributes in
    // the XML, and the view is attached nowhere; the caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordIngDetailFirstFrgmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build LayoutParams for the
    // root from the parent's type, without adding the view yet. An attaching inflate would return
    // the parent rather than the layout's root, so the add is done separately and bind always
    // receives the root itself.
    View root = inflater.inflate(R.layout.record_ing_detail_first_frgment, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach. If a lookup fails, the exception is thrown with the root already
    // added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a LinearLayout holding every required id below it,
   * whether fresh from inflate or already on screen. Example: given a root that is a lone
   * TextView, which is not a ViewGroup, the bt_camera lookup finds nothing, the block is left, and
   * the exception names bt_camera.
   */
  @NonNull
  public static RecordIngDetailFirstFrgmentBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by resource name.
    int id;
    // Labeled block used as an early exit. Each failed lookup breaks out with id still holding the
    // id just tried, and only the return at the end of the block skips the throw below. Lookups
    // stop at the first missing view, so one run reports one missing id even when several are
    // absent.
    missingId: {
      id = R.id.bt_camera;
      // findChildViewById searches the root's children and their descendants but never the root
      // itself. If an id appears more than once, the first match the search reaches is taken.
      LinearLayout btCamera = ViewBindings.findChildViewById(rootView, id);
      if (btCamera == null) {
        break missingId;
      }

      id = R.id.btLiftLine;
      LinearLayout btLiftLine = ViewBindings.findChildViewById(rootView, id);
      if (btLiftLine == null) {
        break missingId;
      }

      id = R.id.bt_lock;
      AlphaHeightLinearLayout btLock = ViewBindings.findChildViewById(rootView, id);
      if (btLock == null) {
        break missingId;
      }

      id = R.id.bt_marker;
      LinearLayout btMarker = ViewBindings.findChildViewById(rootView, id);
      if (btMarker == null) {
        break missingId;
      }

      id = R.id.bt_more;
      LinearLayout btMore = ViewBindings.findChildViewById(rootView, id);
      if (btMore == null) {
        break missingId;
      }

      id = R.id.bt_pause;
      ImageView btPause = ViewBindings.findChildViewById(rootView, id);
      if (btPause == null) {
        break missingId;
      }

      id = R.id.bt_record_settings;
      FrameLayout btRecordSettings = ViewBindings.findChildViewById(rootView, id);
      if (btRecordSettings == null) {
        break missingId;
      }

      id = R.id.bt_reference;
      LinearLayout btReference = ViewBindings.findChildViewById(rootView, id);
      if (btReference == null) {
        break missingId;
      }

      id = R.id.bt_start;
      ImageView btStart = ViewBindings.findChildViewById(rootView, id);
      if (btStart == null) {
        break missingId;
      }

      id = R.id.bt_stop;
      ImageView btStop = ViewBindings.findChildViewById(rootView, id);
      if (btStop == null) {
        break missingId;
      }

      id = R.id.bt_toolbox;
      LinearLayout btToolbox = ViewBindings.findChildViewById(rootView, id);
      if (btToolbox == null) {
        break missingId;
      }

      id = R.id.bt_view_detail;
      LinearLayout btViewDetail = ViewBindings.findChildViewById(rootView, id);
      if (btViewDetail == null) {
        break missingId;
      }

      id = R.id.btWatch;
      LinearLayout btWatch = ViewBindings.findChildViewById(rootView, id);
      if (btWatch == null) {
        break missingId;
      }

      id = R.id.capture_hold_indicator;
      CaptureHoldIndicatorView captureHoldIndicator = ViewBindings.findChildViewById(rootView, id);
      if (captureHoldIndicator == null) {
        break missingId;
      }

      id = R.id.capture_photo_icon;
      ImageView capturePhotoIcon = ViewBindings.findChildViewById(rootView, id);
      if (capturePhotoIcon == null) {
        break missingId;
      }

      id = R.id.chart;
      TrackLineChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.chart_axis_distance;
      RadioButton chartAxisDistance = ViewBindings.findChildViewById(rootView, id);
      if (chartAxisDistance == null) {
        break missingId;
      }

      id = R.id.chart_axis_group;
      RadioGroup chartAxisGroup = ViewBindings.findChildViewById(rootView, id);
      if (chartAxisGroup == null) {
        break missingId;
      }

      id = R.id.chart_axis_time;
      RadioButton chartAxisTime = ViewBindings.findChildViewById(rootView, id);
      if (chartAxisTime == null) {
        break missingId;
      }

      id = R.id.chart_container;
      AlphaHeightLinearLayout chartContainer = ViewBindings.findChildViewById(rootView, id);
      if (chartContainer == null) {
        break missingId;
      }

      id = R.id.im_lock;
      ImageView imLock = ViewBindings.findChildViewById(rootView, id);
      if (imLock == null) {
        break missingId;
      }

      // Only presence is checked here, since any view class fits a plain View variable.
      id = R.id.indicatorBar;
      View indicatorBar = ViewBindings.findChildViewById(rootView, id);
      if (indicatorBar == null) {
        break missingId;
      }

      id = R.id.l_fifth;
      LinearLayout lFifth = ViewBindings.findChildViewById(rootView, id);
      if (lFifth == null) {
        break missingId;
      }

      id = R.id.l_first;
      AlphaHeightLinearLayout lFirst = ViewBindings.findChildViewById(rootView, id);
      if (lFirst == null) {
        break missingId;
      }

      id = R.id.l_fourth;
      LinearLayout lFourth = ViewBindings.findChildViewById(rootView, id);
      if (lFourth == null) {
        break missingId;
      }

      id = R.id.l_header;
      FrameLayout lHeader = ViewBindings.findChildViewById(rootView, id);
      if (lHeader == null) {
        break missingId;
      }

      // The root is cast rather than looked up, and this cast is the only check on the root's
      // class. If the root is not a LinearLayout, a ClassCastException is thrown here instead of
      // the missing-view exception. That happens only once every lookup before it has succeeded,
      // because those lookups run first.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.l_second;
      LinearLayout lSecond = ViewBindings.findChildViewById(rootView, id);
      if (lSecond == null) {
        break missingId;
      }

      id = R.id.l_second_title;
      LinearLayout lSecondTitle = ViewBindings.findChildViewById(rootView, id);
      if (lSecondTitle == null) {
        break missingId;
      }

      id = R.id.l_sixth;
      LinearLayout lSixth = ViewBindings.findChildViewById(rootView, id);
      if (lSixth == null) {
        break missingId;
      }

      id = R.id.l_third;
      LinearLayout lThird = ViewBindings.findChildViewById(rootView, id);
      if (lThird == null) {
        break missingId;
      }

      id = R.id.layout_record_ing_bar;
      ConstraintLayout layoutRecordIngBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecordIngBar == null) {
        break missingId;
      }

      id = R.id.layout_record_pause_bar;
      LinearLayout layoutRecordPauseBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecordPauseBar == null) {
        break missingId;
      }

      // Both guidelines are required like any other view; a layout variant without them cannot be
      // bound.
      id = R.id.record_camera_guide;
      Guideline recordCameraGuide = ViewBindings.findChildViewById(rootView, id);
      if (recordCameraGuide == null) {
        break missingId;
      }

      id = R.id.record_marker_guide;
      Guideline recordMarkerGuide = ViewBindings.findChildViewById(rootView, id);
      if (recordMarkerGuide == null) {
        break missingId;
      }

      id = R.id.record_status_band;
      View recordStatusBand = ViewBindings.findChildViewById(rootView, id);
      if (recordStatusBand == null) {
        break missingId;
      }

      id = R.id.record_status_content_cover;
      View recordStatusContentCover = ViewBindings.findChildViewById(rootView, id);
      if (recordStatusContentCover == null) {
        break missingId;
      }

      id = R.id.tv_current_state;
      TextView tvCurrentState = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentState == null) {
        break missingId;
      }

      // The pairs are looked up in name order: eighth, fifth, first, fourth, second, seventh,
      // sixth, third. When several pair views are absent, the one reported is the first in that
      // order, not the lowest number.
      id = R.id.tv_eighth_title;
      TextView tvEighthTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEighthTitle == null) {
        break missingId;
      }

      id = R.id.tv_eighth_value;
      TextView tvEighthValue = ViewBindings.findChildViewById(rootView, id);
      if (tvEighthValue == null) {
        break missingId;
      }

      id = R.id.tv_fifth_title;
      TextView tvFifthTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFifthTitle == null) {
        break missingId;
      }

      id = R.id.tv_fifth_value;
      TextView tvFifthValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFifthValue == null) {
        break missingId;
      }

      id = R.id.tv_first_title;
      TextView tvFirstTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstTitle == null) {
        break missingId;
      }

      id = R.id.tv_first_value;
      TextView tvFirstValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstValue == null) {
        break missingId;
      }

      id = R.id.tv_fourth_title;
      TextView tvFourthTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFourthTitle == null) {
        break missingId;
      }

      id = R.id.tv_fourth_value;
      TextView tvFourthValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFourthValue == null) {
        break missingId;
      }

      id = R.id.tv_lock_state;
      TextView tvLockState = ViewBindings.findChildViewById(rootView, id);
      if (tvLockState == null) {
        break missingId;
      }

      id = R.id.tv_second_title;
      TextView tvSecondTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondTitle == null) {
        break missingId;
      }

      id = R.id.tv_second_value;
      TextView tvSecondValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondValue == null) {
        break missingId;
      }

      id = R.id.tv_seventh_title;
      TextView tvSeventhTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSeventhTitle == null) {
        break missingId;
      }

      id = R.id.tv_seventh_value;
      TextView tvSeventhValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSeventhValue == null) {
        break missingId;
      }

      id = R.id.tv_sixth_title;
      TextView tvSixthTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSixthTitle == null) {
        break missingId;
      }

      id = R.id.tv_sixth_value;
      TextView tvSixthValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSixthValue == null) {
        break missingId;
      }

      id = R.id.tv_third_title;
      TextView tvThirdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvThirdTitle == null) {
        break missingId;
      }

      id = R.id.tv_third_value;
      TextView tvThirdValue = ViewBindings.findChildViewById(rootView, id);
      if (tvThirdValue == null) {
        break missingId;
      }

      // Reached only when every lookup found a view. rootView and rootLayout receive the same
      // object, cast once more for the first parameter. The argument order must match the
      // constructor exactly: many adjacent parameters share a type, so a swap would still compile
      // but put views into the wrong fields.
      return new RecordIngDetailFirstFrgmentBinding((LinearLayout) rootView, btCamera, btLiftLine,
          btLock, btMarker, btMore, btPause, btRecordSettings, btReference, btStart, btStop,
          btToolbox, btViewDetail,
          btWatch, captureHoldIndicator, capturePhotoIcon, chart, chartAxisDistance, chartAxisGroup,
          chartAxisTime, chartContainer, imLock, indicatorBar, lFifth, lFirst, lFourth, lHeader,
          rootLayout, lSecond, lSecondTitle, lSixth, lThird, layoutRecordIngBar,
          layoutRecordPauseBar, recordCameraGuide, recordMarkerGuide, recordStatusBand,
          recordStatusContentCover, tvCurrentState, tvEighthTitle, tvEighthValue, tvFifthTitle,
          tvFifthValue, tvFirstTitle, tvFirstValue, tvFourthTitle, tvFourthValue, tvLockState,
          tvSecondTitle, tvSecondValue, tvSeventhTitle, tvSeventhValue, tvSixthTitle, tvSixthValue,
          tvThirdTitle, tvThirdValue);
    }
    // getResourceName turns the numeric id into its package:type/entry form. For example, a
    // missing bt_marker gives a name ending in id/bt_marker, which points at the layout entry to
    // check.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so bind either returns a binding with every field set or
    // fails; it never returns a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
