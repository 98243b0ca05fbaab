package com.brivelin.sixfoot.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

/**
 * A tab radio button whose button drawable is drawn in the middle of the button instead of at its
 * start.
 */
public class RadioButtonCenter extends AppCompatRadioButton {
    private Drawable buttonDrawable;

    public RadioButtonCenter(Context context) {
        this(context, null);
    }

    public RadioButtonCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonDrawable = CompoundButtonCompat.getButtonDrawable(this);
        setButtonDrawable(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (buttonDrawable != null) {
            buttonDrawable.setState(getDrawableState());
            int w = buttonDrawable.getIntrinsicWidth();
            int h = buttonDrawable.getIntrinsicHeight();
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            buttonDrawable.setBounds(left, top, left + w, top + h);
            buttonDrawable.draw(canvas);
        }
    }
}
