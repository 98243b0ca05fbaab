/*
 * Shows an icon-font glyph as the first character of the text, enlarged and lifted by a
 * TopAlignSuperscriptSpan. The constructor reads the iconScale and shift attributes and passes the
 * view to FontUtils.setIconFont. When shift is on, it rewraps the XML text through
 * setTextWithIcon. Each setTextWithIcon overload ends in setText with a spanned copy of its text.
 */
package com.brivelin.sixfoot.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import com.brivelin.sixfoot.lib.R;
import com.brivelin.sixfoot.lib.utils.FontUtils;

public class IconFontTextView extends AppCompatTextView {

    /**
     * Scale factor given to every TopAlignSuperscriptSpan; it is fixed at construction and is 1.5
     * unless the iconScale attribute sets it.
     */
    private final float iconScale;

    public IconFontTextView(Context context) {
        this(context, null);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boolean shift;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconFontTextView, 0, 0);

        try {
            iconScale = typedArray.getFloat(R.styleable.IconFontTextView_iconScale, 1.5f);
            shift = typedArray.getBoolean(R.styleable.IconFontTextView_shift, true);
        } finally {
            // Recycling in finally frees the TypedArray even if a read throws; iconScale must be
            // assigned here, before the shift branch calls setTextWithIcon.
            typedArray.recycle();
        }
        FontUtils.setIconFont(this);

        if (shift)
            setTextWithIcon(getText().toString());
    }

    public void setTextWithIcon(int textId) {
        String text = getContext().getResources().getString(textId);
        setTextWithIcon(text);
    }

    public void setTextWithIcon(String text) {
        // Null or empty text is set unchanged, because there is no first character to span.
        if (TextUtils.isEmpty(text)) {
            setText(text);
            return;
        }
        Spannable spannableText = new SpannableString(text);
        // Only the first character gets the span, with a shift fraction of 0.5; the rest keeps its
        // normal size and position.
        spannableText.setSpan(new TopAlignSuperscriptSpan(0.5f, iconScale), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        setText(spannableText);
    }

    public void setTextWithIcon(Spannable spannableText) {
        if (TextUtils.isEmpty(spannableText)) {
            setText(spannableText);
            return;
        }
        // The copy keeps the caller's spans and adds the scale span to itself rather than to the
        // argument.
        Spannable spannableText2 = new SpannableString(spannableText);
        spannableText2.setSpan(new TopAlignSuperscriptSpan(0.5f, iconScale), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        setText(spannableText2);
    }

    public void setTextWithIcon(String targetText, @ColorInt int color) {
        Spannable spannableText = new SpannableString(targetText);
        spannableText.setSpan(new ForegroundColorSpan(color), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        setTextWithIcon(spannableText);
    }


}
