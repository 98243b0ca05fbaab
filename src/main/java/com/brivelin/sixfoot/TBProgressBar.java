/*
 * Shows a loading image that fills the view and spins continuously at a constant speed. Every
 * constructor adds the image and starts the animation at once, so no further setup call is needed.
 */
package com.brivelin.sixfoot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 不停旋转的加载进度图标
 *
 */
public class TBProgressBar extends RelativeLayout {
	
	public TBProgressBar(Context context) {
		// Delegates to the two-argument constructor so the spinner is added exactly once.
		this(context,null);
	}
	public TBProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		addSpinner(context);
	}

	public TBProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addSpinner(context);
	}

	private void addSpinner(Context context) {
		ImageView spinner = new ImageView(context);
		RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT
				);
		spinner.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.loading));
		addView(spinner,spinnerParams);
		
		Animation rotate = AnimationUtils.loadAnimation(context, R.anim.auto_rotate);
		// A linear interpolator keeps the rotation speed even, with no easing at the start or end
		// of each turn.
		rotate.setInterpolator(new LinearInterpolator());
		// These values override any duration set in the animation resource. A repeat count of -1
		// (Animation.INFINITE) keeps it turning until the view is gone.
		rotate.setDuration(800000);
		rotate.setRepeatCount(-1);
		spinner.startAnimation(rotate);
		
	}
	
	
}
