/*
 * Looks up six views of Holder in an item view and stores them on the holder: image, name, title,
 * date, description and action button. Four of the ids are the same as those HolderHuoDong uses.
 * unbind nulls all six and then the target.
 */
package com.brivelin.sixfoot.fragments.message.remind.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class NoticeTripMessageAdapter$Holder_ViewBinding<T extends NoticeTripMessageAdapter.Holder> implements Unbinder {
  protected T target;

  @UiThread
  public NoticeTripMessageAdapter$Holder_ViewBinding(T target, View source) {
    this.target = target;

    // draweeView is looked up as a plain ImageView, so any ImageView subclass with this id
    // satisfies the check. Each lookup throws, naming the field, if the id is missing or has the
    // wrong type.
    target.draweeView = Utils.findRequiredViewAsType(source, R.id.drawee_view, "field 'draweeView'", ImageView.class);
    target.remindName = Utils.findRequiredViewAsType(source, R.id.remind_name, "field 'remindName'", TextView.class);
    target.remindTitle = Utils.findRequiredViewAsType(source, R.id.remind_title, "field 'remindTitle'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.remindDescription = Utils.findRequiredViewAsType(source, R.id.remind_description, "field 'remindDescription'", TextView.class);
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'btnAction'", Button.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Unbinding is allowed once only. Because target is nulled at the end, a repeat call throws
    // here rather than clearing fields on a null holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.draweeView = null;
    target.remindName = null;
    target.remindTitle = null;
    target.tvDate = null;
    target.remindDescription = null;
    target.btnAction = null;

    this.target = null;
  }
}
