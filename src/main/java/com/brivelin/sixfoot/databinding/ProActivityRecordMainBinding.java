/*
 * Binds pro_activity_record_main: it inflates or wraps the root LinearLayout and looks up nine
 * required child views by id, covering the measure-trip controls, a tab strip and a pager. bind
 * checks each view in a fixed order. It either returns a binding holding all nine or throws as
 * soon as one is absent. The references are final, so a binding reflects the view tree as it was
 * when bind ran.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfootPro.ui.FixViewPager;

public final class ProActivityRecordMainBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final IconFontTextView btnCloseMeasureTrip;

  @NonNull
  public final IconFontTextView btnColorMeasureTrip;

  @NonNull
  public final Button btnSaveMeasureTrip;

  @NonNull
  public final ImageButton btnUndoMeasureTrip;

  @NonNull
  public final FrameLayout frameMeasureTripTitle;

  @NonNull
  public final FrameLayout llMeasureTrip;

  @NonNull
  public final TabLayout pagerTabStrip;

  @NonNull
  public final TextView tvMeasureDistance;

  @NonNull
  public final FixViewPager viewPager;

  /**
   * Takes views that bind has already resolved and does no checks of its own, so calling it
   * directly bypasses the missing-view error.
   */
  public ProActivityRecordMainBinding(@NonNull LinearLayout root,
      @NonNull IconFontTextView btnCloseMeasureTrip, @NonNull IconFontTextView btnColorMeasureTrip,
      @NonNull Button btnSaveMeasureTrip, @NonNull ImageButton btnUndoMeasureTrip,
      @NonNull FrameLayout frameMeasureTripTitle, @NonNull FrameLayout llMeasureTrip,
      @NonNull TabLayout pagerTabStrip, @NonNull TextView tvMeasureDistance,
      @NonNull FixViewPager viewPager) {
    this.root = root;
    this.btnCloseMeasureTrip = btnCloseMeasureTrip;
    this.btnColorMeasureTrip = btnColorMeasureTrip;
    this.btnSaveMeasureTrip = btnSaveMeasureTrip;
    this.btnUndoMeasureTrip = btnUndoMeasureTrip;
    this.frameMeasureTripTitle = frameMeasureTripTitle;
    this.llMeasureTrip = llMeasureTrip;
    this.pagerTabStrip = pagerTabStrip;
    this.tvMeasureDistance = tvMeasureDistance;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProActivityRecordMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProActivityRecordMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent's layout params apply, then attaches manually;
    // attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.pro_activity_record_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProActivityRecordMainBinding bind(@NonNull View rootView) {
    // id always holds the id of the last lookup attempted, so after a break it names the missing
    // view.
    int id;
    // Labelled block: any break skips the return and drops to the error path below.
    missingId: {
      id = R.id.btnCloseMeasureTrip;
      // The search covers the views under rootView. A view with the right id but the wrong type
      // fails the assignment with ClassCastException, not the missing-view error.
      IconFontTextView btnCloseMeasureTrip = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseMeasureTrip == null) {
        break missingId;
      }

      id = R.id.btnColorMeasureTrip;
      IconFontTextView btnColorMeasureTrip = ViewBindings.findChildViewById(rootView, id);
      if (btnColorMeasureTrip == null) {
        break missingId;
      }

      id = R.id.btnSaveMeasureTrip;
      Button btnSaveMeasureTrip = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveMeasureTrip == null) {
        break missingId;
      }

      id = R.id.btnUndoMeasureTrip;
      ImageButton btnUndoMeasureTrip = ViewBindings.findChildViewById(rootView, id);
      if (btnUndoMeasureTrip == null) {
        break missingId;
      }

      id = R.id.frameMeasureTripTitle;
      FrameLayout frameMeasureTripTitle = ViewBindings.findChildViewById(rootView, id);
      if (frameMeasureTripTitle == null) {
        break missingId;
      }

      id = R.id.llMeasureTrip;
      FrameLayout llMeasureTrip = ViewBindings.findChildViewById(rootView, id);
      if (llMeasureTrip == null) {
        break missingId;
      }

      id = R.id.pagerTabStrip;
      TabLayout pagerTabStrip = ViewBindings.findChildViewById(rootView, id);
      if (pagerTabStrip == null) {
        break missingId;
      }

      id = R.id.tvMeasureDistance;
      TextView tvMeasureDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvMeasureDistance == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // The pager is the last check; control reaches the return only when all nine lookups
      // succeed.
      FixViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Casting rootView assumes the layout root is a LinearLayout.
      return new ProActivityRecordMainBinding((LinearLayout) rootView, btnCloseMeasureTrip,
          btnColorMeasureTrip, btnSaveMeasureTrip, btnUndoMeasureTrip, frameMeasureTripTitle,
          llMeasureTrip, pagerTabStrip, tvMeasureDistance, viewPager);
    }
    // For example, if tvMeasureDistance is absent, the seven lookups before it succeed, id equals
    // R.id.tvMeasureDistance at the break, and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The same exception type is thrown whichever view is missing; only the message identifies
    // which one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
