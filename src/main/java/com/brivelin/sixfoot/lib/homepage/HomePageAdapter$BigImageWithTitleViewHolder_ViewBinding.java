/*
 * Binds the three views of a BigImageWithTitleViewHolder (title text, big image and tag text) from
 * the item view by resource id, and clears them in unbind. A second unbind throws, because the
 * first one nulls the stored target.
 */
package com.brivelin.sixfoot.lib.homepage;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.lib.R;

public class HomePageAdapter$BigImageWithTitleViewHolder_ViewBinding<T extends HomePageAdapter.BigImageWithTitleViewHolder>
		implements Unbinder {
	protected T target;

	@UiThread
	public HomePageAdapter$BigImageWithTitleViewHolder_ViewBinding(T target,
			View source) {
		this.target = target;

		target.tvBitImageTitle = Utils.findRequiredViewAsType(source,
				R.id.tvBitImageTitle, "field 'tvBitImageTitle'",
				TextView.class);
		target.ivBigImage = Utils.findRequiredViewAsType(source,
				R.id.ivBigImage, "field 'ivBigImage'", ImageView.class);
		target.tvTag = Utils.findRequiredViewAsType(source, R.id.tvTag,
				"field 'tvTag'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		// The field is read once into a local so that the null check and the clearing below work
		// on the same reference.
		T target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.tvBitImageTitle = null;
		target.ivBigImage = null;
		target.tvTag = null;

		this.target = null;
	}
}
