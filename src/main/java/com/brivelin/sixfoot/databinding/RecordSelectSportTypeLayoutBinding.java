/*
 * Holds typed references to the record_select_sport_type_layout layout: a close button and nine
 * items (climb, cycle, drive, offLoad, onFoot, other, run, ski, trip), each with a LinearLayout,
 * an ImageView icon and a TextView label. Both inflate overloads end in bind, which looks up all
 * 28 child views by id in a fixed order and builds the binding only if every one is present.
 * Otherwise it throws a NullPointerException naming the first id that was not found. The fields
 * are final and set once, so a binding keeps the views of one inflated tree for its whole life.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

/**
 * Binding for R.layout.record_select_sport_type_layout: one item (icon and label) per sport type.
 */
public final class RecordSelectSportTypeLayoutBinding implements ViewBinding {
  /**
   * getRoot returns this view. The other 28 fields all come from searching under it in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each of the nine types has three fields named <type>Icon, <type>Item and <type>Label, and bind
   * looks them up in that icon, item, label order.
   */
  @NonNull
  public final ImageView climbIcon;

  @NonNull
  public final LinearLayout climbItem;

  @NonNull
  public final TextView climbLabel;

  /**
   * This is the only view not tied to a type. It sits between the climb and cycle fields because
   * fields and lookups run in alphabetical order of id.
   */
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView cycleIcon;

  @NonNull
  public final LinearLayout cycleItem;

  @NonNull
  public final TextView cycleLabel;

  @NonNull
  public final ImageView driveIcon;

  @NonNull
  public final LinearLayout driveItem;

  @NonNull
  public final TextView driveLabel;

  @NonNull
  public final ImageView offLoadIcon;

  @NonNull
  public final LinearLayout offLoadItem;

  @NonNull
  public final TextView offLoadLabel;

  @NonNull
  public final ImageView onFootIcon;

  @NonNull
  public final LinearLayout onFootItem;

  @NonNull
  public final TextView onFootLabel;

  @NonNull
  public final ImageView otherIcon;

  @NonNull
  public final LinearLayout otherItem;

  @NonNull
  public final TextView otherLabel;

  @NonNull
  public final ImageView runIcon;

  @NonNull
  public final LinearLayout runItem;

  @NonNull
  public final TextView runLabel;

  @NonNull
  public final ImageView skiIcon;

  @NonNull
  public final LinearLayout skiItem;

  @NonNull
  public final TextView skiLabel;

  @NonNull
  public final ImageView tripIcon;

  @NonNull
  public final LinearLayout tripItem;

  @NonNull
  public final TextView tripLabel;

