/*
 * Binds seven view fields of a HuoDongViewHolder from the source view and nulls them in unbind().
 * The constructor resolves every id under the given source view, so all seven ids must exist there
 * with the stated view classes. unbind() clears the fields and the held target, and a second call
 * throws.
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

public class HomePageAdapter$HuoDongViewHolder_ViewBinding<T extends HomePageAdapter.HuoDongViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomePageAdapter$HuoDongViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id, or a view of another class, throws IllegalStateException whose message
    // includes the quoted field description. Fields assigned before the failing line stay set on
    // the holder.
    target.tvAdTitle = Utils.findRequiredViewAsType(source, R.id.tvAdTitle, "field 'tvAdTitle'", TextView.class);
    target.tvAdSubtitleLeft = Utils.findRequiredViewAsType(source, R.id.tvAdSubtitleLeft, "field 'tvAdSubtitleLeft'", TextView.class);
    target.tvAdSubtitleRight = Utils.findRequiredViewAsType(source, R.id.tvAdSubtitleRight, "field 'tvAdSubtitleRight'", TextView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.ivAdCover = Utils.findRequiredViewAsType(source, R.id.ivAdCover, "field 'ivAdCover'", ImageView.class);
    target.viewHuoDong = Utils.findRequiredViewAsType(source, R.id.viewHuoDong, "field 'viewHuoDong'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here because target was nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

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
