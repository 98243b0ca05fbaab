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

/**
 * Data-binding base for map_tools_layout; its fields are filled by a subclass from the views
 * indexed during binding.
 */
public abstract class MapToolsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CardView btAnalysis;

  @NonNull
  public final ImageView btAnalysisImg;

  @NonNull
  public final CardView btMap3d;

  @NonNull
  public final CardView btMapSource;

  @NonNull
  public final CardView btmCamera;

  @NonNull
  public final CardView btmCompass;

  @NonNull
  public final CardView btmReference;

  @NonNull
  public final CardView btmSetting;

  @NonNull
  public final CardView btmTeam;

  @NonNull
  public final CardView btnMyPosition;

  @NonNull
  public final ImageView imFocus;

  @NonNull
  public final ImageView imgCompass;

  @NonNull
  public final ImageView imgMapSource;

  @NonNull
  public final RelativeLayout mapZoomPositionGroup;

  @NonNull
  public final MapZoomControl zoomControl;

  /**
   * _localFieldCount is how many observable fields the binding tracks; the implementation passes
   * 0. zoomControl must be a MapZoomControl as declared in the layout.
   */
  public MapToolsLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView btAnalysis, ImageView btAnalysisImg, CardView btMap3d, CardView btMapSource,
      CardView btmCamera, CardView btmCompass, CardView btmReference, CardView btmSetting,
      CardView btmTeam, CardView btnMyPosition, ImageView imFocus, ImageView imgCompass,
      ImageView imgMapSource, RelativeLayout mapZoomPositionGroup, MapZoomControl zoomControl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btAnalysis = btAnalysis;
    this.btAnalysisImg = btAnalysisImg;
    this.btMap3d = btMap3d;
    this.btMapSource = btMapSource;
    this.btmCamera = btmCamera;
    this.btmCompass = btmCompass;
    this.btmReference = btmReference;
    this.btmSetting = btmSetting;
    this.btmTeam = btmTeam;
    this.btnMyPosition = btnMyPosition;
    this.imFocus = imFocus;
    this.imgCompass = imgCompass;
    this.imgMapSource = imgMapSource;
    this.mapZoomPositionGroup = mapZoomPositionGroup;
    this.zoomControl = zoomControl;
  }

  @NonNull
  public static MapToolsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component from DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MapToolsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and creates the binding through the data binding mapper
    // keyed by this layout id.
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
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // container.
    return ViewDataBinding.<MapToolsLayoutBinding>inflateInternal(inflater, R.layout.map_tools_layout, null, false, component);
  }

  /**
   * The view must be the root of this layout so the mapper can resolve it to this binding type.
   */
  public static MapToolsLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MapToolsLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The returned binding is cast to this type, so the view must come from map_tools_layout.
    return (MapToolsLayoutBinding)bind(component, view, R.layout.map_tools_layout);
  }
}
