/*
 * Turns the record screen layout into typed references to its controls, so callers reach each view
 * through a field instead of looking it up. Either inflate overload loads the layout and passes
 * its root to bind, which finds every required child by id and hands them all to the constructor.
 * If any one of them is missing, bind throws instead of returning a partly filled object. The
 * resulting binding holds only final references and keeps no other state.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfootPro.biz.video.view.FocusIndicator;
import com.brivelin.sixfootPro.biz.video.view.SectionProgressBar;
import com.brivelin.sixfootPro.biz.video.view.SquareGLSurfaceView;
import com.brivelin.sixfootPro.ui.RadioButtonIconFont;

/**
 * Holds one final reference per required view in the record layout, plus the root; instances come
 * from bind, which checks every reference before construction.
 */
public final class ActivityRecordBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the value getRoot returns; bind casts the view it is given to
   * this type.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Bound from the adjust_brightness id; the field names below do not always match their ids, so
   * bind is where to look up which id feeds which field.
   */
  @NonNull
  public final SeekBar adjustBrightness;

  @NonNull
  public final LinearLayout brightnessPanel;

  /**
   * Bound from btnClose; the other icon-font buttons come from btnEffect, btnFilter, btnRatio,
   * btnSpeed and concat.
   */
  @NonNull
  public final IconFontTextView closeButton;

  @NonNull
  public final IconFontTextView effectButton;

  @NonNull
  public final IconFontTextView filterButton;

  @NonNull
  public final IconFontTextView ratioButton;

  @NonNull
  public final IconFontTextView speedButton;

  @NonNull
  public final IconFontTextView concatButton;

  /**
   * Bound from the delete id, while recordButton below comes from the record id.
   */
  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final FocusIndicator focusIndicator;

  /**
   * The four panels come from llFilterOrEffect, llRatio, llRecordPanel and llSpeed.
   */
  @NonNull
  public final LinearLayout filterOrEffectPanel;

  @NonNull
  public final LinearLayout ratioPanel;

  @NonNull
  public final LinearLayout recordPanel;

  @NonNull
  public final LinearLayout speedPanel;

  /**
   * Bound from the preview id.
   */
  @NonNull
  public final SquareGLSurfaceView previewView;

  /**
   * Bound from radioGroup; speedRadioGroup comes from radioGroupSpeed.
   */
  @NonNull
  public final RadioGroup mainRadioGroup;

  @NonNull
  public final RadioGroup speedRadioGroup;

  /**
   * This button and the three retro buttons come from the rdbFullScreen and rdbRetro* ids.
   */
  @NonNull
  public final RadioButtonIconFont fullScreenButton;

  @NonNull
  public final RadioButtonIconFont retro11Button;

  @NonNull
  public final RadioButtonIconFont retro43Button;

  @NonNull
  public final RadioButtonIconFont retro69Button;

  /**
   * The seven speed buttons come from the rdbSpeed* ids in the same order as their field names.
   */
  @NonNull
  public final RadioButton speed0125Button;

  @NonNull
  public final RadioButton speed025Button;

  @NonNull
  public final RadioButton speed05Button;

  @NonNull
  public final RadioButton speed1Button;

  @NonNull
  public final RadioButton speed2Button;

  @NonNull
  public final RadioButton speed4Button;

  @NonNull
  public final RadioButton speed8Button;

  @NonNull
  public final ImageButton recordButton;

  /**
   * Bound from record_progressbar; recyclerView, switchCameraButton and switchFlashButton come
   * from recycler_view, switch_camera and switch_flash.
   */
  @NonNull
  public final SectionProgressBar recordProgressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final IconFontTextView switchCameraButton;

  @NonNull
  public final IconFontTextView switchFlashButton;

  /**
   * Stores the references as given without checking them, so only objects built through bind carry
   * the guarantee that every field was actually found.
   */
  public ActivityRecordBinding(@NonNull RelativeLayout rootView, @NonNull SeekBar adjustBrightness,
      @NonNull LinearLayout brightnessPanel, @NonNull IconFontTextView closeButton,
      @NonNull IconFontTextView effectButton, @NonNull IconFontTextView filterButton,
      @NonNull IconFontTextView ratioButton, @NonNull IconFontTextView speedButton,
      @NonNull IconFontTextView concatButton, @NonNull ImageButton deleteButton,
      @NonNull FocusIndicator focusIndicator, @NonNull LinearLayout filterOrEffectPanel,
      @NonNull LinearLayout ratioPanel, @NonNull LinearLayout recordPanel,
      @NonNull LinearLayout speedPanel, @NonNull SquareGLSurfaceView previewView,
      @NonNull RadioGroup mainRadioGroup, @NonNull RadioGroup speedRadioGroup,
      @NonNull RadioButtonIconFont fullScreenButton, @NonNull RadioButtonIconFont retro11Button,
      @NonNull RadioButtonIconFont retro43Button, @NonNull RadioButtonIconFont retro69Button,
      @NonNull RadioButton speed0125Button, @NonNull RadioButton speed025Button,
      @NonNull RadioButton speed05Button, @NonNull RadioButton speed1Button,
      @NonNull RadioButton speed2Button, @NonNull RadioButton speed4Button,
      @NonNull RadioButton speed8Button, @NonNull ImageButton recordButton,
      @NonNull SectionProgressBar recordProgressBar, @NonNull RecyclerView recyclerView,
      @NonNull IconFontTextView switchCameraButton, @NonNull IconFontTextView switchFlashButton) {
    this.rootView = rootView;
    this.adjustBrightness = adjustBrightness;
    this.brightnessPanel = brightnessPanel;
    this.closeButton = closeButton;
    this.effectButton = effectButton;
    this.filterButton = filterButton;
    this.ratioButton = ratioButton;
    this.speedButton = speedButton;
    this.concatButton = concatButton;
    this.deleteButton = deleteButton;
    this.focusIndicator = focusIndicator;
    this.filterOrEffectPanel = filterOrEffectPanel;
    this.ratioPanel = ratioPanel;
    this.recordPanel = recordPanel;
    this.speedPanel = speedPanel;
    this.previewView = previewView;
    this.mainRadioGroup = mainRadioGroup;
    this.speedRadioGroup = speedRadioGroup;
    this.fullScreenButton = fullScreenButton;
    this.retro11Button = retro11Button;
    this.retro43Button = retro43Button;
    this.retro69Button = retro69Button;
    this.speed0125Button = speed0125Button;
    this.speed025Button = speed025Button;
    this.speed05Button = speed05Button;
    this.speed1Button = speed1Button;
    this.speed2Button = speed2Button;
    this.speed4Button = speed4Button;
    this.speed8Button = speed8Button;
    this.recordButton = recordButton;
    this.recordProgressBar = recordProgressBar;
    this.recyclerView = recyclerView;
    this.switchCameraButton = switchCameraButton;
    this.switchFlashButton = switchFlashButton;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers can use the root without
   * casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout parameters are not resolved against any container and
   * nothing is attached.
   */
  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because addView is called on it
   * directly.
   */
  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters for the
    // parent while leaving the attach decision to the check below.
    View root = inflater.inflate(R.layout.activity_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before bind, so if a view is missing the exception is thrown after the
    // root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityRecordBinding bind(@NonNull View rootView) {
    // Always holds the id of the lookup in progress, so after a break it names the view that was
    // not found.
    int id;
    // A break anywhere in this labeled block skips the return and falls through to the exception
    // below.
    missingId: {
      // Each step sets id before the lookup, which is what makes the error message name the right
      // view.
      id = R.id.adjust_brightness;
      // The lookup searches under rootView for the id and returns null when it is absent.
      SeekBar adjustBrightness = ViewBindings.findChildViewById(rootView, id);
      if (adjustBrightness == null) {
        // Stops at the first missing view; if several are absent, only the earliest in this order
        // is reported.
        break missingId;
      }

      id = R.id.brightness_panel;
      LinearLayout brightnessPanel = ViewBindings.findChildViewById(rootView, id);
      if (brightnessPanel == null) {
        break missingId;
      }

      id = R.id.btnClose;
      IconFontTextView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.btnEffect;
      IconFontTextView effectButton = ViewBindings.findChildViewById(rootView, id);
      if (effectButton == null) {
        break missingId;
      }

      id = R.id.btnFilter;
      IconFontTextView filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.btnRatio;
      IconFontTextView ratioButton = ViewBindings.findChildViewById(rootView, id);
      if (ratioButton == null) {
        break missingId;
      }

      id = R.id.btnSpeed;
      IconFontTextView speedButton = ViewBindings.findChildViewById(rootView, id);
      if (speedButton == null) {
        break missingId;
      }

      id = R.id.concat;
      IconFontTextView concatButton = ViewBindings.findChildViewById(rootView, id);
      if (concatButton == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.focus_indicator;
      FocusIndicator focusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (focusIndicator == null) {
        break missingId;
      }

      id = R.id.llFilterOrEffect;
      LinearLayout filterOrEffectPanel = ViewBindings.findChildViewById(rootView, id);
      if (filterOrEffectPanel == null) {
        break missingId;
      }

      id = R.id.llRatio;
      LinearLayout ratioPanel = ViewBindings.findChildViewById(rootView, id);
      if (ratioPanel == null) {
        break missingId;
      }

      id = R.id.llRecordPanel;
      LinearLayout recordPanel = ViewBindings.findChildViewById(rootView, id);
      if (recordPanel == null) {
        break missingId;
      }

      id = R.id.llSpeed;
      LinearLayout speedPanel = ViewBindings.findChildViewById(rootView, id);
      if (speedPanel == null) {
        break missingId;
      }

      id = R.id.preview;
      SquareGLSurfaceView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup mainRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (mainRadioGroup == null) {
        break missingId;
      }

      id = R.id.radioGroupSpeed;
      RadioGroup speedRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (speedRadioGroup == null) {
        break missingId;
      }

      id = R.id.rdbFullScreen;
      RadioButtonIconFont fullScreenButton = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenButton == null) {
        break missingId;
      }

      id = R.id.rdbRetro11;
      RadioButtonIconFont retro11Button = ViewBindings.findChildViewById(rootView, id);
      if (retro11Button == null) {
        break missingId;
      }

      id = R.id.rdbRetro43;
      RadioButtonIconFont retro43Button = ViewBindings.findChildViewById(rootView, id);
      if (retro43Button == null) {
        break missingId;
      }

      id = R.id.rdbRetro69;
      RadioButtonIconFont retro69Button = ViewBindings.findChildViewById(rootView, id);
      if (retro69Button == null) {
        break missingId;
      }

      id = R.id.rdbSpeed0125;
      RadioButton speed0125Button = ViewBindings.findChildViewById(rootView, id);
      if (speed0125Button == null) {
        break missingId;
      }

      id = R.id.rdbSpeed025;
      RadioButton speed025Button = ViewBindings.findChildViewById(rootView, id);
      if (speed025Button == null) {
        break missingId;
      }

      id = R.id.rdbSpeed05;
      RadioButton speed05Button = ViewBindings.findChildViewById(rootView, id);
      if (speed05Button == null) {
        break missingId;
      }

      id = R.id.rdbSpeed1;
      RadioButton speed1Button = ViewBindings.findChildViewById(rootView, id);
      if (speed1Button == null) {
        break missingId;
      }

      id = R.id.rdbSpeed2;
      RadioButton speed2Button = ViewBindings.findChildViewById(rootView, id);
      if (speed2Button == null) {
        break missingId;
      }

      id = R.id.rdbSpeed4;
      RadioButton speed4Button = ViewBindings.findChildViewById(rootView, id);
      if (speed4Button == null) {
        break missingId;
      }

      id = R.id.rdbSpeed8;
      RadioButton speed8Button = ViewBindings.findChildViewById(rootView, id);
      if (speed8Button == null) {
        break missingId;
      }

      id = R.id.record;
      ImageButton recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.record_progressbar;
      SectionProgressBar recordProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (recordProgressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.switch_camera;
      IconFontTextView switchCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (switchCameraButton == null) {
        break missingId;
      }

      // The last lookup; reaching the return below means all thirty-three children were found.
      id = R.id.switch_flash;
      IconFontTextView switchFlashButton = ViewBindings.findChildViewById(rootView, id);
      if (switchFlashButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a RelativeLayout, even when
      // every child was found.
      return new ActivityRecordBinding((RelativeLayout) rootView, adjustBrightness,
          brightnessPanel, closeButton, effectButton, filterButton, ratioButton, speedButton,
          concatButton, deleteButton, focusIndicator, filterOrEffectPanel, ratioPanel, recordPanel,
          speedPanel, previewView, mainRadioGroup, speedRadioGroup, fullScreenButton, retro11Button,
          retro43Button, retro69Button, speed0125Button, speed025Button, speed05Button,
          speed1Button, speed2Button, speed4Button, speed8Button, recordButton, recordProgressBar,
          recyclerView, switchCameraButton, switchFlashButton);
    }
    // Converts the numeric id to its resource name; a missing brightness_panel, for example, gives
    // a name of the form package:id/brightness_panel.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the absence as a NullPointerException whose message ends with that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
