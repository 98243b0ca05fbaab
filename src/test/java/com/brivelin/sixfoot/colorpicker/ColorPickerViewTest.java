package com.brivelin.sixfoot.colorpicker;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The track colour dialog (layout color_picker, as the record sidebar, the trip list and the map
 * source chooser show it): OK without a tap keeps the track's colour; a tap takes the colour of the
 * wheel at that spot, at the track colour's lightness.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ColorPickerViewTest {

    private ColorPickerView openDialog(int trackColor) {
        View content = LayoutInflater.from(ApplicationProvider.getApplicationContext()).inflate(R.layout.color_picker, null);
        ColorPickerView picker = content.findViewById(R.id.color_picker_view);
        picker.setInitialColor(trackColor);
        content.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 600, content.getMeasuredHeight());
        return picker;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void okWithoutATapKeepsTheTrackColour() {
        ColorPickerView picker = openDialog(0xFF3366CC);
        assertEquals(0xFF3366CC, picker.getSelectedColor());
        assertEquals(0xFF3366CC, picker.getColor());
    }

    @Test
    public void aTapOnTheWheelPicksTheHueThere() {
        ColorPickerView picker = openDialog(Color.RED);
        int size = picker.getWidth();
        // the outermost ring, left of the centre: hue 180, full saturation
        tap(picker, 2, size / 2f);
        assertEquals(Color.CYAN, picker.getSelectedColor());
        // the centre: no saturation, so white at the track colour's lightness
        tap(picker, size / 2f, size / 2f);
        assertEquals(Color.WHITE, picker.getSelectedColor());
    }
}
