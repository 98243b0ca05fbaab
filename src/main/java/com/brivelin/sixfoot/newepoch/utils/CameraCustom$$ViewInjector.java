/*
 * Binds the camera screen's widgets. inject looks up eleven view ids in the given source through
 * the finder, casts each view to its Button, RelativeLayout or LinearLayout type, and stores it in
 * a CameraCustom field. reset nulls those same fields. If a view is missing, inject stops with
 * IllegalStateException, so fields assigned before the failing lookup stay set and later fields
 * are left untouched. CameraCustom.onCreate calls ButterKnife.inject(this) after setContentView,
 * so the ids are searched in the layout already set on the activity.
 */
package com.brivelin.sixfoot.newepoch.utils;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public class CameraCustom$$ViewInjector {
  /**
   * The source is whatever the finder searches, such as an Activity or a View. One local variable
   * is reused for every lookup and is checked for null before each cast.
   */
  public static void inject(ButterKnife.Finder finder, final CameraCustom target, Object source) {
    View view;
    // Lookups run in a fixed order. Each cast after a null check throws ClassCastException if the
    // layout holds a different widget type under that id, so the layout and these field types must
    // agree.
    view = finder.findById(source, 2131297021);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297021' for field 'mBtn2Album' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.albumButton = (Button) view;
    view = finder.findById(source, 2131297018);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297018' for field 'mLayoutTakingPhotoBottom' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.takingPhotoBottomLayout = (RelativeLayout) view;
    view = finder.findById(source, 2131297022);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297022' for field 'mLayoutTakedPhoto' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.takedPhotoLayout = (RelativeLayout) view;
    view = finder.findById(source, 2131297016);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297016' for field 'mBtnFlashlight' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.flashlightButton = (Button) view;
    view = finder.findById(source, 2131297020);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297020' for field 'mBtnTakePhoto' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.takePhotoButton = (Button) view;
    view = finder.findById(source, 2131297015);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297015' for field 'mLayoutTakingPhotoTop' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.takingPhotoTopLayout = (RelativeLayout) view;
    view = finder.findById(source, 2131297017);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297017' for field 'mBtnTurnCamera' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.turnCameraButton = (Button) view;
    view = finder.findById(source, 2131297024);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297024' for field 'mBtnUseThis' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.useThisButton = (Button) view;
    view = finder.findById(source, 2131297019);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297019' for field 'mBtnCloseCamera' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.closeButton = (Button) view;
    view = finder.findById(source, 2131297023);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297023' for field 'mBtnRetake' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.retakeButton = (Button) view;
    view = finder.findById(source, 2131297014);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297014' for field 'mContainerCameraView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // previewContainer must be a LinearLayout because CameraCustom adds its preview surface to it
    // with LinearLayout.LayoutParams.
    target.previewContainer = (LinearLayout) view;
  }

  /**
   * Clears every field that inject sets, so the target no longer holds the widgets. It needs no
   * finder, so it also works after an inject that failed part way.
   */
  public static void reset(CameraCustom target) {
    target.albumButton = null;
    target.takingPhotoBottomLayout = null;
    target.takedPhotoLayout = null;
    target.flashlightButton = null;
    target.takePhotoButton = null;
    target.takingPhotoTopLayout = null;
    target.turnCameraButton = null;
    target.useThisButton = null;
    target.closeButton = null;
    target.retakeButton = null;
    target.previewContainer = null;
  }
}
