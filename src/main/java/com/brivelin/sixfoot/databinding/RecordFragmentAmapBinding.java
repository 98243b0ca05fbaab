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
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amap.api.maps.TextureMapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.compass.Compass2View;
import com.brivelin.sixfootPro.biz.record2.routeplanning.InlineRoutePlanningDrawOverlayView;
import com.brivelin.sixfootPro.biz.record2.utils.RadarView;
import com.brivelin.sixfootPro.biz.record2.view.MapScaleView;
import com.brivelin.sixfootPro.biz.record2.view.MapZoomControl;
import com.brivelin.sixfootPro.biz.record2.view.RecordTopActionScrollView;
import com.brivelin.sixfootPro.map.MapApprovalView;
import com.brivelin.sixfootPro.ui.LoadingView;

/**
 * Data-binding base for R.layout.record_fragment_amap. Every field is final and set once in the
 * constructor. The instances returned by inflate and bind are subclasses created through
 * ViewDataBinding, and they are cast to this type.
 */
public abstract class RecordFragmentAmapBinding extends ViewDataBinding {
  @NonNull
  public final CardView firstCard;

  @NonNull
  public final CardView secondCard;

  @NonNull
  public final CardView thirdCard;

  @NonNull
  public final CardView fourthCard;

  @NonNull
  public final CardView fifthCard;

  @NonNull
  public final LinearLayout firstLinear;

  @NonNull
  public final CardView sixthCard;

  @NonNull
  public final CardView seventhCard;

  @NonNull
  public final CardView eighthCard;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final LinearLayout secondLinear;

  @NonNull
  public final FrameLayout firstFrame;

  @NonNull
  public final FrameLayout secondFrame;

  @NonNull
  public final LinearLayout thirdLinear;

  @NonNull
  public final FrameLayout thirdFrame;

  @NonNull
  public final FrameLayout fourthFrame;

  @NonNull
  public final FrameLayout fifthFrame;

  @NonNull
  public final CardView ninthCard;

  @NonNull
  public final FrameLayout sixthFrame;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final View firstView;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final FrameLayout seventhFrame;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final ImageView fourthImage;

  @NonNull
  public final ImageView fifthImage;

  @NonNull
  public final ImageView sixthImage;

  @NonNull
  public final ImageView seventhImage;

  @NonNull
  public final ImageView eighthImage;

  @NonNull
  public final ImageView ninthImage;

  @NonNull
  public final ImageView tenthImage;

  @NonNull
  public final ImageView eleventhImage;

  @NonNull
  public final InlineRoutePlanningDrawOverlayView routePlanningOverlay;

  @NonNull
  public final ImageView twelfthImage;

  @NonNull
  public final ImageView thirteenthImage;

  @NonNull
  public final ImageView fourteenthImage;

  @NonNull
  public final LinearLayout fourthLinear;

  @NonNull
  public final LinearLayout fifthLinear;

  @NonNull
  public final LinearLayout sixthLinear;

  /**
   * This field is a nested binding for an included layout, not a View. Its own views are reached
   * through it.
   */
  @NonNull
  public final ProPartFootprintPopupBinding footprintPopup;

  @NonNull
  public final LinearLayout seventhLinear;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final Compass2View compassView;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final RadarView radarView;

  @NonNull
  public final ImageView fifteenthImage;

  @NonNull
  public final MapApprovalView approvalView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final MapScaleView scaleView;

  @NonNull
  public final TextureMapView mapView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final LinearLayout eighthLinear;

  @NonNull
  public final LinearLayout ninthLinear;

  @NonNull
  public final RecordTopActionScrollView topActionScroll;

  @NonNull
  public final LinearLayout tenthLinear;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final TextView fifthText;

  @NonNull
  public final TextView sixthText;

  @NonNull
  public final TextView seventhText;

  @NonNull
  public final View secondView;

  @NonNull
  public final View thirdView;

  @NonNull
  public final View fourthView;

  @NonNull
  public final View fifthView;

  @NonNull
  public final View sixthView;

  @NonNull
  public final MapZoomControl zoomControl;

