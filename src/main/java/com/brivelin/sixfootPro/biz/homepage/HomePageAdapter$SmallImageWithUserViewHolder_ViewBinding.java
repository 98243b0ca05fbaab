/*
 * Binds eleven view fields of a SmallImageWithUserViewHolder from the source view and nulls them
 * in unbind(). Each id is found under source with its expected class. unbind() clears every field
 * and then target, so it must follow construction and works once before throwing.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class HomePageAdapter$SmallImageWithUserViewHolder_ViewBinding<T extends HomePageAdapter.SmallImageWithUserViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomePageAdapter$SmallImageWithUserViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvAdTitle = Utils.findRequiredViewAsType(source, R.id.tvAdTitle, "field 'tvAdTitle'", TextView.class);
    target.tvAdSubtitleLeft = Utils.findRequiredViewAsType(source, R.id.tvAdSubtitleLeft, "field 'tvAdSubtitleLeft'", TextView.class);
    target.tvAdSubtitleRight = Utils.findRequiredViewAsType(source, R.id.tvAdSubtitleRight, "field 'tvAdSubtitleRight'", TextView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.ivAdCover = Utils.findRequiredViewAsType(source, R.id.ivAdCover, "field 'ivAdCover'", ImageView.class);
    // The naming is mixed here: tvNumbersLeft matches its id, while tvArticleNumbersRight reads
    // the tvNumbersRight id. Renaming either side means editing the lookup and the holder field
    // separately.
    target.tvNumbersLeft = Utils.findRequiredViewAsType(source, R.id.tvNumbersLeft, "field 'tvNumbersLeft'", IconFontTextView.class);
    target.tvArticleNumbersRight = Utils.findRequiredViewAsType(source, R.id.tvNumbersRight, "field 'tvArticleNumbersRight'", IconFontTextView.class);
    // viewTrip must be a LinearLayout or a subclass. If this lookup throws, the ids listed after
    // it are never looked up.
    target.viewTrip = Utils.findRequiredViewAsType(source, R.id.viewTrip, "field 'viewTrip'", LinearLayout.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tvTag, "field 'tvTag'", TextView.class);
    target.tvNumbersViewTimes = Utils.findRequiredViewAsType(source, R.id.tvNumbersViewTimes, "field 'tvNumbersViewTimes'", IconFontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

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

    // Clearing target last is what makes the check at the top of unbind() reject later calls.
    this.target = null;
  }
}
