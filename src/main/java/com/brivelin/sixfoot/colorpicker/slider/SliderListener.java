/*
 * Receives a slider's progress once, when a touch gesture ends.
 */
package com.brivelin.sixfoot.colorpicker.slider;

public interface SliderListener {
	void onValueChanged(float value);
}
