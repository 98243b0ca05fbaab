/*
 * Holds typed references to the views of the fragment_trip_detail_native_stats2 layout, so callers
 * reach them without repeated id lookups. The inflate overloads turn the layout resource into a
 * view tree and hand its root to bind, and bind is the only place shown that builds an instance.
 * bind searches for each required id under the root in a fixed order and stops at the first one
 * that is absent, throwing with that id's resource name. Otherwise it passes every found view to
 * the constructor, which only stores them. The root must itself be a LockableNestedScrollView, and
 * it is exposed as both rootView and nestedScrollView.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.brivelin.sixfoot.R;
import com.brivelin.v3.detail.view.LockableNestedScrollView;
import com.brivelin.v3.detail.view.TripDetailClimbRingView;

/**
 * Every field is final and set once in the constructor, so a different view tree needs a new
 * binding from bind rather than changes to this one. All fields are public and marked non-null, so
 * callers read them directly without checks. The binding keeps strong references to these views
 * for as long as the binding itself is reachable.
 */
public final class FragmentTripDetailNativeStats2Binding implements ViewBinding {
  /**
   * This is the same object as nestedScrollView, because bind passes the root in both positions.
   * Changing a property through either field changes one view.
   */
  @NonNull
  public final LockableNestedScrollView rootView;

  @NonNull
  public final LinearLayout activityBlock;

  @NonNull
  public final LinearLayout activityIdRow;

  @NonNull
  public final TextView activityIdView;

  @NonNull
  public final LinearLayout activityMetaRow;

  @NonNull
  public final ImageView activityShareView;

  @NonNull
  public final TextView activityTypeView;

  @NonNull
  public final TextView addFootprintView;

  /**
   * Cards, rows, sections and containers in this class are LinearLayouts unless their declared
   * type says otherwise. Code that treats one as another ViewGroup subtype must change the
   * declared type and the matching cast in bind.
   */
  @NonNull
  public final LinearLayout altitudeCard;

  /**
   * This chart type comes from the charting library. bind requires a view of exactly this class
   * under the altitudeChart id, or assignment of a compatible subclass.
   */
  @NonNull
  public final LineChart altitudeChart;

  @NonNull
  public final TextView altitudeStatMaxValue;

  @NonNull
  public final TextView altitudeStatMinValue;

  @NonNull
  public final TextView ascentValue;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final TextView avgSpeedValue;

  /**
   * This field is declared as a plain View, so bind accepts any view class under this id, and only
   * View methods are available without a cast. The descent and flat bars use the same four-part
   * set of types: View fill, TextView Km, TextView Percent, FrameLayout track.
   */
  @NonNull
  public final View climbBarClimbFill;

  @NonNull
  public final TextView climbBarClimbKm;

  @NonNull
  public final TextView climbBarClimbPercent;

  /**
   * This track is a FrameLayout, unlike the LinearLayout containers used elsewhere. The descent
   * and flat tracks share this type.
   */
  @NonNull
  public final FrameLayout climbBarClimbTrack;

  @NonNull
  public final View climbBarDescentFill;

  @NonNull
  public final TextView climbBarDescentKm;

  @NonNull
  public final TextView climbBarDescentPercent;

  @NonNull
  public final FrameLayout climbBarDescentTrack;

  @NonNull
  public final View climbBarFlatFill;

  @NonNull
  public final TextView climbBarFlatKm;

  @NonNull
  public final TextView climbBarFlatPercent;

  @NonNull
  public final FrameLayout climbBarFlatTrack;

  @NonNull
  public final LinearLayout climbCard;

  @NonNull
  public final LinearLayout climbContent;

  @NonNull
  public final TextView climbPanelAscentValue;

  @NonNull
  public final TextView climbPanelDescentValue;

  /**
   * This field uses a custom view class from the detail.view package. Its lookup goes through the
   * same missing-id path as the platform widgets, and a view of another class under this id fails
   * with a ClassCastException instead.
   */
  @NonNull
  public final TripDetailClimbRingView climbRingView;

  /**
   * This toggle is a TextView paired with a LinearLayout container and an ImageView icon. The
   * speed and story toggles use the same three types, and the story toggle has a second overlay
   * set of the same shape.
   */
  @NonNull
  public final TextView climbToggle;

  @NonNull
  public final LinearLayout climbToggleContainer;

  @NonNull
  public final ImageView climbToggleIconView;

  @NonNull
  public final TextView descentValue;

  @NonNull
  public final ImageView difficultyIconView;

  @NonNull
  public final LinearLayout difficultyRow;

  @NonNull
  public final TextView difficultyView;

  @NonNull
  public final LinearLayout distanceSection;

  @NonNull
  public final TextView distanceValueView;

  /**
   * This field is declared as a plain View, so any view class under this id satisfies bind.
   */
  @NonNull
  public final View dragHandleView;

  @NonNull
  public final LinearLayout editButton;

  @NonNull
  public final TextView fastestSpeedValue;

  @NonNull
  public final TextView footprintCountView;

  @NonNull
  public final LinearLayout footprintInfoRow;

  @NonNull
  public final LinearLayout footprintsContainer;

  /**
   * This field is typed as a LinearLayout even though its name ends in View. Code that expects a
   * TextView here fails to compile.
   */
  @NonNull
  public final LinearLayout footprintsEmptyView;

