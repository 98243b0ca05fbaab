/*
 * Preference that saves one ARGB int color and shows it as a round swatch in its widget row.
 * Attributes read at inflation set the dialog texts, wheel type, density and sliders; a click
 * opens a picker dialog whose OK button passes the pick to persistColor, which also sets the
 * initial value.
 */
package com.brivelin.sixfoot.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.colorpicker.builder.ColorPickerDialogBuilder;

public class ColorPickerPreference extends Preference {
  public boolean showBrightnessSlider;
  public boolean showAlphaSlider;
  public ImageView colorIndicator;
  public int color = 0;
  public int density;
  public String dialogTitle;
  public String okText;
  public String cancelText;
  public ColorPickerView.WHEEL_TYPE wheelType;

  /**
   * Built from code alone, this skips initAttributes: texts and wheelType stay null, density 0,
   * both sliders off.
   */
  public ColorPickerPreference(Context context) {
    super(context);
  }

  public ColorPickerPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  public ColorPickerPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttributes(context, attrs);
  }

  /**
   * Styleable entries are read by raw index, so each index must match that attribute's position in
   * the ColorPickerPreference styleable. Missing texts fall back to English defaults, density to
   * 10 and color to white.
   */
  public final void initAttributes(Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorPickerPreference);
    try {
      showBrightnessSlider = typedArray.getBoolean(0, false);
      showAlphaSlider = typedArray.getBoolean(4, false);
      density = typedArray.getInt(2, 10);
      wheelType = ColorPickerView.WHEEL_TYPE.fromIndex(typedArray.getInt(9, 0));
      color = typedArray.getInt(3, Color.WHITE);
      dialogTitle = typedArray.getString(8);
      if (dialogTitle == null) dialogTitle = "Choose color";
      cancelText = typedArray.getString(6);
      if (cancelText == null) cancelText = "cancel";
      okText = typedArray.getString(7);
      if (okText == null) okText = "ok";
    } finally {
      // recycle sits in finally so the array is returned even if a read throws.
      typedArray.recycle();
    }
    setWidgetLayoutResource(R.layout.color_widget);
  }

  public void persistColor(int color) {
    // If a change listener rejects the value, nothing is stored and the row is not redrawn.
    if (!callChangeListener(color)) return;
    this.color = color;
    persistInt(this.color);
    notifyChanged();
  }

  @Override
  public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    // With restoreValue the saved int is used, or 0 if none; otherwise defaultValue is unboxed, so
    // a null default throws.
    persistColor(restoreValue ? getPersistedInt(0) : (Integer) defaultValue);
  }

  @Override
  public void onBindView(@NonNull View view) {
    super.onBindView(view);

    Resources resources = view.getContext().getResources();
    colorIndicator = view.findViewById(R.id.color_indicator);
    Drawable currentDrawable = colorIndicator.getDrawable();
    GradientDrawable colorDrawable = (currentDrawable != null && currentDrawable instanceof GradientDrawable)
        ? (GradientDrawable) currentDrawable
        : null;
    if (colorDrawable == null) {
      colorDrawable = new GradientDrawable();
      colorDrawable.setShape(GradientDrawable.OVAL);
    }

    // Disabled rows show the color at half brightness, keeping its alpha.
    int color = isEnabled() ? this.color : darken(this.color, .5f);
    colorDrawable.setColor(color);
    int borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
    // The 1dp border is the shown color at 80%, so a red channel of 200 gives a border red of 160.
    colorDrawable.setStroke(borderWidth, darken(color, .8f));
    colorIndicator.setImageDrawable(colorDrawable);
  }

  @Override
  public void onClick() {
    ColorPickerDialogBuilder builder = ColorPickerDialogBuilder
        .with(getContext())
        .setTitle(dialogTitle)
        .initialColor(color)
        .wheelType(wheelType)
        .density(density)
        .setPositiveButton(okText, (dialog, selectedColor, allColors) -> ColorPickerPreference.this.persistColor(selectedColor))
        .setNegativeButton(cancelText, null);

    // Both flags off gives no sliders, alpha alone gives alphaSliderOnly, brightness alone gives
    // lightnessSliderOnly, and both on keeps the builder defaults.
    if (!showBrightnessSlider && !showAlphaSlider) {
      builder.noSliders();
    } else if (!showBrightnessSlider) {
      builder.alphaSliderOnly();
    } else if (!showAlphaSlider) {
      builder.lightnessSliderOnly();
    }

    builder.build().show();
  }

  /**
   * Scales each RGB channel by factor and truncates, keeping alpha; with factor 0.5, a channel of
   * 255 becomes 127.
   */
  public static int darken(int color, float factor) {
    int a = Color.alpha(color);
    int r = Color.red(color);
    int g = Color.green(color);
    int b = Color.blue(color);
    return Color.argb(a,
        Math.max((int) (r * factor), 0),
        Math.max((int) (g * factor), 0),
        Math.max((int) (b * factor), 0));
  }
}
