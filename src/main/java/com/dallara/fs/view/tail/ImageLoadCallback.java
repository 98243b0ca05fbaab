/*
 * Receives the loaded drawable for TailImageDialog and puts it in the image view. For a landscape
 * image, it resizes the image and the dialog's shadow cover to the screen width and pushes the
 * content view below them.
 */
package com.dallara.fs.view.tail;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallara.shadow.base.IImageLoader;
import com.dallara.shadow.base.SdkCore;

/**
 * 图片加载回调
 * @ClassName: ImageLoadCallback
 */
public class ImageLoadCallback implements IImageLoader.Callback {
	
	public final TailImageDialog owner;
	public final ImageView imageView;
	
	public ImageLoadCallback(TailImageDialog owners, ImageView imageView) {
		this.owner = owners;
		this.imageView = imageView;
	}

	@Override
	public void onResourceReady(Drawable resource) {
		imageView.setImageDrawable(resource);
		
		int imageW = resource.getIntrinsicWidth();
		int imageH = resource.getIntrinsicHeight();
		// Portrait and square images, where height is not less than width, keep the layout's own
		// sizing.
		if(imageH >= imageW) return;
		
		// 横图：按屏幕宽度等比缩放，遮罩同尺寸，内容区下移到图片下方
		if(imageH > 0 && imageW > 0) {
			int screenWidth = SdkCore.getInstance().getScreenWidth(owner.activity);
			// Scales the height by screen width over image width in integer math; for example, a
			// 1000x500 image on a 1080-pixel screen gives 500*1080/1000 = 540.
			int height = imageH * screenWidth / imageW;
			
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			lp.width = screenWidth;
			lp.height = height;
			imageView.setLayoutParams(lp);
			
			lp = TailImageDialog.getShadowCover(owner).getLayoutParams();
			lp.width = screenWidth;
			lp.height = height;
			TailImageDialog.getShadowCover(owner).setLayoutParams(lp);
			TailImageDialog.getShadowCover(owner).setVisibility(View.VISIBLE);
			
			ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) owner.contentView.getLayoutParams();
			margin.topMargin = height;
			owner.contentView.setLayoutParams(margin);
		}
	}

	@Override
	public void onException(Exception exception) {
		
	}

}
