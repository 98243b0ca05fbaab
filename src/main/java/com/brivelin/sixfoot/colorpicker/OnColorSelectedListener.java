/*
 * Callback that receives a chosen color as a single int.
 */
package com.brivelin.sixfoot.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