  @NonNull
  public final LinearLayout footprintsSection;

  @NonNull
  public final LinearLayout headerInfoRow;

  @NonNull
  public final LinearLayout headerSection;

  /**
   * The humidity and temperature groups are each a LinearLayout with a matching TextView field
   * holding the value.
   */
  @NonNull
  public final LinearLayout humidityGroup;

  @NonNull
  public final TextView humidityView;

  @NonNull
  public final TextView loadMoreFootprintsView;

  @NonNull
  public final LinearLayout locationInfoRow;

  @NonNull
  public final TextView locationSummaryView;

  @NonNull
  public final TextView maxAltitudeValue;

  @NonNull
  public final TextView maxSpeedValue;

  @NonNull
  public final TextView moveAvgSpeedValue;

  @NonNull
  public final TextView moveDurationValue;

  @NonNull
  public final TextView movingSpeedValue;

  /**
   * bind never looks this field up by id; it is always the root passed to bind. Even if the layout
   * also had a descendant with the id nestedScrollView, this field would still point at the root.
   */
  @NonNull
  public final LockableNestedScrollView nestedScrollView;

  @NonNull
  public final TextView noMoreFootprintsView;

  @NonNull
  public final TextView paceAvgValue;

  @NonNull
  public final LinearLayout paceContainer;

  @NonNull
  public final TextView paceFastestValue;

  @NonNull
  public final LinearLayout paceSection;

  /**
   * This field is an ImageView, not a plain View, so bind fails with a ClassCastException if the
   * layout places another view class under this id.
   */
  @NonNull
  public final ImageView platformDividerView;

  @NonNull
  public final ImageView platformLogoView;

  @NonNull
  public final TextView platformView;

  @NonNull
  public final TextView restDurationValue;

  @NonNull
  public final TextView segmentSectionTitle;

  @NonNull
  public final LinearLayout segmentTableContainer;

  @NonNull
  public final LinearLayout segmentTableHeader;

  @NonNull
  public final LinearLayout speedCard;

  /**
   * This is a second chart of the same library type as altitudeChart and a separate instance. The
   * two charts share no state through this class.
   */
  @NonNull
  public final LineChart speedChart;

  @NonNull
  public final LinearLayout speedContent;

  @NonNull
  public final LinearLayout speedHeader;

  @NonNull
  public final TextView speedToggle;

  @NonNull
  public final LinearLayout speedToggleContainer;

  @NonNull
  public final ImageView speedToggleIconView;

  @NonNull
  public final TextView speedTotalDurationValue;

  @NonNull
  public final LinearLayout statsSection;

  @NonNull
  public final View storyBottomSpacer;

  @NonNull
  public final LinearLayout storyCard;

  @NonNull
  public final LinearLayout storyToggleContainer;

  @NonNull
  public final ImageView storyToggleIconView;

  /**
   * The overlay container, icon and label mirror storyToggleContainer, storyToggleIconView and
   * storyToggleView, but they are distinct views looked up under their own ids.
   */
  @NonNull
  public final LinearLayout storyToggleOverlayContainer;

  @NonNull
  public final ImageView storyToggleOverlayIconView;

  @NonNull
  public final TextView storyToggleOverlayView;

  @NonNull
  public final TextView storyToggleView;

  @NonNull
  public final TextView storyView;

  @NonNull
  public final LinearLayout temperatureGroup;

  @NonNull
  public final TextView temperatureView;

  @NonNull
  public final LinearLayout timeInfoRow;

  @NonNull
  public final TextView timeRangeView;

  @NonNull
  public final TextView totalDurationValue;

  @NonNull
  public final TextView trackNameView;

  @NonNull
  public final TextView userNameView;

  @NonNull
  public final LinearLayout weatherRow;

