/*
 * Connects a SearchResultUserViewHolder to its avatar image, nick name text, description text and
 * follow button, each found by id in the item view, and disconnects them in unbind. Each lookup
 * throws when the id is absent or the view is not of the stated class.
 */
package com.brivelin.sixfoot.lib.homepage;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.lib.R;

public class HomePageAdapter$SearchResultUserViewHolder_ViewBinding<T extends HomePageAdapter.SearchResultUserViewHolder>
		implements Unbinder {
	protected T target;

	@UiThread
	public HomePageAdapter$SearchResultUserViewHolder_ViewBinding(T target,
			View source) {
		this.target = target;

		target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar,
				"field 'ivAvatar'", ImageView.class);
		target.tvNickName = Utils.findRequiredViewAsType(source,
				R.id.tvNickName, "field 'tvNickName'", TextView.class);
		target.tvDescription = Utils.findRequiredViewAsType(source,
				R.id.tvDescription, "field 'tvDescription'", TextView.class);
		// The follow button is checked as an android.widget.Button, so the layout must hold a
		// Button or subclass at btnFollowOrUnFollow.
		target.btnFollowOrUnFollow = Utils.findRequiredViewAsType(source,
				R.id.btnFollowOrUnFollow, "field 'btnFollowOrUnFollow'",
				Button.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.ivAvatar = null;
		target.tvNickName = null;
		target.tvDescription = null;
		target.btnFollowOrUnFollow = null;

		this.target = null;
	}
}
