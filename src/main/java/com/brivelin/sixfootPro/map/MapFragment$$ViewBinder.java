/*
 * Connects a MapFragment's view fields to views in its inflated layout and routes their clicks
 * back into the fragment. bind looks up each view by resource id, casts it into the matching
 * target field, and gives the clickable ones listeners that forward to onClickButton, plus
 * onLongClickView for the voice switcher. Each view that gets a listener is also stored in the
 * InnerUnbinder it returns. Every lookup is required, so a layout lacking any of these ids makes
 * bind throw rather than leave a null field. The returned unbinder keeps the target until unbind
 * clears the listeners and nulls the fields, and a second unbind throws.
 */
package com.brivelin.sixfootPro.map;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

/**
 * The type parameter lets the same binder fill the fields of MapFragment or any subclass of it.
 */
public class MapFragment$$ViewBinder<T extends com.brivelin.sixfootPro.map.MapFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be recorded in it as
    // soon as it is bound; createUnbinder is protected so a subclass binder can supply its own
    // InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the field and method in that error.
    view = finder.findRequiredView(source, R.id.fullScreen, "field 'fullScreenView' and method 'onClickButton'");
    target.fullScreenView = finder.castView(view, R.id.fullScreen, "field 'fullScreenView'");
    // The view is kept in the unbinder so its listener can still be removed after unbind has
    // nulled the target's field.
    unbinder.fullScreenClick = view;
    // ButterKnife's debouncing listener drops further clicks until it re-arms, so a fast double
    // tap reaches onClickButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every button shares onClickButton, which tells them apart by view id.
        target.onClickButton(p0);
      }
    });
    // Views that only fill a field and get no listener are not recorded in the unbinder.
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.btn_mapStyle, "field 'btnMapStyle' and method 'onClickButton'");
    target.btnMapStyle = finder.castView(view, R.id.btn_mapStyle, "field 'btnMapStyle'");
    unbinder.mapStyleClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_myPosition, "field 'btnMyPosition' and method 'onClickButton'");
    target.btnMyPosition = finder.castView(view, R.id.btn_myPosition, "field 'btnMyPosition'");
    unbinder.myPositionClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_zoomIn, "field 'btnZoomIn' and method 'onClickButton'");
    target.btnZoomIn = finder.castView(view, R.id.btn_zoomIn, "field 'btnZoomIn'");
    unbinder.zoomInClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_zoomOut, "field 'btnZoomOut' and method 'onClickButton'");
    target.btnZoomOut = finder.castView(view, R.id.btn_zoomOut, "field 'btnZoomOut'");
    unbinder.zoomOutClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mapFrame, "field 'mapFrame'");
    target.mapFrame = finder.castView(view, R.id.mapFrame, "field 'mapFrame'");
    view = finder.findRequiredView(source, R.id.frameTeam, "field 'frameTeam'");
    target.frameTeam = finder.castView(view, R.id.frameTeam, "field 'frameTeam'");
    view = finder.findRequiredView(source, R.id.frameLifeLine, "field 'frameLifeLine'");
    target.frameLifeLine = finder.castView(view, R.id.frameLifeLine, "field 'frameLifeLine'");
    view = finder.findRequiredView(source, R.id.mapTools, "field 'mapTools' and method 'onClickButton'");
    target.mapTools = finder.castView(view, R.id.mapTools, "field 'mapTools'");
    unbinder.mapToolsClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mapReference, "field 'mapReference' and method 'onClickButton'");
    target.mapReference = finder.castView(view, R.id.mapReference, "field 'mapReference'");
    unbinder.mapReferenceClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnTeam, "field 'btnTeam' and method 'onClickButton'");
    target.btnTeam = finder.castView(view, R.id.btnTeam, "field 'btnTeam'");
    unbinder.teamClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnLifeLine, "field 'btnLifeLine' and method 'onClickButton'");
    target.btnLifeLine = finder.castView(view, R.id.btnLifeLine, "field 'btnLifeLine'");
    unbinder.lifeLineClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mapReferenceCount, "field 'mapReferenceCount'");
    target.mapReferenceCount = finder.castView(view, R.id.mapReferenceCount, "field 'mapReferenceCount'");
    // The voice switcher gets both a click and a long-click listener, and the description lists
    // all three bindings.
    view = finder.findRequiredView(source, R.id.btn_voice_switcher, "field 'btnVoiceSwitcher', method 'onClickButton', and method 'onLongClickView'");
    target.btnVoiceSwitcher = finder.castView(view, R.id.btn_voice_switcher, "field 'btnVoiceSwitcher'");
    unbinder.voiceSwitcherClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    // The long-click listener is a plain one with no debouncing, and it returns onLongClickView's
    // result so the fragment decides whether the long press is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvMapLevel, "field 'tvMapLevel'");
    target.tvMapLevel = finder.castView(view, R.id.tvMapLevel, "field 'tvMapLevel'");
    view = finder.findRequiredView(source, R.id.gpsSignStatus, "field 'gpsSignStatus'");
    target.gpsSignStatus = finder.castView(view, R.id.gpsSignStatus, "field 'gpsSignStatus'");
    view = finder.findRequiredView(source, R.id.mSource, "field 'mSource'");
    target.mSource = finder.castView(view, R.id.mSource, "field 'mSource'");
    view = finder.findRequiredView(source, R.id.mCompass2View, "field 'mCompass2View'");
    target.mCompass2View = finder.castView(view, R.id.mCompass2View, "field 'mCompass2View'");
    // The returned unbinder is the only handle for clearing these bindings; MapFragment keeps it
    // and calls unbind in onDestroyView.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound target and each view that received a listener, so everything bind attached can
   * be detached later.
   */
  public static class InnerUnbinder<T extends com.brivelin.sixfootPro.map.MapFragment> implements Unbinder {
    /**
     * Set to null at the end of unbind, which marks the bindings as already cleared.
     */
    private T target;

    /**
     * Package-private so bind can fill it directly; the same applies to the other recorded click
     * views below.
     */
    View fullScreenClick;

    View mapStyleClick;

    View myPositionClick;

    View zoomInClick;

    View zoomOutClick;

    View mapToolsClick;

    View mapReferenceClick;

    View teamClick;

    View lifeLineClick;

    View voiceSwitcherClick;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final so the check and the clearing always wrap the overridable unbind(T) hook in this
     * order.
     */
    @Override
    public final void unbind() {
      // A second call finds target already null and throws instead of touching released views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the view references lets the unbinder itself stop holding the layout.
      fullScreenClick = mapStyleClick = myPositionClick = zoomInClick = zoomOutClick = null;
      mapToolsClick = mapReferenceClick = teamClick = lifeLineClick = voiceSwitcherClick = null;
      target = null;
    }

    /**
     * Expects bind to have filled every recorded view, since none is null-checked; each listener
     * is removed before the matching field on the target is nulled.
     */
    protected void unbind(T target) {
      fullScreenClick.setOnClickListener(null);
      target.fullScreenView = null;

      target.mapView = null;

      mapStyleClick.setOnClickListener(null);
      target.btnMapStyle = null;

      myPositionClick.setOnClickListener(null);
      target.btnMyPosition = null;

      zoomInClick.setOnClickListener(null);
      target.btnZoomIn = null;

      zoomOutClick.setOnClickListener(null);
      target.btnZoomOut = null;

      target.mapFrame = null;
      target.frameTeam = null;
      target.frameLifeLine = null;

      mapToolsClick.setOnClickListener(null);
      target.mapTools = null;

      mapReferenceClick.setOnClickListener(null);
      target.mapReference = null;

      teamClick.setOnClickListener(null);
      target.btnTeam = null;

      lifeLineClick.setOnClickListener(null);
      target.btnLifeLine = null;

      target.mapReferenceCount = null;

      voiceSwitcherClick.setOnClickListener(null);
      // Both listeners set on the voice switcher are removed, matching the two set in bind.
      voiceSwitcherClick.setOnLongClickListener(null);
      target.btnVoiceSwitcher = null;

      target.tvMapLevel = null;
      target.gpsSignStatus = null;
      target.mSource = null;
      target.mCompass2View = null;
    }
  }
}