  /**
   * The constructor takes views by position, with the root first and the rest in the same
   * alphabetical order as the fields. Many neighbouring parameters share a type, such as the runs
   * of TextViews, so swapping two arguments still compiles but binds the wrong view. The argument
   * list in bind must stay in step with this signature. No argument is checked here, and the
   * non-null annotations are hints only, so a null from another caller would be stored as is.
   */
  public FragmentTripDetailNativeStats2Binding(@NonNull LockableNestedScrollView rootView,
      @NonNull LinearLayout activityBlock, @NonNull LinearLayout activityIdRow,
      @NonNull TextView activityIdView, @NonNull LinearLayout activityMetaRow,
      @NonNull ImageView activityShareView, @NonNull TextView activityTypeView,
      @NonNull TextView addFootprintView, @NonNull LinearLayout altitudeCard,
      @NonNull LineChart altitudeChart, @NonNull TextView altitudeStatMaxValue,
      @NonNull TextView altitudeStatMinValue, @NonNull TextView ascentValue,
      @NonNull ImageView avatarView, @NonNull TextView avgSpeedValue,
      @NonNull View climbBarClimbFill, @NonNull TextView climbBarClimbKm,
      @NonNull TextView climbBarClimbPercent, @NonNull FrameLayout climbBarClimbTrack,
      @NonNull View climbBarDescentFill, @NonNull TextView climbBarDescentKm,
      @NonNull TextView climbBarDescentPercent, @NonNull FrameLayout climbBarDescentTrack,
      @NonNull View climbBarFlatFill, @NonNull TextView climbBarFlatKm,
      @NonNull TextView climbBarFlatPercent, @NonNull FrameLayout climbBarFlatTrack,
      @NonNull LinearLayout climbCard, @NonNull LinearLayout climbContent,
      @NonNull TextView climbPanelAscentValue, @NonNull TextView climbPanelDescentValue,
      @NonNull TripDetailClimbRingView climbRingView, @NonNull TextView climbToggle,
      @NonNull LinearLayout climbToggleContainer, @NonNull ImageView climbToggleIconView,
      @NonNull TextView descentValue, @NonNull ImageView difficultyIconView,
      @NonNull LinearLayout difficultyRow, @NonNull TextView difficultyView,
      @NonNull LinearLayout distanceSection, @NonNull TextView distanceValueView,
      @NonNull View dragHandleView, @NonNull LinearLayout editButton,
      @NonNull TextView fastestSpeedValue, @NonNull TextView footprintCountView,
      @NonNull LinearLayout footprintInfoRow, @NonNull LinearLayout footprintsContainer,
      @NonNull LinearLayout footprintsEmptyView, @NonNull LinearLayout footprintsSection,
      @NonNull LinearLayout headerInfoRow, @NonNull LinearLayout headerSection,
      @NonNull LinearLayout humidityGroup, @NonNull TextView humidityView,
      @NonNull TextView loadMoreFootprintsView, @NonNull LinearLayout locationInfoRow,
      @NonNull TextView locationSummaryView, @NonNull TextView maxAltitudeValue,
      @NonNull TextView maxSpeedValue, @NonNull TextView moveAvgSpeedValue,
      @NonNull TextView moveDurationValue, @NonNull TextView movingSpeedValue,
      @NonNull LockableNestedScrollView nestedScrollView, @NonNull TextView noMoreFootprintsView,
      @NonNull TextView paceAvgValue, @NonNull LinearLayout paceContainer,
      @NonNull TextView paceFastestValue, @NonNull LinearLayout paceSection,
      @NonNull ImageView platformDividerView, @NonNull ImageView platformLogoView,
      @NonNull TextView platformView, @NonNull TextView restDurationValue,
      @NonNull TextView segmentSectionTitle, @NonNull LinearLayout segmentTableContainer,
      @NonNull LinearLayout segmentTableHeader, @NonNull LinearLayout speedCard,
      @NonNull LineChart speedChart, @NonNull LinearLayout speedContent,
      @NonNull LinearLayout speedHeader, @NonNull TextView speedToggle,
      @NonNull LinearLayout speedToggleContainer, @NonNull ImageView speedToggleIconView,
      @NonNull TextView speedTotalDurationValue, @NonNull LinearLayout statsSection,
      @NonNull View storyBottomSpacer, @NonNull LinearLayout storyCard,
      @NonNull LinearLayout storyToggleContainer, @NonNull ImageView storyToggleIconView,
      @NonNull LinearLayout storyToggleOverlayContainer,
      @NonNull ImageView storyToggleOverlayIconView, @NonNull TextView storyToggleOverlayView,
      @NonNull TextView storyToggleView, @NonNull TextView storyView,
      @NonNull LinearLayout temperatureGroup, @NonNull TextView temperatureView,
      @NonNull LinearLayout timeInfoRow, @NonNull TextView timeRangeView,
      @NonNull TextView totalDurationValue, @NonNull TextView trackNameView,
      @NonNull TextView userNameView, @NonNull LinearLayout weatherRow) {
    // Each assignment only stores a reference, so construction has no side effects on the views
    // themselves.
    this.rootView = rootView;
    this.activityBlock = activityBlock;
    this.activityIdRow = activityIdRow;
    this.activityIdView = activityIdView;
    this.activityMetaRow = activityMetaRow;
    this.activityShareView = activityShareView;
    this.activityTypeView = activityTypeView;
    this.addFootprintView = addFootprintView;
    this.altitudeCard = altitudeCard;
    this.altitudeChart = altitudeChart;
    this.altitudeStatMaxValue = altitudeStatMaxValue;
    this.altitudeStatMinValue = altitudeStatMinValue;
    this.ascentValue = ascentValue;
    this.avatarView = avatarView;
    this.avgSpeedValue = avgSpeedValue;
    this.climbBarClimbFill = climbBarClimbFill;
    this.climbBarClimbKm = climbBarClimbKm;
    this.climbBarClimbPercent = climbBarClimbPercent;
    this.climbBarClimbTrack = climbBarClimbTrack;
    this.climbBarDescentFill = climbBarDescentFill;
    this.climbBarDescentKm = climbBarDescentKm;
    this.climbBarDescentPercent = climbBarDescentPercent;
    this.climbBarDescentTrack = climbBarDescentTrack;
    this.climbBarFlatFill = climbBarFlatFill;
    this.climbBarFlatKm = climbBarFlatKm;
    this.climbBarFlatPercent = climbBarFlatPercent;
    this.climbBarFlatTrack = climbBarFlatTrack;
    this.climbCard = climbCard;
    this.climbContent = climbContent;
    this.climbPanelAscentValue = climbPanelAscentValue;
    this.climbPanelDescentValue = climbPanelDescentValue;
    this.climbRingView = climbRingView;
    this.climbToggle = climbToggle;
    this.climbToggleContainer = climbToggleContainer;
    this.climbToggleIconView = climbToggleIconView;
    this.descentValue = descentValue;
    this.difficultyIconView = difficultyIconView;
    this.difficultyRow = difficultyRow;
    this.difficultyView = difficultyView;
    this.distanceSection = distanceSection;
    this.distanceValueView = distanceValueView;
    this.dragHandleView = dragHandleView;
    this.editButton = editButton;
    this.fastestSpeedValue = fastestSpeedValue;
    this.footprintCountView = footprintCountView;
    this.footprintInfoRow = footprintInfoRow;
    this.footprintsContainer = footprintsContainer;
    this.footprintsEmptyView = footprintsEmptyView;
    this.footprintsSection = footprintsSection;
    this.headerInfoRow = headerInfoRow;
    this.headerSection = headerSection;
    this.humidityGroup = humidityGroup;
    this.humidityView = humidityView;
    this.loadMoreFootprintsView = loadMoreFootprintsView;
    this.locationInfoRow = locationInfoRow;
    this.locationSummaryView = locationSummaryView;
    this.maxAltitudeValue = maxAltitudeValue;
    this.maxSpeedValue = maxSpeedValue;
    this.moveAvgSpeedValue = moveAvgSpeedValue;
    this.moveDurationValue = moveDurationValue;
    this.movingSpeedValue = movingSpeedValue;
    this.nestedScrollView = nestedScrollView;
    this.noMoreFootprintsView = noMoreFootprintsView;
    this.paceAvgValue = paceAvgValue;
    this.paceContainer = paceContainer;
    this.paceFastestValue = paceFastestValue;
    this.paceSection = paceSection;
    this.platformDividerView = platformDividerView;
    this.platformLogoView = platformLogoView;
    this.platformView = platformView;
    this.restDurationValue = restDurationValue;
    this.segmentSectionTitle = segmentSectionTitle;
    this.segmentTableContainer = segmentTableContainer;
    this.segmentTableHeader = segmentTableHeader;
    this.speedCard = speedCard;
    this.speedChart = speedChart;
    this.speedContent = speedContent;
    this.speedHeader = speedHeader;
    this.speedToggle = speedToggle;
    this.speedToggleContainer = speedToggleContainer;
    this.speedToggleIconView = speedToggleIconView;
    this.speedTotalDurationValue = speedTotalDurationValue;
    this.statsSection = statsSection;
    this.storyBottomSpacer = storyBottomSpacer;
    this.storyCard = storyCard;
    this.storyToggleContainer = storyToggleContainer;
    this.storyToggleIconView = storyToggleIconView;
    this.storyToggleOverlayContainer = storyToggleOverlayContainer;
    this.storyToggleOverlayIconView = storyToggleOverlayIconView;
    this.storyToggleOverlayView = storyToggleOverlayView;
    this.storyToggleView = storyToggleView;
    this.storyView = storyView;
    this.temperatureGroup = temperatureGroup;
    this.temperatureView = temperatureView;
    this.timeInfoRow = timeInfoRow;
    this.timeRangeView = timeRangeView;
    this.totalDurationValue = totalDurationValue;
    this.trackNameView = trackNameView;
    this.userNameView = userNameView;
    this.weatherRow = weatherRow;
  }

