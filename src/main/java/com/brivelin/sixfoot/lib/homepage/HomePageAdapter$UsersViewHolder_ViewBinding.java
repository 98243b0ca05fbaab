/*
 * Binds a UsersViewHolder's nested RecyclerView, title text and refresh control by id, and
 * releases them in unbind. The refresh control is looked up as an IconFontTextView rather than a
 * button, so the layout must hold that class at btnRefreshUser. A repeated unbind throws because
 * the first call clears the target.
 */
package com.brivelin.sixfoot.lib.homepage;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.lib.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class HomePageAdapter$UsersViewHolder_ViewBinding<T extends HomePageAdapter.UsersViewHolder>
		implements Unbinder {
	protected T target;

	@UiThread
	public HomePageAdapter$UsersViewHolder_ViewBinding(T target, View source) {
		this.target = target;

		// The nested list must be a RecyclerView, since the adapter sets its layout manager and
		// adapter on every bind.
		target.recyclerRecommendUsers = Utils
				.findRequiredViewAsType(source, R.id.recyclerRecommendUsers,
						"field 'recyclerRecommendUsers'",
						RecyclerView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle,
				"field 'tvTitle'", TextView.class);
		target.btnRefreshUser = Utils.findRequiredViewAsType(source,
				R.id.btnRefreshUser, "field 'btnRefreshUser'",
				IconFontTextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.recyclerRecommendUsers = null;
		target.tvTitle = null;
		target.btnRefreshUser = null;

		this.target = null;
	}
}
