/*
 * Fills the twelve view fields of a HeaderViewHolder from the header layout and empties them in
 * unbind. The constructor resolves each id inside source with a required, typed lookup, so a
 * layout that lacks any of these ids, or holds a different widget class under one, fails when the
 * holder is built rather than when a view is first used. unbind nulls the same twelve fields and
 * then the stored target, after which a repeated unbind throws IllegalStateException.
 */
package com.brivelin.sixfoot.lib.homepage;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.lib.R;
import com.brivelin.sixfoot.lib.showutil.bandle.AutoScrollViewPager;
import com.brivelin.sixfoot.lib.showutil.bandle.CircleIndicator;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class HomePageAdapter$HeaderViewHolder_ViewBinding<T extends HomePageAdapter.HeaderViewHolder>
		implements Unbinder {
	protected T target;

	@UiThread
	public HomePageAdapter$HeaderViewHolder_ViewBinding(T target, View source) {
		this.target = target;

		target.tvAdPosition = Utils.findRequiredViewAsType(source,
				R.id.tvAdPosition, "field 'tvAdPosition'", TextView.class);
		target.tvAdTotalCount = Utils.findRequiredViewAsType(source,
				R.id.tvAdTotalCount, "field 'tvAdTotalCount'", TextView.class);
		// The field is named pager but the id looked up is pagerAd; the two names differ only
		// here, and the error text quotes the field name.
		target.pager = Utils.findRequiredViewAsType(source, R.id.pagerAd,
				"field 'pager'", AutoScrollViewPager.class);
		target.etSearchTrip = Utils.findRequiredViewAsType(source,
				R.id.etSearchTrip, "field 'etSearchTrip'", EditText.class);
		target.message = Utils.findRequiredViewAsType(source, R.id.message,
				"field 'message'", IconFontTextView.class);
		target.llItemTrips = Utils.findRequiredViewAsType(source,
				R.id.llItemTrips, "field 'llItemTrips'", LinearLayout.class);
		target.llItemHuoDong = Utils.findRequiredViewAsType(source,
				R.id.llItemHuoDong, "field 'llItemHuoDong'", LinearLayout.class);
		target.llItemDestination = Utils.findRequiredViewAsType(source,
				R.id.llItemDestination, "field 'llItemDestination'",
				LinearLayout.class);
		target.llItemYueBan = Utils.findRequiredViewAsType(source,
				R.id.llItemYueBan, "field 'llItemYueBan'", LinearLayout.class);
		target.indicator = Utils.findRequiredViewAsType(source,
				R.id.indicator, "field 'indicator'", CircleIndicator.class);
		target.llSearchView = Utils.findRequiredViewAsType(source,
				R.id.llSearchView, "field 'llSearchView'", LinearLayout.class);
		// Id unread_num feeds field unreadNum; a missing view is reported under the field name,
		// not the id.
		target.unreadNum = Utils.findRequiredViewAsType(source,
				R.id.unread_num, "field 'unreadNum'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		// Only the bound view fields are cleared; the holder's pageChangeListener field is not
		// touched by unbind.
		target.tvAdPosition = null;
		target.tvAdTotalCount = null;
		target.pager = null;
		target.etSearchTrip = null;
		target.message = null;
		target.llItemTrips = null;
		target.llItemHuoDong = null;
		target.llItemDestination = null;
		target.llItemYueBan = null;
		target.indicator = null;
		target.llSearchView = null;
		target.unreadNum = null;

		this.target = null;
	}
}
