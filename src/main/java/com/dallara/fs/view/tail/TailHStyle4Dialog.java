/*
 * Horizontal tail dialog that supplies the style_h_4 layout. In setupViews, it passes the first ad
 * item's URL and the inherited image view to AdImageManager for a direct load.
 */
package com.dallara.fs.view.tail;

import android.app.Activity;

import com.dallara.fs.AdItem;
import com.dallara.fs.dialog.AdDialogListener;
import com.dallara.fs.core.AdImageManager;
import com.dallara.fs.core.AdSession;
import com.dallara.mediation.R;
import com.dallara.shadow.base.SdkCore;

import java.util.List;

/**
 * 横版style4
 */
public class TailHStyle4Dialog extends BaseTailDialog {

	public TailHStyle4Dialog(Activity activity, AdSession adSession, AdDialogListener listener) {
		super(activity, adSession, listener);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.xm_tail_dialog_style_h_4;
	}

	@Override
	public void setupViews() {
		List<AdItem> adItems = adSession.getAdItems();
		AdItem adItem = null;
		if(adItems != null && !adItems.isEmpty())
			adItem = adItems.get(0);
		// A null or empty list, or an image SdkCore reports unavailable, leaves the image view
		// without a load.
		if(adItem != null && SdkCore.getInstance().isImageAvailable(adItem.getUrl())) {
			AdImageManager.getInstance().loadImage(activity, image, adItem.getUrl());
		}
	}

}
