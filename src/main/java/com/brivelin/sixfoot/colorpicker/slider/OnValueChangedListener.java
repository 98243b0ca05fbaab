/*
 * Single-method callback that receives a changed float value.
 */
package com.brivelin.sixfoot.colorpicker.slider;

public interface OnValueChangedListener {
    void onValueChanged(float value);

}
