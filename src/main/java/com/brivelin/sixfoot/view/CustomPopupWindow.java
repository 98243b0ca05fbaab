/*
 * Wraps a PopupWindow that is tied to an anchor view. The constructor installs a touch interceptor
 * that dismisses the window on outside touches, then calls the initialize() hook. A subclass must
 * call setContentView before any show. prepare() checks that, runs onBeforeShow(), and sets the
 * background, sizing, focus and outside touch. showPopup then places the window above the anchor
 * when there is room and below it otherwise, at full screen width.
 */
package com.brivelin.sixfoot.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.brivelin.sixfoot.R;

public class CustomPopupWindow {
	public final PopupWindow popupWindow;
	/** 弹出窗口所依附的view */
	protected final View anchorView;
	protected final WindowManager windowManager;
	/** content view */
	private View contentView;
	/**
	 * When this is null, prepare installs an empty BitmapDrawable instead.
	 */
	private Drawable backgroundDrawable = null;

	public CustomPopupWindow(View anchor){
		this.anchorView = anchor;
		this.popupWindow = new PopupWindow(anchor.getContext());

		// when a touch event happens outside of the window
		// make the window go away
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_OUTSIDE reaches this interceptor because prepare makes the window
				// outside-touchable; returning true consumes it after dismissing.
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}

				return false;
			}
		});
		windowManager = (WindowManager) anchor.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// Runs inside the base constructor, before any subclass constructor body, so an override
		// cannot rely on subclass fields yet.
		initialize();
	}

	public void showWithAnimation(int animStyle) {
		showPopup(0, 0, animStyle);
	}

	public void showPopup(int xPos, int yPos, int animStyle) {
		// prepare sets the width to WRAP_CONTENT, but that is replaced by the screen width just
		// before the window is shown.
		prepare();
		popupWindow.setAnimationStyle(animStyle);
		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);

		// The anchor's bounds are in screen coordinates, taken from getLocationOnScreen.
		final Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchorView.getWidth(), location[1] + anchorView.getHeight());
		contentView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.measure(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		final int contentHeight = contentView.getMeasuredHeight();
		final int screenWidth = windowManager.getDefaultDisplay().getWidth();

		final int topY = anchorRect.top - contentHeight;

		// 如果空间不够，就放到view底下
		final boolean onTop = contentHeight > anchorRect.top - 50 ? false : true;

		final int yLocation;
		if (onTop) {

			yLocation = topY;

		} else {

			// When placed below, the popup starts 10 px above the anchor's bottom edge.
			yLocation = anchorRect.bottom - 10;
		}

		popupWindow.setWidth(screenWidth);
		// The x position is always 10 px, whatever values were passed in.
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 10,
				yLocation);
	}

	public void setContentView(View root) {
		this.contentView = root;
		popupWindow.setContentView(root);
	}

	public void setOnDismissListener(
			PopupWindow.OnDismissListener dismissListener) {
		popupWindow.setOnDismissListener(dismissListener);
	}

	protected void initialize() {

	}

	protected void onBeforeShow() {

	}

	/**
	 * Every show path calls this; it throws IllegalStateException if no content view has been set.
	 */
	protected void prepare() {

		if (contentView == null)
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");

		onBeforeShow();

		if (backgroundDrawable == null)
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		else
			popupWindow.setBackgroundDrawable(backgroundDrawable);

		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setContentView(contentView);
	}

	public void showFromRight() {

		showPopup(0, 0, R.style.Animations_PopUpMenu_Right);
	}

	public void dismiss() {

		popupWindow.dismiss();
	}
}
