/*
 * Binds the views of one footprint list holder. The constructor finds six required child views in
 * the source view by resource id and type and stores them on the holder's fields. unbind sets them
 * back to null. unbind must come after construction and may run only once.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.belvivex.circlelib.R;

public class FootprintCollectedAdapter$FootprintHolder_ViewBinding<T extends FootprintCollectedAdapter.FootprintHolder> implements Unbinder {
	protected T target;

	@UiThread
	public FootprintCollectedAdapter$FootprintHolder_ViewBinding(T target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if an id is missing from source or the view is not of the
		// given class, and the quoted string names the field in that error.
		target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
		target.tvName = Utils.findRequiredViewAsType(source, 2131298482, "field 'tvName'", TextView.class);
		target.tvCollectedDate = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.tvDateTime, "field 'tvCollectedDate'", IconFontTextView.class);
		target.tvLocation = Utils.findRequiredViewAsType(source, 2131298460, "field 'tvLocation'", IconFontTextView.class);
		target.tvTripName = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.tvTripName, "field 'tvTripName'", TextView.class);
		target.ivCheckbox = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.ivCheckbox, "field 'ivCheckbox'", CheckBox.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind finds target already null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.cover = null;
		target.tvName = null;
		target.tvCollectedDate = null;
		target.tvLocation = null;
		target.tvTripName = null;
		target.ivCheckbox = null;

		// Dropping the holder reference here is what makes a later unbind call fail.
		this.target = null;
	}
}
