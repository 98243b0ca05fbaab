/*
 * Declares typed fields for the map tools layout: card buttons for analysis, 3D, map source,
 * camera, compass, reference, settings, team and my position, separate icon views, a zoom group
 * and a MapZoomControl. Instances come from ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with this layout's id, and the overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() into the deprecated ones. A subclass fills the fields
 * through the constructor, in its parameter order.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.record2.view.MapZoomControl;

public abstract class MapToolsLayoutBinding extends ViewDataBinding {
  /**
   * Nine fields are CardView and four are ImageView; each ImageView is held apart from its card,
   * e.g. compassImage (img_compass) apart from compassButton (btm_compass).
   */
  @NonNull
  public final CardView analysisButton;

  @NonNull
  public final ImageView analysisIcon;

  @NonNull
  public final CardView map3dButton;

  @NonNull
  public final CardView mapSourceButton;

  @NonNull
  public final CardView cameraButton;

  @NonNull
  public final CardView compassButton;

  @NonNull
  public final CardView referenceButton;

  @NonNull
  public final CardView settingButton;

  @NonNull
  public final CardView teamButton;

  @NonNull
  public final CardView myPositionButton;

  @NonNull
  public final ImageView focusImage;

  @NonNull
  public final ImageView compassImage;

  @NonNull
  public final ImageView mapSourceImage;

  @NonNull
  public final RelativeLayout zoomPositionGroup;

  /**
   * zoomControl is typed as MapZoomControl, so the view with id zoomControl must be that class or
   * the subclass's cast fails.
   */
  @NonNull
  public final MapZoomControl zoomControl;

  public MapToolsLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView analysisButton, ImageView analysisIcon, CardView map3dButton, CardView mapSourceButton,
      CardView cameraButton, CardView compassButton, CardView referenceButton, CardView settingButton,
      CardView teamButton, CardView myPositionButton, ImageView focusImage, ImageView compassImage,
      ImageView mapSourceImage, RelativeLayout zoomPositionGroup, MapZoomControl zoomControl) {
    // _localFieldCount sizes the superclass's observed-field table; the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.analysisButton = analysisButton;
    this.analysisIcon = analysisIcon;
    this.map3dButton = map3dButton;
    this.mapSourceButton = mapSourceButton;
    this.cameraButton = cameraButton;
    this.compassButton = compassButton;
    this.referenceButton = referenceButton;
    this.settingButton = settingButton;
    this.teamButton = teamButton;
    this.myPositionButton = myPositionButton;
    this.focusImage = focusImage;
    this.compassImage = compassImage;
    this.mapSourceImage = mapSourceImage;
    this.zoomPositionGroup = zoomPositionGroup;
    this.zoomControl = zoomControl;
  }

  @NonNull
  public static MapToolsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MapToolsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates map_tools_layout and returns the binding built for its root; attachToRoot decides
    // whether it is added to root.
    return ViewDataBinding.<MapToolsLayoutBinding>inflateInternal(inflater, R.layout.map_tools_layout, root, attachToRoot, component);
  }

  @NonNull
  public static MapToolsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MapToolsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the root carries no layout params from a container until one
    // is added.
    return ViewDataBinding.<MapToolsLayoutBinding>inflateInternal(inflater, R.layout.map_tools_layout, null, false, component);
  }

  public static MapToolsLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MapToolsLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of map_tools_layout; the layout id passed to the inherited
    // bind picks the binding class.
    return (MapToolsLayoutBinding)bind(component, view, R.layout.map_tools_layout);
  }
}
