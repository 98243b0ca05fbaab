/*
 * Fills a BigImageViewHolder's view fields from its item layout and later empties them. The
 * constructor looks up four views by resource id inside the given source view and assigns them to
 * the holder. unbind nulls those fields and then drops the stored target, so it can succeed only
 * once per binding.
 */
package com.brivelin.sixfoot.lib.homepage;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.lib.R;
import com.brivelin.sixfoot.lib.ui.RatioImageView;

public class HomePageAdapter$BigImageViewHolder_ViewBinding<T extends HomePageAdapter.BigImageViewHolder>
		implements Unbinder {
	/**
	 * Holder whose fields this binding fills; unbind sets it to null, which is how a second unbind
	 * is detected.
	 */
	protected T target;

	@UiThread
	public HomePageAdapter$BigImageViewHolder_ViewBinding(T target, View source) {
		this.target = target;

		// Each lookup throws if the id is absent from source or the view there is not of the
		// stated class; the quoted field name appears in that error message.
		target.cover = Utils.findRequiredViewAsType(source, R.id.cover,
				"field 'cover'", RatioImageView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle,
				"field 'tvTitle'", TextView.class);
		target.tvSubTitle = Utils.findRequiredViewAsType(source,
				R.id.tvSubTitle, "field 'tvSubTitle'", TextView.class);
		target.viewHeaderItem = Utils.findRequiredViewAsType(source,
				R.id.viewHeaderItem, "field 'viewHeaderItem'",
				LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.cover = null;
		target.tvTitle = null;
		target.tvSubTitle = null;
		target.viewHeaderItem = null;

		this.target = null;
	}
}