  public RecordFragmentAmapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView firstCard, CardView secondCard, CardView thirdCard, CardView fourthCard,
      CardView fifthCard, LinearLayout firstLinear, CardView sixthCard, CardView seventhCard,
      CardView eighthCard, TextView firstText, LinearLayout secondLinear, FrameLayout firstFrame,
      FrameLayout secondFrame, LinearLayout thirdLinear, FrameLayout thirdFrame,
      FrameLayout fourthFrame, FrameLayout fifthFrame, CardView ninthCard, FrameLayout sixthFrame,
      TextView secondText, View firstView, ImageView firstImage, FrameLayout seventhFrame,
      ImageView secondImage, ImageView thirdImage, ImageView fourthImage, ImageView fifthImage,
      ImageView sixthImage, ImageView seventhImage, ImageView eighthImage, ImageView ninthImage,
      ImageView tenthImage, ImageView eleventhImage,
      InlineRoutePlanningDrawOverlayView routePlanningOverlay, ImageView twelfthImage,
      ImageView thirteenthImage, ImageView fourteenthImage, LinearLayout fourthLinear,
      LinearLayout fifthLinear, LinearLayout sixthLinear,
      ProPartFootprintPopupBinding footprintPopup, LinearLayout seventhLinear,
      LoadingView loadingView, Compass2View compassView, TextView thirdText, RadarView radarView,
      ImageView fifteenthImage, MapApprovalView approvalView, ConstraintLayout constraintLayout,
      MapScaleView scaleView, TextureMapView mapView, ComposeView composeView,
      LinearLayout eighthLinear, LinearLayout ninthLinear,
      RecordTopActionScrollView topActionScroll, LinearLayout tenthLinear, TextView fourthText,
      TextView fifthText, TextView sixthText, TextView seventhText, View secondView,
      View thirdView, View fourthView, View fifthView, View sixthView,
      MapZoomControl zoomControl) {
    // _localFieldCount is handed to the base class, which uses it to size its tracking of observed
    // fields. It must match the number of observables the subclass registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.firstCard = firstCard;
    this.secondCard = secondCard;
    this.thirdCard = thirdCard;
    this.fourthCard = fourthCard;
    this.fifthCard = fifthCard;
    this.firstLinear = firstLinear;
    this.sixthCard = sixthCard;
    this.seventhCard = seventhCard;
    this.eighthCard = eighthCard;
    this.firstText = firstText;
    this.secondLinear = secondLinear;
    this.firstFrame = firstFrame;
    this.secondFrame = secondFrame;
    this.thirdLinear = thirdLinear;
    this.thirdFrame = thirdFrame;
    this.fourthFrame = fourthFrame;
    this.fifthFrame = fifthFrame;
    this.ninthCard = ninthCard;
    this.sixthFrame = sixthFrame;
    this.secondText = secondText;
    this.firstView = firstView;
    this.firstImage = firstImage;
    this.seventhFrame = seventhFrame;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.fourthImage = fourthImage;
    this.fifthImage = fifthImage;
    this.sixthImage = sixthImage;
    this.seventhImage = seventhImage;
    this.eighthImage = eighthImage;
    this.ninthImage = ninthImage;
    this.tenthImage = tenthImage;
    this.eleventhImage = eleventhImage;
    this.routePlanningOverlay = routePlanningOverlay;
    this.twelfthImage = twelfthImage;
    this.thirteenthImage = thirteenthImage;
    this.fourteenthImage = fourteenthImage;
    this.fourthLinear = fourthLinear;
    this.fifthLinear = fifthLinear;
    this.sixthLinear = sixthLinear;
    this.footprintPopup = footprintPopup;
    this.seventhLinear = seventhLinear;
    this.loadingView = loadingView;
    this.compassView = compassView;
    this.thirdText = thirdText;
    this.radarView = radarView;
    this.fifteenthImage = fifteenthImage;
    this.approvalView = approvalView;
    this.constraintLayout = constraintLayout;
    this.scaleView = scaleView;
    this.mapView = mapView;
    this.composeView = composeView;
    this.eighthLinear = eighthLinear;
    this.ninthLinear = ninthLinear;
    this.topActionScroll = topActionScroll;
    this.tenthLinear = tenthLinear;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.sixthText = sixthText;
    this.seventhText = seventhText;
    this.secondView = secondView;
    this.thirdView = thirdView;
    this.fourthView = fourthView;
    this.fifthView = fifthView;
    this.sixthView = sixthView;
    this.zoomControl = zoomControl;
  }

  @NonNull
  public static RecordFragmentAmapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The non-deprecated overloads always use DataBindingUtil.getDefaultComponent(), the app-wide
    // binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RecordFragmentAmapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not applied until the caller
    // adds the view somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecordFragmentAmapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Even when attachToRoot is true, the returned binding is for the inflated layout, not for
    // root.
    return ViewDataBinding.<RecordFragmentAmapBinding>inflateInternal(inflater, R.layout.record_fragment_amap, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static RecordFragmentAmapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false means the layout is detached, and its root layout params are ignored
    // by LayoutInflater.
    return ViewDataBinding.<RecordFragmentAmapBinding>inflateInternal(inflater, R.layout.record_fragment_amap, null, false, component);
  }

  public static RecordFragmentAmapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecordFragmentAmapBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id passed here decides which binding type is created. Using any other id would
    // break this cast.
    return (RecordFragmentAmapBinding)bind(component, view, R.layout.record_fragment_amap);
  }
}
