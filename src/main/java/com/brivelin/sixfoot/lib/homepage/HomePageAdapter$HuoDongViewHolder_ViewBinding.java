/*
 * Attaches the seven views of a HuoDongViewHolder (title, two subtitle texts, nick name, avatar,
 * cover image and the clickable container) by looking each id up in source, and detaches them in
 * unbind. The lookups are required and typed, so a missing id or a view of another class throws
 * from the constructor. Once unbind has run the target reference is null and another unbind
 * throws.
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

public class HomePageAdapter$HuoDongViewHolder_ViewBinding<T extends HomePageAdapter.HuoDongViewHolder>
		implements Unbinder {
	protected T target;

	@UiThread
	public HomePageAdapter$HuoDongViewHolder_ViewBinding(T target, View source) {
		this.target = target;

		target.tvAdTitle = Utils.findRequiredViewAsType(source,
				R.id.tvAdTitle, "field 'tvAdTitle'", TextView.class);
		target.tvAdSubtitleLeft = Utils.findRequiredViewAsType(source,
				R.id.tvAdSubtitleLeft, "field 'tvAdSubtitleLeft'",
				TextView.class);
		target.tvAdSubtitleRight = Utils.findRequiredViewAsType(source,
				R.id.tvAdSubtitleRight, "field 'tvAdSubtitleRight'",
				TextView.class);
		target.tvNickName = Utils.findRequiredViewAsType(source,
				R.id.tvNickName, "field 'tvNickName'", TextView.class);
		target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar,
				"field 'ivAvatar'", ImageView.class);
		target.ivAdCover = Utils.findRequiredViewAsType(source,
				R.id.ivAdCover, "field 'ivAdCover'", ImageView.class);
		// viewHuoDong is the container on which the adapter later sets its click listener and the
		// linkData and dataType tags.
		target.viewHuoDong = Utils.findRequiredViewAsType(source,
				R.id.viewHuoDong, "field 'viewHuoDong'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.tvAdTitle = null;
		target.tvAdSubtitleLeft = null;
		target.tvAdSubtitleRight = null;
		target.tvNickName = null;
		target.ivAvatar = null;
		target.ivAdCover = null;
		target.viewHuoDong = null;

		this.target = null;
	}
}
