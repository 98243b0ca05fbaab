/*
 * Holds direct references to the views of the map-source chooser popup. An instance comes either
 * from inflating the layout or from binding a root that is already inflated. inflate builds the
 * view tree and delegates to bind. bind looks up a card, a cancel button, six radio buttons, two
 * radio groups, a check box and a title, and throws if any of them is absent. Callers then read
 * the public final fields, and nothing is looked up again.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class PopupWindowMapSourceChooserBinding implements ViewBinding {
  /**
   * bind casts the given view to FrameLayout, so a layout whose root has any other type fails with
   * ClassCastException.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final CardView awesomeCard;

  @NonNull
  public final Button btnCancel;

  /**
   * This and the five radio buttons below are all required. bind stops at the first one missing
   * from the tree.
   */
  @NonNull
  public final RadioButton rdoMapAbc;

  @NonNull
  public final RadioButton rdoMapGoogleLand;

  @NonNull
  public final RadioButton rdoMapGoogleSatellite;

  @NonNull
  public final RadioButton rdoMapGoogleStreet;

  @NonNull
  public final RadioButton rdoMapOcm;

  @NonNull
  public final RadioButton rdoMapOsm;

  @NonNull
  public final RadioGroup rgMap1;

  @NonNull
  public final RadioGroup rgMap2;

  /**
   * The field is typed as a CheckBox, so the view with this id in the layout must be assignable to
   * CheckBox, or the lookup's cast fails.
   */
  @NonNull
  public final CheckBox swbDisplayFootprint;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the references as given, with no checks. bind is the path that ensures none of them is
   * null.
   */
  public PopupWindowMapSourceChooserBinding(@NonNull FrameLayout root,
      @NonNull CardView awesomeCard, @NonNull Button btnCancel, @NonNull RadioButton rdoMapAbc,
      @NonNull RadioButton rdoMapGoogleLand, @NonNull RadioButton rdoMapGoogleSatellite,
      @NonNull RadioButton rdoMapGoogleStreet, @NonNull RadioButton rdoMapOcm,
      @NonNull RadioButton rdoMapOsm, @NonNull RadioGroup rgMap1, @NonNull RadioGroup rgMap2,
      @NonNull CheckBox swbDisplayFootprint, @NonNull TextView tvTitle) {
    this.root = root;
    this.awesomeCard = awesomeCard;
    this.btnCancel = btnCancel;
    this.rdoMapAbc = rdoMapAbc;
    this.rdoMapGoogleLand = rdoMapGoogleLand;
    this.rdoMapGoogleSatellite = rdoMapGoogleSatellite;
    this.rdoMapGoogleStreet = rdoMapGoogleStreet;
    this.rdoMapOcm = rdoMapOcm;
    this.rdoMapOsm = rdoMapOsm;
    this.rgMap1 = rgMap1;
    this.rgMap2 = rgMap2;
    this.swbDisplayFootprint = swbDisplayFootprint;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout that bind received, which is the view to place in a window or
    // parent.
    return root;
  }

  @NonNull
  public static PopupWindowMapSourceChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupWindowMapSourceChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root rather than the parent,
    // and attaching is done by hand below. With a null parent and attachToParent true,
    // parent.addView throws NullPointerException.
    View root = inflater.inflate(R.layout.popup_window_map_source_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child is only detected once the root may already
    // have been added to the parent.
    return bind(root);
  }

  @NonNull
  public static PopupWindowMapSourceChooserBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      // id is assigned before each lookup and still holds that value when the block is left. For
      // example, if rdo_map_ocm is absent, the checks up to rdo_map_google_street pass, id becomes
      // rdo_map_ocm, the lookup returns null, and the exception names that id.
      id = R.id.awesome_card;
      CardView awesomeCard = ViewBindings.findChildViewById(rootView, id);
      if (awesomeCard == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.rdo_map_abc;
      RadioButton rdoMapAbc = ViewBindings.findChildViewById(rootView, id);
      if (rdoMapAbc == null) {
        break missingId;
      }

      id = R.id.rdo_map_google_land;
      RadioButton rdoMapGoogleLand = ViewBindings.findChildViewById(rootView, id);
      if (rdoMapGoogleLand == null) {
        break missingId;
      }

      id = R.id.rdo_map_google_satellite;
      RadioButton rdoMapGoogleSatellite = ViewBindings.findChildViewById(rootView, id);
      if (rdoMapGoogleSatellite == null) {
        break missingId;
      }

      id = R.id.rdo_map_google_street;
      RadioButton rdoMapGoogleStreet = ViewBindings.findChildViewById(rootView, id);
      if (rdoMapGoogleStreet == null) {
        break missingId;
      }

      id = R.id.rdo_map_ocm;
      RadioButton rdoMapOcm = ViewBindings.findChildViewById(rootView, id);
      if (rdoMapOcm == null) {
        break missingId;
      }

      id = R.id.rdo_map_osm;
      RadioButton rdoMapOsm = ViewBindings.findChildViewById(rootView, id);
      if (rdoMapOsm == null) {
        break missingId;
      }

      id = R.id.rg_map1;
      RadioGroup rgMap1 = ViewBindings.findChildViewById(rootView, id);
      if (rgMap1 == null) {
        break missingId;
      }

      id = R.id.rg_map2;
      RadioGroup rgMap2 = ViewBindings.findChildViewById(rootView, id);
      if (rgMap2 == null) {
        break missingId;
      }

      id = R.id.swb_display_footprint;
      CheckBox swbDisplayFootprint = ViewBindings.findChildViewById(rootView, id);
      if (swbDisplayFootprint == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all twelve lookups have succeeded. The cast assumes the layout root is a
      // FrameLayout.
      return new PopupWindowMapSourceChooserBinding((FrameLayout) rootView, awesomeCard, btnCancel,
          rdoMapAbc, rdoMapGoogleLand, rdoMapGoogleSatellite, rdoMapGoogleStreet, rdoMapOcm, rdoMapOsm,
          rgMap1, rgMap2, swbDisplayFootprint, tvTitle);
    }
    // getResourceName turns the numeric id into its full resource name for the message. If the id
    // has no resource name, this call throws instead of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException carrying the view name means the inflated layout lacks a view that
    // this binding requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
