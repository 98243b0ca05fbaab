/*
 * Binds the two side-by-side place cells of a SearchResultPlaceViewHolder: for each of the left
 * and right cells it resolves a cover image, a name text, a visited-count text and the enclosing
 * frame. The constructor assigns these eight fields through required typed lookups and throws if
 * any id is missing or holds another class. unbind nulls the eight fields and then the target, so
 * a second unbind throws.
 */
package com.brivelin.sixfoot.lib.homepage;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.lib.R;
import com.brivelin.sixfoot.lib.ui.RatioImageView;

public class HomePageAdapter$SearchResultPlaceViewHolder_ViewBinding<T extends HomePageAdapter.SearchResultPlaceViewHolder>
		implements Unbinder {
	protected T target;

	@UiThread
	public HomePageAdapter$SearchResultPlaceViewHolder_ViewBinding(T target,
			View source) {
		this.target = target;

		// The covers are looked up as RatioImageView to match the holder's field type; a view of
		// another class under these ids fails the type check at construction.
		target.ivPlaceCoverLeft = Utils.findRequiredViewAsType(source,
				R.id.ivPlaceCoverLeft, "field 'ivPlaceCoverLeft'",
				RatioImageView.class);
		target.tvPlaceNameLeft = Utils.findRequiredViewAsType(source,
				R.id.tvPlaceNameLeft, "field 'tvPlaceNameLeft'",
				TextView.class);
		target.tvPlacePeopleVisitedCountLeft = Utils.findRequiredViewAsType(
				source, R.id.tvPlacePeopleVisitedCountLeft,
				"field 'tvPlacePeopleVisitedCountLeft'", TextView.class);
		target.ivPlaceCoverRight = Utils.findRequiredViewAsType(source,
				R.id.ivPlaceCoverRight, "field 'ivPlaceCoverRight'",
				RatioImageView.class);
		target.tvPlaceNameRight = Utils.findRequiredViewAsType(source,
				R.id.tvPlaceNameRight, "field 'tvPlaceNameRight'",
				TextView.class);
		target.tvPlacePeopleVisitedCountRight = Utils.findRequiredViewAsType(
				source, R.id.tvPlacePeopleVisitedCountRight,
				"field 'tvPlacePeopleVisitedCountRight'", TextView.class);
		// The two frames are the click targets and the views whose visibility the adapter switches
		// to show two, one or no cells.
		target.framePlaceItemLeft = Utils.findRequiredViewAsType(source,
				R.id.framePlaceItemLeft, "field 'framePlaceItemLeft'",
				FrameLayout.class);
		target.framePlaceItemRight = Utils.findRequiredViewAsType(source,
				R.id.framePlaceItemRight, "field 'framePlaceItemRight'",
				FrameLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.ivPlaceCoverLeft = null;
		target.tvPlaceNameLeft = null;
		target.tvPlacePeopleVisitedCountLeft = null;
		target.ivPlaceCoverRight = null;
		target.tvPlaceNameRight = null;
		target.tvPlacePeopleVisitedCountRight = null;
		target.framePlaceItemLeft = null;
		target.framePlaceItemRight = null;

		this.target = null;
	}
}
