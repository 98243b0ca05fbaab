/*
 * Base for dialogs whose layout a subclass supplies through getLayoutId. The constructor builds
 * the Dialog at once: it inflates that layout as the content, applies the animation_third window
 * animation, removes decor padding, and gives the window the full display width and a vertical
 * offset. Callers reach the inflated views through getContentView and drive the same Dialog with
 * show and dismiss.
 */
package com.brivelin.sixfoot.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brivelin.sixfoot.R;

public abstract class BottomDialog {
	Context context;
	Dialog dialog;
	View contentView;

	/**
	 * 布局资源id
	 */
	public abstract int getLayoutId();

	/**
	 * setUpDialog runs inside this constructor, so a subclass's getLayoutId is called before that
	 * subclass's own fields are initialised.
	 */
	public BottomDialog(Context context) {
		this.context = context;
		setUpDialog();
	}

	public void setUpDialog(){
		dialog = new Dialog(context, R.style.LodingDialog);
		// 填充对话框的布局
		contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getLayoutId(), null);
		// 设置对话框内容
		dialog.setContentView(contentView);

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.animation_third);
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

		// 获取对话框当前的参数值
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = display.getWidth(); // 宽度
		// Example: on a display 1920 pixels high, lp.y is 960.
		lp.y = display.getHeight()/2;// 纵向偏移为屏幕高度的一半
		dialogWindow.setAttributes(lp);
	}
	
	public View getContentView(){
		return contentView;
	}
	
	public void dismiss(){
		if(dialog!= null){
			dialog.dismiss();
		}
	}
	
	public void show(){
		dialog.show();
	}
}