  /**
   * Private: only bind calls it, after each of the 28 views was found, so no field is ever null.
   * Adding a view to the layout means adding a field, a parameter here, a lookup in bind and an
   * argument in the call at the end of bind.
   */
  private RecordSelectSportTypeLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView climbIcon,
      @NonNull LinearLayout climbItem,
      @NonNull TextView climbLabel,
      @NonNull ImageView closeButton,
      @NonNull ImageView cycleIcon,
      @NonNull LinearLayout cycleItem,
      @NonNull TextView cycleLabel,
      @NonNull ImageView driveIcon,
      @NonNull LinearLayout driveItem,
      @NonNull TextView driveLabel,
      @NonNull ImageView offLoadIcon,
      @NonNull LinearLayout offLoadItem,
      @NonNull TextView offLoadLabel,
      @NonNull ImageView onFootIcon,
      @NonNull LinearLayout onFootItem,
      @NonNull TextView onFootLabel,
      @NonNull ImageView otherIcon,
      @NonNull LinearLayout otherItem,
      @NonNull TextView otherLabel,
      @NonNull ImageView runIcon,
      @NonNull LinearLayout runItem,
      @NonNull TextView runLabel,
      @NonNull ImageView skiIcon,
      @NonNull LinearLayout skiItem,
      @NonNull TextView skiLabel,
      @NonNull ImageView tripIcon,
      @NonNull LinearLayout tripItem,
      @NonNull TextView tripLabel) {
    this.rootView = rootView;
    this.climbIcon = climbIcon;
    this.climbItem = climbItem;
    this.climbLabel = climbLabel;
    this.closeButton = closeButton;
    this.cycleIcon = cycleIcon;
    this.cycleItem = cycleItem;
    this.cycleLabel = cycleLabel;
    this.driveIcon = driveIcon;
    this.driveItem = driveItem;
    this.driveLabel = driveLabel;
    this.offLoadIcon = offLoadIcon;
    this.offLoadItem = offLoadItem;
    this.offLoadLabel = offLoadLabel;
    this.onFootIcon = onFootIcon;
    this.onFootItem = onFootItem;
    this.onFootLabel = onFootLabel;
    this.otherIcon = otherIcon;
    this.otherItem = otherItem;
    this.otherLabel = otherLabel;
    this.runIcon = runIcon;
    this.runItem = runItem;
    this.runLabel = runLabel;
    this.skiIcon = skiIcon;
    this.skiItem = skiItem;
    this.skiLabel = skiLabel;
    this.tripIcon = tripIcon;
    this.tripItem = tripItem;
    this.tripLabel = tripLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordSelectSportTypeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout params declared on the root in XML are not applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordSelectSportTypeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // it. The addView call below does the attaching only when attachToParent is true, and it
    // throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.record_select_sport_type_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a view is missing the exception comes after the root was
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static RecordSelectSportTypeLayoutBinding bind(@NonNull View rootView) {
    // id is assigned before every lookup, so after a break it still holds the id whose lookup
    // returned null, and the code after the labeled block turns it into a resource name.
    int id;
    // Leaving this labeled block with break is the single failure path, and the return at its end
    // is the single success path.
    missingId: {
      id = R.id.climbIcon;
      // The generic result is cast to the declared type on assignment, so a view of another class
      // with this id throws ClassCastException instead of giving null.
      ImageView climbIcon = ViewBindings.findChildViewById(rootView, id);
      if (climbIcon == null) {
        break missingId;
      }

      id = R.id.climbItem;
      LinearLayout climbItem = ViewBindings.findChildViewById(rootView, id);
      if (climbItem == null) {
        break missingId;
      }

      id = R.id.climbLabel;
      TextView climbLabel = ViewBindings.findChildViewById(rootView, id);
      if (climbLabel == null) {
        break missingId;
      }

      id = R.id.closeButton;
      // closeButton is checked between climbLabel and cycleIcon, so if it and any later view are
      // both missing, closeButton is the one reported.
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.cycleIcon;
      ImageView cycleIcon = ViewBindings.findChildViewById(rootView, id);
      if (cycleIcon == null) {
        break missingId;
      }

      id = R.id.cycleItem;
      LinearLayout cycleItem = ViewBindings.findChildViewById(rootView, id);
      if (cycleItem == null) {
        break missingId;
      }

      id = R.id.cycleLabel;
      TextView cycleLabel = ViewBindings.findChildViewById(rootView, id);
      if (cycleLabel == null) {
        break missingId;
      }

      id = R.id.driveIcon;
      ImageView driveIcon = ViewBindings.findChildViewById(rootView, id);
      if (driveIcon == null) {
        break missingId;
      }

      id = R.id.driveItem;
      LinearLayout driveItem = ViewBindings.findChildViewById(rootView, id);
      if (driveItem == null) {
        break missingId;
      }

      id = R.id.driveLabel;
      TextView driveLabel = ViewBindings.findChildViewById(rootView, id);
      if (driveLabel == null) {
        break missingId;
      }

      id = R.id.offLoadIcon;
      ImageView offLoadIcon = ViewBindings.findChildViewById(rootView, id);
      if (offLoadIcon == null) {
        break missingId;
      }

      id = R.id.offLoadItem;
      LinearLayout offLoadItem = ViewBindings.findChildViewById(rootView, id);
      if (offLoadItem == null) {
        break missingId;
      }

      id = R.id.offLoadLabel;
      TextView offLoadLabel = ViewBindings.findChildViewById(rootView, id);
      if (offLoadLabel == null) {
        break missingId;
      }

      id = R.id.onFootIcon;
      ImageView onFootIcon = ViewBindings.findChildViewById(rootView, id);
      if (onFootIcon == null) {
        break missingId;
      }

      id = R.id.onFootItem;
      LinearLayout onFootItem = ViewBindings.findChildViewById(rootView, id);
      if (onFootItem == null) {
        break missingId;
      }

      id = R.id.onFootLabel;
      TextView onFootLabel = ViewBindings.findChildViewById(rootView, id);
      if (onFootLabel == null) {
        break missingId;
      }

      id = R.id.otherIcon;
      ImageView otherIcon = ViewBindings.findChildViewById(rootView, id);
      if (otherIcon == null) {
        break missingId;
      }

      id = R.id.otherItem;
      LinearLayout otherItem = ViewBindings.findChildViewById(rootView, id);
      if (otherItem == null) {
        break missingId;
      }

      id = R.id.otherLabel;
      TextView otherLabel = ViewBindings.findChildViewById(rootView, id);
      if (otherLabel == null) {
        break missingId;
      }

      id = R.id.runIcon;
      ImageView runIcon = ViewBindings.findChildViewById(rootView, id);
      if (runIcon == null) {
        break missingId;
      }

      id = R.id.runItem;
      LinearLayout runItem = ViewBindings.findChildViewById(rootView, id);
      if (runItem == null) {
        break missingId;
      }

      id = R.id.runLabel;
      TextView runLabel = ViewBindings.findChildViewById(rootView, id);
      if (runLabel == null) {
        break missingId;
      }

      id = R.id.skiIcon;
      ImageView skiIcon = ViewBindings.findChildViewById(rootView, id);
      if (skiIcon == null) {
        break missingId;
      }

      id = R.id.skiItem;
      LinearLayout skiItem = ViewBindings.findChildViewById(rootView, id);
      if (skiItem == null) {
        break missingId;
      }

      id = R.id.skiLabel;
      TextView skiLabel = ViewBindings.findChildViewById(rootView, id);
      if (skiLabel == null) {
        break missingId;
      }

      id = R.id.tripIcon;
      ImageView tripIcon = ViewBindings.findChildViewById(rootView, id);
      if (tripIcon == null) {
        break missingId;
      }

      id = R.id.tripItem;
      LinearLayout tripItem = ViewBindings.findChildViewById(rootView, id);
      if (tripItem == null) {
        break missingId;
      }

      // This is the last lookup; reaching the return below requires all 28 checks to pass.
      id = R.id.tripLabel;
      TextView tripLabel = ViewBindings.findChildViewById(rootView, id);
      if (tripLabel == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, otherwise it throws ClassCastException.
      // Arguments must follow the constructor's order exactly; since many share a type, a swapped
      // pair would still compile.
      return new RecordSelectSportTypeLayoutBinding((LinearLayout) rootView, climbIcon, climbItem, climbLabel, closeButton, cycleIcon, cycleItem, cycleLabel, driveIcon, driveItem, driveLabel, offLoadIcon, offLoadItem, offLoadLabel, onFootIcon, onFootItem, onFootLabel, otherIcon, otherItem, otherLabel, runIcon, runItem, runLabel, skiIcon, skiItem, skiLabel, tripIcon, tripItem, tripLabel);
    }
    // Example: if runItem and skiLabel are both missing, the checks stop at runItem and id is
    // R.id.runItem. The message is "Missing required view with ID: " followed by a name like
    // "<package>:id/runItem", and skiLabel is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
