/*
 * Stacks a zoomable image view under a clip border view, both filling this layout, and gives both
 * the same horizontal padding. Images are loaded from a file path into the zoom view, and clipping
 * is left to that view.
 */
package com.belvivex.circlelib.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * 自定义视图：剪切图片的布局
 */
public class ClipImageLayout extends RelativeLayout
{

	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mClipImageView;

	/**
	 * Starts as 20 dp and the constructor converts it to pixels, but setHorizontalPadding stores
	 * its argument as given, without conversion.
	 */
	private int mHorizontalPadding = 20;
	private Context mContext = null;

	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;

		mZoomImageView = new ClipZoomImageView(context);
		mClipImageView = new ClipImageBorderView(context);
		
		// One shared full-size parameter set is used for both children; the border view is added
		// second, so it draws above the image.
		android.widget.RelativeLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(mZoomImageView, lp);
		this.addView(mClipImageView, lp);
		// 计算padding的px
		mHorizontalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding, getResources()
						.getDisplayMetrics());
		// Both children receive the same pixel value.
		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		mClipImageView.setHorizontalPadding(mHorizontalPadding);
	}

	/**
	 * 对外公布设置边距的方法
	 */
	public void setHorizontalPadding(int mHorizontalPadding)
	{
		this.mHorizontalPadding = mHorizontalPadding;
		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		mClipImageView.setHorizontalPadding(mHorizontalPadding);
	}

	/**
	 * 从文件路径加载要裁切的图片
	 */
	public void setImageUrl(String imageurl){
		// BitmapFactory returns null when the file cannot be decoded, and that null is passed on
		// unchanged.
		Bitmap bitmap = BitmapFactory.decodeFile(imageurl);
		mZoomImageView.setImageBitmap(bitmap);
	}

	/**
	 * 裁切图片
	 */
	public Bitmap clip()
	{
		// The result comes entirely from the zoom view.
		return mZoomImageView.clip();
	}

}
