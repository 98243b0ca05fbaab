/*
 * Binds ten views of a recommended-video row (title, nickname, date/time, avatar, location, the
 * view, collect and comment counts, cover image and play area) from the item view onto the
 * holder's fields, and nulls them again on unbind. Binding happens entirely in the constructor, so
 * the holder's fields are set as soon as this object exists. unbind is single-use: it clears
 * target, and a later call throws instead of touching the holder.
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

public class HomePageAdapter$VideoViewHolder_ViewBinding<T extends HomePageAdapter.VideoViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomePageAdapter$VideoViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another class makes this throw, with the quoted field name in the
    // message, so the row layout must contain all ten views.
    target.tvRecommendVideoTitle = Utils.findRequiredViewAsType(source, R.id.tvRecommendVideoTitle, "field 'tvRecommendVideoTitle'", TextView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tvDateTime, "field 'tvDateTime'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvVideoLocation = Utils.findRequiredViewAsType(source, R.id.tvVideoLocation, "field 'tvVideoLocation'", IconFontTextView.class);
    // Like the location and the collect and comment counts, this is bound as IconFontTextView, so
    // the layout's view under this id must be that type.
    target.tvVideoViewTimeNumber = Utils.findRequiredViewAsType(source, R.id.tvVideoViewTimeNumber, "field 'tvVideoViewTimeNumber'", IconFontTextView.class);
    target.tvVideoCollectNumber = Utils.findRequiredViewAsType(source, R.id.tvVideoCollectNumber, "field 'tvVideoCollectNumber'", IconFontTextView.class);
    target.tvVideoCommentNumber = Utils.findRequiredViewAsType(source, R.id.tvVideoCommentNumber, "field 'tvVideoCommentNumber'", IconFontTextView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.ivCover, "field 'ivCover'", ImageView.class);
    target.viewPlayVideo = Utils.findRequiredViewAsType(source, R.id.viewPlayVideo, "field 'viewPlayVideo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Copying target to a local lets one reference serve both the null check and the clearing
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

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

    // Dropping the holder reference marks this binding as used, so a repeat unbind fails at the
    // check above.
    this.target = null;
  }
}
