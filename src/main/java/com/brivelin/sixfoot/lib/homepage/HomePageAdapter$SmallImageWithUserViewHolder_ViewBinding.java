/*
 * Attaches the eleven views of a SmallImageWithUserViewHolder by resource id and detaches them in
 * unbind. The constructor runs one required typed lookup per field, so any missing id or
 * mismatched widget class throws during construction. unbind nulls the same eleven fields and then
 * the target, so it can succeed only once.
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

public class HomePageAdapter$SmallImageWithUserViewHolder_ViewBinding<T extends HomePageAdapter.SmallImageWithUserViewHolder>
		implements Unbinder {
	protected T target;

	@UiThread
	public HomePageAdapter$SmallImageWithUserViewHolder_ViewBinding(
			T target, View source) {
		this.target = target;

		// Several ids here (tvAdTitle, both subtitles, tvNickName, ivAvatar, ivAdCover) are also
		// used by the HuoDong binding; each lookup searches only this holder's own item view, so
		// the shared ids do not clash.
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
		target.tvNumbersLeft = Utils.findRequiredViewAsType(source,
				R.id.tvNumbersLeft, "field 'tvNumbersLeft'",
				IconFontTextView.class);
		// Field tvArticleNumbersRight is found at id tvNumbersRight, while its left partner keeps
		// the name tvNumbersLeft.
		target.tvArticleNumbersRight = Utils.findRequiredViewAsType(source,
				R.id.tvNumbersRight, "field 'tvArticleNumbersRight'",
				IconFontTextView.class);
		// viewTrip is the container whose plain tag the adapter later reads as a trip id on click.
		target.viewTrip = Utils.findRequiredViewAsType(source,
				R.id.viewTrip, "field 'viewTrip'", LinearLayout.class);
		target.tvTag = Utils.findRequiredViewAsType(source, R.id.tvTag,
				"field 'tvTag'", TextView.class);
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

		target.tvAdTitle = null;
		target.tvAdSubtitleLeft = null;
		target.tvAdSubtitleRight = null;
		target.tvNickName = null;
		target.ivAvatar = null;
		target.ivAdCover = null;
		target.tvNumbersLeft = null;
		target.tvArticleNumbersRight = null;
		target.viewTrip = null;
		target.tvTag = null;
		target.tvNumbersViewTimes = null;

		this.target = null;
	}
}
