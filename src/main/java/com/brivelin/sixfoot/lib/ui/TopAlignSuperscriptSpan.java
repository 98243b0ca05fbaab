/*
 * Enlarges text by fontScale and moves the baseline by part of the extra ascent, instead of
 * SuperscriptSpan's fixed lift; measuring runs the same change, so layout space matches what is
 * drawn.
 */
package com.brivelin.sixfoot.lib.ui;

import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

public class TopAlignSuperscriptSpan extends SuperscriptSpan {
    private float fontScale;
    private float shiftPercentage = 0;

    private TopAlignSuperscriptSpan() {
        super();

    }

    public TopAlignSuperscriptSpan(float shiftPercentage, float scale) {
        super();
        // A fraction outside the open range 0 to 1 leaves the shift fraction at 0.
        if( shiftPercentage > 0 && shiftPercentage < 1)
            this.shiftPercentage = shiftPercentage;
        fontScale = scale;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        float before = tp.ascent();
        tp.setTextSize(tp.getTextSize() * fontScale);
        float after = tp.getFontMetrics().ascent;
        // Ascent is negative: with an ascent of -20, scale 1.5 and fraction 0.5, after is -30 and
        // the shift grows by (-20+10) - (-30+15) = 5px on top of any existing shift; super is
        // never called.
        tp.baselineShift = (int)(tp.baselineShift + ((before - before*shiftPercentage) - (after - after*shiftPercentage)));
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        updateDrawState(tp);
    }
}
