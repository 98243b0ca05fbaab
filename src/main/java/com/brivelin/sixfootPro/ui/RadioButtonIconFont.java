/*
 * Radio button that shows icon-font text with its first character drawn through a
 * TopAlignSuperscriptSpan. Each constructor passes the text set so far, for instance from XML,
 * through setTextWithIcon so the font and span apply from the start.
 */
package com.brivelin.sixfootPro.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.brivelin.sixfoot.lib.ui.TopAlignSuperscriptSpan;
import com.brivelin.sixfoot.lib.utils.FontUtils;

/**
 * 带有图标的button
 */

public class RadioButtonIconFont extends AppCompatRadioButton {
    public RadioButtonIconFont(Context context) {
        super(context);
        setTextWithIcon(getText().toString());
    }

    public RadioButtonIconFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextWithIcon(getText().toString());
    }

    public RadioButtonIconFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextWithIcon(getText().toString());
    }

    public void setTextWithIcon(String icon) {
        FontUtils.setIconFont(this);
        // Empty text is set as is, because a span from index 0 to 1 needs at least one character.
        // For a three-character string, only the first character gets the span and the other two
        // stay plain.
        if (TextUtils.isEmpty(icon)) {
            setText(icon);
        } else {
            SpannableString spanString = new SpannableString(icon);
            TopAlignSuperscriptSpan span = new TopAlignSuperscriptSpan(0.5f, 2.0f);

            spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(spanString);
        }
    }
}
