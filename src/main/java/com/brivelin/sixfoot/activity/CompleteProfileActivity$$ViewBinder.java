/*
 * Binds the activity's views to its fields and click handlers, and records each view that got a
 * listener so that unbind can detach it later. bind looks up each required view in the source,
 * casts it into the matching activity field, and installs a debouncing listener that forwards to
 * the activity's handler. The gender and birth rows get only listeners, and they reuse the
 * handlers of their text views. The returned unbinder holds the activity until unbind, which
 * clears listeners and fields once and rejects a second call.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class CompleteProfileActivity$$ViewBinder<T extends CompleteProfileActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each view can be stored on it as it is bound; releaseViews
    // calls setOnClickListener on every one of these stored views.
    CompleteProfileActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the source lacks the view, so every id looked up below must
    // exist in the layout; the description string names the field and method for that failure
    // message.
    view = finder.findRequiredView(source, R.id.drawee_view, "field 'draweeView' and method 'onClickAvatar'");
    target.draweeView = finder.castView(view, R.id.drawee_view, "field 'draweeView'");
    unbinder.avatarView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // pending, so a quick double tap does not run onClickAvatar twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar();
      }
    });
    // The nickname field gets only a field binding and no listener, so the unbinder keeps no view
    // for it and releaseViews just nulls the field.
    target.etNickname = finder.castView(finder.findRequiredView(source, 2131296876, "field 'etNickname'"), 2131296876, "field 'etNickname'");
    view = finder.findRequiredView(source, R.id.tv_gender, "field 'tvGender' and method 'onClickGender'");
    target.tvGender = finder.castView(view, R.id.tv_gender, "field 'tvGender'");
    unbinder.genderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGender();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_birth, "field 'tvBirth' and method 'onClickBirth'");
    target.tvBirth = finder.castView(view, R.id.tv_birth, "field 'tvBirth'");
    unbinder.birthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBirth();
      }
    });
    view = finder.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onClickNext'");
    target.confirm = finder.castView(view, R.id.confirm, "field 'confirm'");
    unbinder.confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onClickSkip'");
    target.tvSkip = finder.castView(view, R.id.tv_skip, "field 'tvSkip'");
    unbinder.skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSkip();
      }
    });
    // The gender row has no field of its own; its click also goes to onClickGender, so tapping
    // either the row or its text opens the same dialog.
    view = finder.findRequiredView(source, R.id.ll_gender, "method 'onClickGender'");
    unbinder.genderRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGender();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_birth, "method 'onClickBirth'");
    unbinder.birthRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBirth();
      }
    });
    return unbinder;
  }

  protected CompleteProfileActivity$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new CompleteProfileActivity$$ViewBinder.InnerUnbinder<>(target);
  }

  /**
   * Holds the bound activity plus every view that received a listener, so listeners can be removed
   * without reading the activity's fields.
   */
  protected static class InnerUnbinder<T extends CompleteProfileActivity> implements Unbinder {
    private T activity;

    View avatarView;

    View genderView;

    View birthView;

    View confirmView;

    View skipView;

    View genderRowView;

    View birthRowView;

    protected InnerUnbinder(T target) {
      this.activity = target;
    }

    @Override
    public final void unbind() {
      // A null activity marks bindings as already released, so a second unbind throws instead of
      // touching the cleared views again.
      if (activity == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(activity);
      activity = null;
    }

    /**
     * Detaches each listener and nulls the matching field; the two row views have no activity
     * field, so only their listeners are cleared.
     */
    protected void releaseViews(T target) {
      avatarView.setOnClickListener(null);
      target.draweeView = null;
      target.etNickname = null;
      genderView.setOnClickListener(null);
      target.tvGender = null;
      birthView.setOnClickListener(null);
      target.tvBirth = null;
      confirmView.setOnClickListener(null);
      target.confirm = null;
      skipView.setOnClickListener(null);
      target.tvSkip = null;
      genderRowView.setOnClickListener(null);
      birthRowView.setOnClickListener(null);
    }
  }
}
