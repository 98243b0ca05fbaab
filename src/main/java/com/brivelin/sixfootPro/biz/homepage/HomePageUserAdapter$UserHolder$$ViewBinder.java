/*
 * Wires the avatar, nickname and follow-button views of a user row into a
 * HomePageUserAdapter.UserHolder and clears them on unbind. bind resolves each id to a required
 * view, casts it to its field type and assigns it. The returned InnerUnbinder keeps the target
 * until unbind nulls the three fields and drops the reference.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class HomePageUserAdapter$UserHolder$$ViewBinder<T extends HomePageUserAdapter.UserHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131297128, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, 2131297128, "field 'ivAvatar'");
    view = finder.findRequiredView(source, 2131299285, "field 'tvNickName'");
    target.tvNickName = finder.castView(view, 2131299285, "field 'tvNickName'");
    // The field is typed Button, so castView fails if the view under this id is some other kind of
    // view.
    view = finder.findRequiredView(source, 2131296561, "field 'btnFollowOrUnFollow'");
    target.btnFollowOrUnFollow = finder.castView(view, 2131296561, "field 'btnFollowOrUnFollow'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HomePageUserAdapter.UserHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks an unbinder that was already used, so unbinding twice throws instead
      // of passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ivAvatar = null;
      target.tvNickName = null;
      target.btnFollowOrUnFollow = null;
    }
  }
}
