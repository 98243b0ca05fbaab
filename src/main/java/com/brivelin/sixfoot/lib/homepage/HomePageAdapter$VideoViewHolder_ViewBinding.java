/*
 * Binds the ten views of a VideoViewHolder (title, nick name, date, avatar, four icon-font texts,
 * cover image and the play container) from the item view, and clears them in unbind. The required
 * typed lookups throw from the constructor on a missing id or a wrong widget class. After unbind
 * the target is null and any further unbind throws.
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

public class HomePageAdapter$VideoViewHolder_ViewBinding<T extends HomePageAdapter.VideoViewHolder>
		implements Unbinder {
	protected T target;

	@UiThread
	public HomePageAdapter$VideoViewHolder_ViewBinding(T target, View source) {
		this.target = target;

		target.tvRecommendVideoTitle = Utils.findRequiredViewAsType(source,
				R.id.tvRecommendVideoTitle, "field 'tvRecommendVideoTitle'",
				TextView.class);
		target.tvNickName = Utils.findRequiredViewAsType(source,
				R.id.tvNickName, "field 'tvNickName'", TextView.class);
		target.tvDateTime = Utils.findRequiredViewAsType(source,
				R.id.tvDateTime, "field 'tvDateTime'", TextView.class);
		target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar,
				"field 'ivAvatar'", ImageView.class);
		// These four fields are IconFontTextView because the adapter fills them with
		// setTextWithIcon, prefixing each value with an icon string resource.
		target.tvVideoLocation = Utils.findRequiredViewAsType(source,
				R.id.tvVideoLocation, "field 'tvVideoLocation'",
				IconFontTextView.class);
		target.tvVideoViewTimeNumber = Utils.findRequiredViewAsType(source,
				R.id.tvVideoViewTimeNumber, "field 'tvVideoViewTimeNumber'",
				IconFontTextView.class);
		target.tvVideoCollectNumber = Utils.findRequiredViewAsType(source,
				R.id.tvVideoCollectNumber, "field 'tvVideoCollectNumber'",
				IconFontTextView.class);
		target.tvVideoCommentNumber = Utils.findRequiredViewAsType(source,
				R.id.tvVideoCommentNumber, "field 'tvVideoCommentNumber'",
				IconFontTextView.class);
		target.ivCover = Utils.findRequiredViewAsType(source, R.id.ivCover,
				"field 'ivCover'", ImageView.class);
		// viewPlayVideo carries the click listener and the linkData and dataType tags that the
		// adapter's onClick reads.
		target.viewPlayVideo = Utils.findRequiredViewAsType(source,
				R.id.viewPlayVideo, "field 'viewPlayVideo'",
				LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		// The local copy of target is checked and then used, so the clearing below always works on
		// one reference.
		T target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.tvRecommendVideoTitle = null;
		target.tvNickName = null;
		target.tvDateTime = null;
		target.ivAvatar = null;
		target.tvVideoLocation = null;
		target.tvVideoViewTimeNumber = null;
		target.tvVideoCollectNumber = null;
		target.tvVideoCommentNumber = null;
		target.ivCover = null;
		target.viewPlayVideo = null;

		this.target = null;
	}
}
