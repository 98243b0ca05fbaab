/*
 * A button that passes itself to FontUtils.setIconFont right after the AppCompat constructor runs,
 * so every constructor path, including XML inflation, gets that font.
 */
package com.brivelin.sixfoot.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.brivelin.sixfoot.lib.utils.FontUtils;

public class IconFontButtonView extends AppCompatButton {

    private float iconScale = 1.5f;

    public IconFontButtonView(Context context) {
        this(context, null);
    }

    public IconFontButtonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconFontButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontUtils.setIconFont(this);
    }
}
