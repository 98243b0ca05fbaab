/*
 * Binds the six views of a footprint card (avatar, cover, name, date, user name and the card
 * itself) to a holder's fields and nulls them on unbind. unbind works once, and a second call
 * throws because target is already null.
 */
package com.brivelin.sixfoot.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class SelectedTrackAdapter$FootprintHolder_ViewBinding<T extends SelectedTrackAdapter.FootprintHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SelectedTrackAdapter$FootprintHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, naming the field in the
    // message.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    // The view must be the androidx CardView class, or the type check fails.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAvatar = null;
    target.ivCover = null;
    target.tvName = null;
    target.tvDate = null;
    target.tvUsername = null;
    target.cardView = null;

    // Marks this binding as spent, so a repeated unbind throws.
    this.target = null;
  }
}
