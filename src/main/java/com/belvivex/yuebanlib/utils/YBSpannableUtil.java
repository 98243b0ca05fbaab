package com.belvivex.yuebanlib.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Styled text of the yueban screens.
 */
public class YBSpannableUtil {

    /**
     * content with its first occurrence of part drawn in color (content unchanged if part is absent).
     */
    public static SpannableString getForegroundColorSpan(String content, String part, int color) {
        SpannableString span = new SpannableString(content);
        int start = content.indexOf(part);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * content with the characters start..end in sizeDip dip.
     */
    public static SpannableString getSizeSpanUseDip(String content, int start, int end, int sizeDip) {
        SpannableString span = new SpannableString(content);
        span.setSpan(new AbsoluteSizeSpan(sizeDip, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
