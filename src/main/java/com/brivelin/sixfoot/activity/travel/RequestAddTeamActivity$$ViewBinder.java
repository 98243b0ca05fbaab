/*
 * This is a ButterKnife binder for the join-request screen. bind assigns the title text view and
 * the description edit text from the layout into the target's fields. The returned unbinder sets
 * both fields back to null when unbind is called.
 */
package com.brivelin.sixfoot.activity.travel;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class RequestAddTeamActivity$$ViewBinder<T extends RequestAddTeamActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // Each required lookup fails with a message naming the field if its id is absent from the
    // layout, so a layout change cannot leave these fields null.
    view = finder.findRequiredView(source, R.id.tv_request_addteam_titile, "field 'tv_request_addteam_titile'");
    target.tv_request_addteam_titile = finder.castView(view, R.id.tv_request_addteam_titile, "field 'tv_request_addteam_titile'");
    view = finder.findRequiredView(source, R.id.ev_request_addteam_des, "field 'ev_request_addteam_des'");
    target.ev_request_addteam_des = finder.castView(view, R.id.ev_request_addteam_des, "field 'ev_request_addteam_des'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends RequestAddTeamActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind is rejected with an exception, because the first call clears the target
      // reference.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    /**
     * Subclasses can override this hook to clear more fields. The null check and reference reset
     * in unbind stay final.
     */
    protected void unbindViews(T target) {
      target.tv_request_addteam_titile = null;
      target.ev_request_addteam_des = null;
    }
  }
}