  /**
   * This narrows the ViewBinding return type from View to LockableNestedScrollView, so callers can
   * use the scroll view's own methods without a cast. It returns the same object as
   * nestedScrollView.
   */
  @Override
  @NonNull
  public LockableNestedScrollView getRoot() {
    return rootView;
  }

  /**
   * This overload inflates without a container, leaving attachment and layout parameters entirely
   * to the caller.
   */
  @NonNull
  public static FragmentTripDetailNativeStats2Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to build layout params for, so layout_
    // attributes on the layout's root element are not applied. The parent that later receives the
    // view decides them.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With true and a null parent, the addView
   * call below throws a NullPointerException after inflation has already happened.
   */
  @NonNull
  public static FragmentTripDetailNativeStats2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always passed as false, so the inflater uses parent only to build matching
    // LayoutParams and returns the layout's own root. With attachment passed as true,
    // LayoutInflater would return the parent instead, and bind would then run on the wrong view.
    View root = inflater.inflate(R.layout.fragment_trip_detail_native_stats2, parent, false);
    // The root is added to the parent before bind runs. If a required view is missing, bind still
    // throws, but the root has already been attached to parent by that point.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so the checks in bind apply to every inflated instance.
    return bind(root);
  }

  /**
   * This method works on any already inflated tree, such as one a fragment inflated itself. It
   * needs every id below to be present under rootView, and rootView to be a
   * LockableNestedScrollView. Which of these failures appears first depends on lookup order: a
   * missing earlier id throws before the root cast is ever reached.
   */
  @NonNull
  public static FragmentTripDetailNativeStats2Binding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Any break in this labeled block jumps past the return to the error path after it. That code
    // therefore runs only when a lookup failed, and id then holds the failing lookup's id.
    missingId: {
      // Ids are checked in alphabetical order of the field names, and only the first missing one
      // is reported. For example, if both altitudeCard and weatherRow are absent, the message
      // names altitudeCard and weatherRow is never searched.
      id = R.id.activityBlock;
      // The lookup returns null when the id is not found, instead of throwing. The result type is
      // taken from the variable, so a view of a different class under this id throws
      // ClassCastException here rather than reaching the missing-view message.
      LinearLayout activityBlock = ViewBindings.findChildViewById(rootView, id);
      // Leaving here skips every later lookup, so none of the views after this one are searched.
      if (activityBlock == null) {
        break missingId;
      }

      id = R.id.activityIdRow;
      LinearLayout activityIdRow = ViewBindings.findChildViewById(rootView, id);
      if (activityIdRow == null) {
        break missingId;
      }

      id = R.id.activityIdView;
      TextView activityIdView = ViewBindings.findChildViewById(rootView, id);
      if (activityIdView == null) {
        break missingId;
      }

      id = R.id.activityMetaRow;
      LinearLayout activityMetaRow = ViewBindings.findChildViewById(rootView, id);
      if (activityMetaRow == null) {
        break missingId;
      }

      id = R.id.activityShareView;
      ImageView activityShareView = ViewBindings.findChildViewById(rootView, id);
      if (activityShareView == null) {
        break missingId;
      }

      id = R.id.activityTypeView;
      TextView activityTypeView = ViewBindings.findChildViewById(rootView, id);
      if (activityTypeView == null) {
        break missingId;
      }

      id = R.id.addFootprintView;
      TextView addFootprintView = ViewBindings.findChildViewById(rootView, id);
      if (addFootprintView == null) {
        break missingId;
      }

      id = R.id.altitudeCard;
      LinearLayout altitudeCard = ViewBindings.findChildViewById(rootView, id);
      if (altitudeCard == null) {
        break missingId;
      }

      id = R.id.altitudeChart;
      LineChart altitudeChart = ViewBindings.findChildViewById(rootView, id);
      if (altitudeChart == null) {
        break missingId;
      }

      id = R.id.altitudeStatMaxValue;
      TextView altitudeStatMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (altitudeStatMaxValue == null) {
        break missingId;
      }

      id = R.id.altitudeStatMinValue;
      TextView altitudeStatMinValue = ViewBindings.findChildViewById(rootView, id);
      if (altitudeStatMinValue == null) {
        break missingId;
      }

      id = R.id.ascentValue;
      TextView ascentValue = ViewBindings.findChildViewById(rootView, id);
      if (ascentValue == null) {
        break missingId;
      }

      id = R.id.avatarView;
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.avgSpeedValue;
      TextView avgSpeedValue = ViewBindings.findChildViewById(rootView, id);
      if (avgSpeedValue == null) {
        break missingId;
      }

      // The variable is a plain View, so any view class under this id passes; only a missing id
      // fails.
      id = R.id.climbBarClimbFill;
      View climbBarClimbFill = ViewBindings.findChildViewById(rootView, id);
      if (climbBarClimbFill == null) {
        break missingId;
      }

      id = R.id.climbBarClimbKm;
      TextView climbBarClimbKm = ViewBindings.findChildViewById(rootView, id);
      if (climbBarClimbKm == null) {
        break missingId;
      }

      id = R.id.climbBarClimbPercent;
      TextView climbBarClimbPercent = ViewBindings.findChildViewById(rootView, id);
      if (climbBarClimbPercent == null) {
        break missingId;
      }

      id = R.id.climbBarClimbTrack;
      FrameLayout climbBarClimbTrack = ViewBindings.findChildViewById(rootView, id);
      if (climbBarClimbTrack == null) {
        break missingId;
      }

      id = R.id.climbBarDescentFill;
      View climbBarDescentFill = ViewBindings.findChildViewById(rootView, id);
      if (climbBarDescentFill == null) {
        break missingId;
      }

      id = R.id.climbBarDescentKm;
      TextView climbBarDescentKm = ViewBindings.findChildViewById(rootView, id);
      if (climbBarDescentKm == null) {
        break missingId;
      }

      id = R.id.climbBarDescentPercent;
      TextView climbBarDescentPercent = ViewBindings.findChildViewById(rootView, id);
      if (climbBarDescentPercent == null) {
        break missingId;
      }

      id = R.id.climbBarDescentTrack;
      FrameLayout climbBarDescentTrack = ViewBindings.findChildViewById(rootView, id);
      if (climbBarDescentTrack == null) {
        break missingId;
      }

      id = R.id.climbBarFlatFill;
      View climbBarFlatFill = ViewBindings.findChildViewById(rootView, id);
      if (climbBarFlatFill == null) {
        break missingId;
      }

      id = R.id.climbBarFlatKm;
      TextView climbBarFlatKm = ViewBindings.findChildViewById(rootView, id);
      if (climbBarFlatKm == null) {
        break missingId;
      }

      id = R.id.climbBarFlatPercent;
      TextView climbBarFlatPercent = ViewBindings.findChildViewById(rootView, id);
      if (climbBarFlatPercent == null) {
        break missingId;
      }

      id = R.id.climbBarFlatTrack;
      FrameLayout climbBarFlatTrack = ViewBindings.findChildViewById(rootView, id);
      if (climbBarFlatTrack == null) {
        break missingId;
      }

      id = R.id.climbCard;
      LinearLayout climbCard = ViewBindings.findChildViewById(rootView, id);
      if (climbCard == null) {
        break missingId;
      }

      id = R.id.climbContent;
      LinearLayout climbContent = ViewBindings.findChildViewById(rootView, id);
      if (climbContent == null) {
        break missingId;
      }

      id = R.id.climbPanelAscentValue;
      TextView climbPanelAscentValue = ViewBindings.findChildViewById(rootView, id);
      if (climbPanelAscentValue == null) {
        break missingId;
      }

      id = R.id.climbPanelDescentValue;
      TextView climbPanelDescentValue = ViewBindings.findChildViewById(rootView, id);
      if (climbPanelDescentValue == null) {
        break missingId;
      }

      // The custom ring view must be exactly this class or a subclass, or the assignment throws
      // ClassCastException before the null check runs.
      id = R.id.climbRingView;
      TripDetailClimbRingView climbRingView = ViewBindings.findChildViewById(rootView, id);
      if (climbRingView == null) {
        break missingId;
      }

      id = R.id.climbToggle;
      TextView climbToggle = ViewBindings.findChildViewById(rootView, id);
      if (climbToggle == null) {
        break missingId;
      }

      id = R.id.climbToggleContainer;
      LinearLayout climbToggleContainer = ViewBindings.findChildViewById(rootView, id);
      if (climbToggleContainer == null) {
        break missingId;
      }

      id = R.id.climbToggleIconView;
      ImageView climbToggleIconView = ViewBindings.findChildViewById(rootView, id);
      if (climbToggleIconView == null) {
        break missingId;
      }

      id = R.id.descentValue;
      TextView descentValue = ViewBindings.findChildViewById(rootView, id);
      if (descentValue == null) {
        break missingId;
      }

      id = R.id.difficultyIconView;
      ImageView difficultyIconView = ViewBindings.findChildViewById(rootView, id);
      if (difficultyIconView == null) {
        break missingId;
      }

      id = R.id.difficultyRow;
      LinearLayout difficultyRow = ViewBindings.findChildViewById(rootView, id);
      if (difficultyRow == null) {
        break missingId;
      }

      id = R.id.difficultyView;
      TextView difficultyView = ViewBindings.findChildViewById(rootView, id);
      if (difficultyView == null) {
        break missingId;
      }

      id = R.id.distanceSection;
      LinearLayout distanceSection = ViewBindings.findChildViewById(rootView, id);
      if (distanceSection == null) {
        break missingId;
      }

      id = R.id.distanceValueView;
      TextView distanceValueView = ViewBindings.findChildViewById(rootView, id);
      if (distanceValueView == null) {
        break missingId;
      }

      // This is another plain View lookup, so only absence of the id can fail it.
      id = R.id.dragHandleView;
      View dragHandleView = ViewBindings.findChildViewById(rootView, id);
      if (dragHandleView == null) {
        break missingId;
      }

      id = R.id.editButton;
      LinearLayout editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.fastestSpeedValue;
      TextView fastestSpeedValue = ViewBindings.findChildViewById(rootView, id);
      if (fastestSpeedValue == null) {
        break missingId;
      }

      id = R.id.footprintCountView;
      TextView footprintCountView = ViewBindings.findChildViewById(rootView, id);
      if (footprintCountView == null) {
        break missingId;
      }

      id = R.id.footprintInfoRow;
      LinearLayout footprintInfoRow = ViewBindings.findChildViewById(rootView, id);
      if (footprintInfoRow == null) {
        break missingId;
      }

      id = R.id.footprintsContainer;
      LinearLayout footprintsContainer = ViewBindings.findChildViewById(rootView, id);
      if (footprintsContainer == null) {
        break missingId;
      }

      id = R.id.footprintsEmptyView;
      LinearLayout footprintsEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (footprintsEmptyView == null) {
        break missingId;
      }

      id = R.id.footprintsSection;
      LinearLayout footprintsSection = ViewBindings.findChildViewById(rootView, id);
      if (footprintsSection == null) {
        break missingId;
      }

      id = R.id.headerInfoRow;
      LinearLayout headerInfoRow = ViewBindings.findChildViewById(rootView, id);
      if (headerInfoRow == null) {
        break missingId;
      }

      id = R.id.headerSection;
      LinearLayout headerSection = ViewBindings.findChildViewById(rootView, id);
      if (headerSection == null) {
        break missingId;
      }

      id = R.id.humidityGroup;
      LinearLayout humidityGroup = ViewBindings.findChildViewById(rootView, id);
      if (humidityGroup == null) {
        break missingId;
      }

      id = R.id.humidityView;
      TextView humidityView = ViewBindings.findChildViewById(rootView, id);
      if (humidityView == null) {
        break missingId;
      }

      id = R.id.loadMoreFootprintsView;
      TextView loadMoreFootprintsView = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreFootprintsView == null) {
        break missingId;
      }

      id = R.id.locationInfoRow;
      LinearLayout locationInfoRow = ViewBindings.findChildViewById(rootView, id);
      if (locationInfoRow == null) {
        break missingId;
      }

      id = R.id.locationSummaryView;
      TextView locationSummaryView = ViewBindings.findChildViewById(rootView, id);
      if (locationSummaryView == null) {
        break missingId;
      }

      id = R.id.maxAltitudeValue;
      TextView maxAltitudeValue = ViewBindings.findChildViewById(rootView, id);
      if (maxAltitudeValue == null) {
        break missingId;
      }

      id = R.id.maxSpeedValue;
      TextView maxSpeedValue = ViewBindings.findChildViewById(rootView, id);
      if (maxSpeedValue == null) {
        break missingId;
      }

      id = R.id.moveAvgSpeedValue;
      TextView moveAvgSpeedValue = ViewBindings.findChildViewById(rootView, id);
      if (moveAvgSpeedValue == null) {
        break missingId;
      }

      id = R.id.moveDurationValue;
      TextView moveDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (moveDurationValue == null) {
        break missingId;
      }

      id = R.id.movingSpeedValue;
      TextView movingSpeedValue = ViewBindings.findChildViewById(rootView, id);
      if (movingSpeedValue == null) {
        break missingId;
      }

      // The root is taken as is rather than searched for, and this cast is the only check that it
      // has the expected class. It throws ClassCastException otherwise. No break can happen at
      // this step, so the id left over from movingSpeedValue is never reported for it.
      LockableNestedScrollView nestedScrollView = (LockableNestedScrollView) rootView;

      // The id lookups resume after the root cast and continue in alphabetical order from here to
      // the end.
      id = R.id.noMoreFootprintsView;
      TextView noMoreFootprintsView = ViewBindings.findChildViewById(rootView, id);
      if (noMoreFootprintsView == null) {
        break missingId;
      }

      id = R.id.paceAvgValue;
      TextView paceAvgValue = ViewBindings.findChildViewById(rootView, id);
      if (paceAvgValue == null) {
        break missingId;
      }

      id = R.id.paceContainer;
      LinearLayout paceContainer = ViewBindings.findChildViewById(rootView, id);
      if (paceContainer == null) {
        break missingId;
      }

      id = R.id.paceFastestValue;
      TextView paceFastestValue = ViewBindings.findChildViewById(rootView, id);
      if (paceFastestValue == null) {
        break missingId;
      }

      id = R.id.paceSection;
      LinearLayout paceSection = ViewBindings.findChildViewById(rootView, id);
      if (paceSection == null) {
        break missingId;
      }

      id = R.id.platformDividerView;
      ImageView platformDividerView = ViewBindings.findChildViewById(rootView, id);
      if (platformDividerView == null) {
        break missingId;
      }

      id = R.id.platformLogoView;
      ImageView platformLogoView = ViewBindings.findChildViewById(rootView, id);
      if (platformLogoView == null) {
        break missingId;
      }

      id = R.id.platformView;
      TextView platformView = ViewBindings.findChildViewById(rootView, id);
      if (platformView == null) {
        break missingId;
      }

      id = R.id.restDurationValue;
      TextView restDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (restDurationValue == null) {
        break missingId;
      }

      id = R.id.segmentSectionTitle;
      TextView segmentSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (segmentSectionTitle == null) {
        break missingId;
      }

      id = R.id.segmentTableContainer;
      LinearLayout segmentTableContainer = ViewBindings.findChildViewById(rootView, id);
      if (segmentTableContainer == null) {
        break missingId;
      }

      id = R.id.segmentTableHeader;
      LinearLayout segmentTableHeader = ViewBindings.findChildViewById(rootView, id);
      if (segmentTableHeader == null) {
        break missingId;
      }

      id = R.id.speedCard;
      LinearLayout speedCard = ViewBindings.findChildViewById(rootView, id);
      if (speedCard == null) {
        break missingId;
      }

      // This second chart lookup follows the same rule as altitudeChart: a missing id breaks out,
      // and a wrong class throws ClassCastException.
      id = R.id.speedChart;
      LineChart speedChart = ViewBindings.findChildViewById(rootView, id);
      if (speedChart == null) {
        break missingId;
      }

      id = R.id.speedContent;
      LinearLayout speedContent = ViewBindings.findChildViewById(rootView, id);
      if (speedContent == null) {
        break missingId;
      }

      id = R.id.speedHeader;
      LinearLayout speedHeader = ViewBindings.findChildViewById(rootView, id);
      if (speedHeader == null) {
        break missingId;
      }

      id = R.id.speedToggle;
      TextView speedToggle = ViewBindings.findChildViewById(rootView, id);
      if (speedToggle == null) {
        break missingId;
      }

      id = R.id.speedToggleContainer;
      LinearLayout speedToggleContainer = ViewBindings.findChildViewById(rootView, id);
      if (speedToggleContainer == null) {
        break missingId;
      }

      id = R.id.speedToggleIconView;
      ImageView speedToggleIconView = ViewBindings.findChildViewById(rootView, id);
      if (speedToggleIconView == null) {
        break missingId;
      }

      id = R.id.speedTotalDurationValue;
      TextView speedTotalDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (speedTotalDurationValue == null) {
        break missingId;
      }

      id = R.id.statsSection;
      LinearLayout statsSection = ViewBindings.findChildViewById(rootView, id);
      if (statsSection == null) {
        break missingId;
      }

      // This spacer is a plain View, so only a missing id can fail this lookup.
      id = R.id.storyBottomSpacer;
      View storyBottomSpacer = ViewBindings.findChildViewById(rootView, id);
      if (storyBottomSpacer == null) {
        break missingId;
      }

      id = R.id.storyCard;
      LinearLayout storyCard = ViewBindings.findChildViewById(rootView, id);
      if (storyCard == null) {
        break missingId;
      }

      id = R.id.storyToggleContainer;
      LinearLayout storyToggleContainer = ViewBindings.findChildViewById(rootView, id);
      if (storyToggleContainer == null) {
        break missingId;
      }

      id = R.id.storyToggleIconView;
      ImageView storyToggleIconView = ViewBindings.findChildViewById(rootView, id);
      if (storyToggleIconView == null) {
        break missingId;
      }

      // The overlay views are looked up separately from the non-overlay story toggle views above,
      // and each one can fail on its own.
      id = R.id.storyToggleOverlayContainer;
      LinearLayout storyToggleOverlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (storyToggleOverlayContainer == null) {
        break missingId;
      }

      id = R.id.storyToggleOverlayIconView;
      ImageView storyToggleOverlayIconView = ViewBindings.findChildViewById(rootView, id);
      if (storyToggleOverlayIconView == null) {
        break missingId;
      }

      id = R.id.storyToggleOverlayView;
      TextView storyToggleOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (storyToggleOverlayView == null) {
        break missingId;
      }

      id = R.id.storyToggleView;
      TextView storyToggleView = ViewBindings.findChildViewById(rootView, id);
      if (storyToggleView == null) {
        break missingId;
      }

      id = R.id.storyView;
      TextView storyView = ViewBindings.findChildViewById(rootView, id);
      if (storyView == null) {
        break missingId;
      }

      id = R.id.temperatureGroup;
      LinearLayout temperatureGroup = ViewBindings.findChildViewById(rootView, id);
      if (temperatureGroup == null) {
        break missingId;
      }

      id = R.id.temperatureView;
      TextView temperatureView = ViewBindings.findChildViewById(rootView, id);
      if (temperatureView == null) {
        break missingId;
      }

      id = R.id.timeInfoRow;
      LinearLayout timeInfoRow = ViewBindings.findChildViewById(rootView, id);
      if (timeInfoRow == null) {
        break missingId;
      }

      id = R.id.timeRangeView;
      TextView timeRangeView = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeView == null) {
        break missingId;
      }

      id = R.id.totalDurationValue;
      TextView totalDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (totalDurationValue == null) {
        break missingId;
      }

      id = R.id.trackNameView;
      TextView trackNameView = ViewBindings.findChildViewById(rootView, id);
      if (trackNameView == null) {
        break missingId;
      }

      id = R.id.userNameView;
      TextView userNameView = ViewBindings.findChildViewById(rootView, id);
      if (userNameView == null) {
        break missingId;
      }

      // This is the last lookup. Passing its check means every required view was found and the
      // root cast succeeded.
      id = R.id.weatherRow;
      LinearLayout weatherRow = ViewBindings.findChildViewById(rootView, id);
      if (weatherRow == null) {
        break missingId;
      }

      // The root is cast again for the first argument, and the already cast nestedScrollView is
      // passed later, so both fields point at the same object. Arguments must follow the
      // constructor's parameter order exactly.
      return new FragmentTripDetailNativeStats2Binding((LockableNestedScrollView) rootView,
          activityBlock, activityIdRow, activityIdView, activityMetaRow, activityShareView,
          activityTypeView, addFootprintView, altitudeCard, altitudeChart, altitudeStatMaxValue,
          altitudeStatMinValue, ascentValue, avatarView, avgSpeedValue, climbBarClimbFill,
          climbBarClimbKm, climbBarClimbPercent, climbBarClimbTrack, climbBarDescentFill,
          climbBarDescentKm, climbBarDescentPercent, climbBarDescentTrack, climbBarFlatFill,
          climbBarFlatKm, climbBarFlatPercent, climbBarFlatTrack, climbCard, climbContent,
          climbPanelAscentValue, climbPanelDescentValue, climbRingView, climbToggle,
          climbToggleContainer, climbToggleIconView, descentValue, difficultyIconView,
          difficultyRow, difficultyView, distanceSection, distanceValueView, dragHandleView,
          editButton, fastestSpeedValue, footprintCountView, footprintInfoRow, footprintsContainer,
          footprintsEmptyView, footprintsSection, headerInfoRow, headerSection, humidityGroup,
          humidityView, loadMoreFootprintsView, locationInfoRow, locationSummaryView,
          maxAltitudeValue, maxSpeedValue, moveAvgSpeedValue, moveDurationValue, movingSpeedValue,
          nestedScrollView, noMoreFootprintsView, paceAvgValue, paceContainer, paceFastestValue,
          paceSection, platformDividerView, platformLogoView, platformView, restDurationValue,
          segmentSectionTitle, segmentTableContainer, segmentTableHeader, speedCard, speedChart,
          speedContent, speedHeader, speedToggle, speedToggleContainer, speedToggleIconView,
          speedTotalDurationValue, statsSection, storyBottomSpacer, storyCard,
          storyToggleContainer, storyToggleIconView, storyToggleOverlayContainer,
          storyToggleOverlayIconView, storyToggleOverlayView, storyToggleView, storyView,
          temperatureGroup, temperatureView, timeInfoRow, timeRangeView, totalDurationValue,
          trackNameView, userNameView, weatherRow);
    }
    // This line is reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form; for a missing weatherRow, the name ends in id/weatherRow. The call
    // itself throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a partly filled binding. The exception type is
    // NullPointerException, so handlers catching a resource-specific exception will not see it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
