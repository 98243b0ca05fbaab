package com.brivelin.sixfoot.showutil.refreshscorll;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text and icon setters for a pull-to-refresh indicator: pull, release and refreshing labels plus
 * the last-update label.
 */
public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);

	void setLoadingDrawable(Drawable drawable);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);

    /**
     * 设置文字字体
     * @param tf 字体
     */
	void setTextTypeface(Typeface tf);

}
