/*
 * Image tail dialog (style8) that loads the first ad item's image through a callback rather than
 * directly. This lets ImageLoadCallback resize landscape images and the shadow cover, and shift
 * the content view below them.
 */
package com.dallara.fs.view.tail;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.dallara.fs.AdItem;
import com.dallara.fs.dialog.AdDialogListener;
import com.dallara.fs.core.AdImageManager;
import com.dallara.fs.core.AdSession;
import com.dallara.mediation.R;
import com.dallara.shadow.base.SdkCore;

import java.util.List;

/**
 * style8：图片尾页
 * @ClassName: TailImageDialog
 */
public class TailImageDialog extends BaseTailDialog {
	
	public View shadowCover;

	public TailImageDialog(Activity activity, AdSession adSession, AdDialogListener listener) {
		super(activity, adSession, listener);
	}

	public static View getShadowCover(TailImageDialog dialog) {
		return dialog.shadowCover;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.xm_tail_dialog_style8;
	}

	@Override
	public void setupViews() {
		// Looked up before the load starts, because ImageLoadCallback reads it through
		// getShadowCover when the image arrives.
		shadowCover = rootView.findViewById(R.id.xm_shadow_cover);
		List<AdItem> adItems = adSession.getAdItems();
		AdItem adItem = null;
		if(adItems != null && !adItems.isEmpty())
			adItem = adItems.get(0);
		
		// No load happens for a null or empty item list, or for an image SdkCore reports
		// unavailable.
		if(adItem != null && SdkCore.getInstance().isImageAvailable(adItem.getUrl())) {
			loadImage(adItem.getUrl(), image);
		}
	}
	
	
	private void loadImage(String url, ImageView imageView) {
		AdImageManager.getInstance().loadImage(activity, url, new ImageLoadCallback(this, imageView));
	}

}
