/*
 * Binds the eight views of a SmallImageWithTitleViewHolder (title, description, tag, cover, three
 * icon-font counters and the clickable container) from the item view, and clears them in unbind.
 * The lookups are required and typed, so the constructor throws if the layout lacks one of these
 * ids or holds a different widget class there. unbind throws if the target was already cleared by
 * an earlier call.
 */
package com.brivelin.sixfoot.lib.homepage;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.lib.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class HomePageAdapter$SmallImageWithTitleViewHolder_ViewBinding<T extends HomePageAdapter.SmallImageWithTitleViewHolder>
		implements Unbinder {
	protected T target;

	@UiThread
	public HomePageAdapter$SmallImageWithTitleViewHolder_ViewBinding(T target,
			View source) {
		this.target = target;

		target.tvArticleTitle = Utils.findRequiredViewAsType(source,
				R.id.tvArticleTitle, "field 'tvArticleTitle'", TextView.class);
		target.tvArticleDescription = Utils.findRequiredViewAsType(source,
				R.id.tvArticleDescription, "field 'tvArticleDescription'",
				TextView.class);
		target.tvTag = Utils.findRequiredViewAsType(source, R.id.tvTag,
				"field 'tvTag'", TextView.class);
		target.ivArticleCover = Utils.findRequiredViewAsType(source,
				R.id.ivArticleCover, "field 'ivArticleCover'",
				ImageView.class);
		// Field and id names differ here: tvArticleNumbersLeft is found at tvNumbersLeft and
		// tvArticleNumbersRight at tvNumbersRight, and the error messages quote the field names.
		target.tvArticleNumbersLeft = Utils.findRequiredViewAsType(source,
				R.id.tvNumbersLeft, "field 'tvArticleNumbersLeft'",
				IconFontTextView.class);
		target.tvArticleNumbersRight = Utils.findRequiredViewAsType(source,
				R.id.tvNumbersRight, "field 'tvArticleNumbersRight'",
				IconFontTextView.class);
		// viewSmallImageWithTitle is the container that receives the adapter's click listener and
		// data tags.
		target.viewSmallImageWithTitle = Utils.findRequiredViewAsType(source,
				R.id.viewSmallImageWithTitle, "field 'viewSmallImageWithTitle'",
				LinearLayout.class);
		target.tvNumbersViewTimes = Utils.findRequiredViewAsType(source,
				R.id.tvNumbersViewTimes, "field 'tvNumbersViewTimes'",
				IconFontTextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.tvArticleTitle = null;
		target.tvArticleDescription = null;
		target.tvTag = null;
		target.ivArticleCover = null;
		target.tvArticleNumbersLeft = null;
		target.tvArticleNumbersRight = null;
		target.viewSmallImageWithTitle = null;
		target.tvNumbersViewTimes = null;

		this.target = null;
	}
}
