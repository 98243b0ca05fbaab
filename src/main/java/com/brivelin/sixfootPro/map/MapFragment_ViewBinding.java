/*
 * Looks up the base map fragment's views by id, stores them in the target's fields, and sends
 * their clicks to onClickButton; the voice switcher also sends long clicks to onLongClickView.
 * Each view given a listener is also held privately so it can be detached. unbind nulls the
 * target's view fields, removes the listeners, and clears target last. Subclass bindings extend
 * this class, must call unbind through super, and have to read target before doing so.
 */
package com.brivelin.sixfootPro.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

/**
 * Implements ButterKnife's Unbinder. target is protected so a subclass binding can read it in its
 * own unbind.
 */
public class MapFragment_ViewBinding<T extends MapFragment> implements Unbinder {
  protected T target;

  private View viewFullScreen;

  private View viewMapStyle;

  private View viewMyPosition;

  private View viewZoomIn;

  private View viewZoomOut;

  private View viewMapTools;

  private View viewMapReference;

  private View viewTeam;

  private View viewVoiceSwitcher;

  @UiThread
  public MapFragment_ViewBinding(final T target, View source) {
    // Set before any lookup. If a lookup below throws, the constructor fails and no Unbinder
    // reaches the caller.
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fullScreen, "field 'fullScreenView' and method 'onClickButton'");
    target.fullScreenView = Utils.castView(view, R.id.fullScreen, "field 'fullScreenView'", IconFontTextView.class);
    viewFullScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    // mapView, and later tvMapLevel, are found by literal id instead of through R and get no
    // listener.
    target.mapView = Utils.findRequiredViewAsType(source, 2131297694, "field 'mapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.btn_mapStyle, "field 'btnMapStyle' and method 'onClickButton'");
    target.btnMapStyle = Utils.castView(view, R.id.btn_mapStyle, "field 'btnMapStyle'", IconFontTextView.class);
    viewMapStyle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_myPosition, "field 'btnMyPosition' and method 'onClickButton'");
    target.btnMyPosition = Utils.castView(view, R.id.btn_myPosition, "field 'btnMyPosition'", IconFontTextView.class);
    viewMyPosition = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    // Literal id. The trip-detail subclass binding reuses the same number to replace this click
    // listener.
    view = Utils.findRequiredView(source, 2131296510, "field 'btnZoomIn' and method 'onClickButton'");
    target.btnZoomIn = Utils.castView(view, 2131296510, "field 'btnZoomIn'", IconFontTextView.class);
    viewZoomIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296511, "field 'btnZoomOut' and method 'onClickButton'");
    target.btnZoomOut = Utils.castView(view, 2131296511, "field 'btnZoomOut'", IconFontTextView.class);
    viewZoomOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    target.mapFrame = Utils.findRequiredViewAsType(source, R.id.mapFrame, "field 'mapFrame'", FrameLayout.class);
    target.frameTeam = Utils.findRequiredViewAsType(source, R.id.frameTeam, "field 'frameTeam'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.mapTools, "field 'mapTools' and method 'onClickButton'");
    target.mapTools = Utils.castView(view, R.id.mapTools, "field 'mapTools'", IconFontTextView.class);
    viewMapTools = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mapReference, "field 'mapReference' and method 'onClickButton'");
    target.mapReference = Utils.castView(view, R.id.mapReference, "field 'mapReference'", LinearLayout.class);
    viewMapReference = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTeam, "field 'btnTeam' and method 'onClickButton'");
    target.btnTeam = Utils.castView(view, R.id.btnTeam, "field 'btnTeam'", IconFontTextView.class);
    viewTeam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    target.mapReferenceCount = Utils.findRequiredViewAsType(source, R.id.mapReferenceCount, "field 'mapReferenceCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_voice_switcher, "field 'btnVoiceSwitcher', method 'onClickButton', and method 'onLongClickView'");
    target.btnVoiceSwitcher = Utils.castView(view, R.id.btn_voice_switcher, "field 'btnVoiceSwitcher'", IconFontTextView.class);
    viewVoiceSwitcher = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    // This view has both a debounced click listener and a plain long-click listener. If
    // onLongClickView returns true, Android treats the long press as consumed and no click
    // follows. If it returns false, the click still fires on release.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClickView(p0);
      }
    });
    target.tvMapLevel = Utils.findRequiredViewAsType(source, 2131298478, "field 'tvMapLevel'", TextView.class);
    target.gpsSignStatus = Utils.findRequiredViewAsType(source, R.id.gpsSignStatus, "field 'gpsSignStatus'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target also serves as the bound flag. Null means unbind already ran, so a repeated call
    // throws instead of working on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fullScreenView = null;
    target.mapView = null;
    target.btnMapStyle = null;
    target.btnMyPosition = null;
    target.btnZoomIn = null;
    target.btnZoomOut = null;
    target.mapFrame = null;
    target.frameTeam = null;
    target.mapTools = null;
    target.mapReference = null;
    target.btnTeam = null;
    target.mapReferenceCount = null;
    target.btnVoiceSwitcher = null;
    target.tvMapLevel = null;
    target.gpsSignStatus = null;

    // The private views are used here because the target's view fields were just set to null.
    viewFullScreen.setOnClickListener(null);
    viewFullScreen = null;
    viewMapStyle.setOnClickListener(null);
    viewMapStyle = null;
    viewMyPosition.setOnClickListener(null);
    viewMyPosition = null;
    viewZoomIn.setOnClickListener(null);
    viewZoomIn = null;
    viewZoomOut.setOnClickListener(null);
    viewZoomOut = null;
    viewMapTools.setOnClickListener(null);
    viewMapTools = null;
    viewMapReference.setOnClickListener(null);
    viewMapReference = null;
    viewTeam.setOnClickListener(null);
    viewTeam = null;
    viewVoiceSwitcher.setOnClickListener(null);
    // The only view given two listeners, so the long-click listener is removed as well.
    viewVoiceSwitcher.setOnLongClickListener(null);
    viewVoiceSwitcher = null;

    // Cleared last. From now on any unbind call, including a subclass's super.unbind(), throws.
    this.target = null;
  }
}
