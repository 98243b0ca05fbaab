/*
 * Binds a PlaceViewHolder's title text and its nested RecyclerView by resource id, and releases
 * both in unbind. The nested list is looked up as a RecyclerView, so the layout must hold that
 * class or a subclass at recyclerRecommendPlaces. unbind throws if it runs after the target was
 * already cleared.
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

public class HomePageAdapter$PlaceViewHolder_ViewBinding<T extends HomePageAdapter.PlaceViewHolder>
		implements Unbinder {
	protected T target;

	@UiThread
	public HomePageAdapter$PlaceViewHolder_ViewBinding(T target, View source) {
		this.target = target;

		target.tvRecommendPlaceTitle = Utils.findRequiredViewAsType(source,
				R.id.tvRecommendPlaceTitle, "field 'tvRecommendPlaceTitle'",
				TextView.class);
		target.recyclerRecommendPlaces = Utils
				.findRequiredViewAsType(source, R.id.recyclerRecommendPlaces,
						"field 'recyclerRecommendPlaces'",
						RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.tvRecommendPlaceTitle = null;
		target.recyclerRecommendPlaces = null;

		this.target = null;
	}
}
