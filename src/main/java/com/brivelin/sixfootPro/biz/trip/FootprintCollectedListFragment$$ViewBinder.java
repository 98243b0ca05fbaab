/*
 * ButterKnife binder for the collected-footprint list fragment. It assigns the recycler,
 * swipe-refresh and remove-button fields, and wires the button's clicks to onClickDelete through a
 * debouncing listener. The unbinder keeps its own reference to the button view, so it can detach
 * that listener when it nulls the fields.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velneria.ads.R;

public class FootprintCollectedListFragment$$ViewBinder<T extends FootprintCollectedListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.zK, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.zK, "field 'recyclerView'");
    view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.swipeRefresh, "field 'swipeRefresh'");
    target.swipeRefresh = finder.castView(view, com.brivelin.sixfoot.R.id.swipeRefresh, "field 'swipeRefresh'");
    view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.btnRemoveCollected, "field 'btnRemoveCollected' and method 'onClickDelete'");
    target.btnRemoveCollected = finder.castView(view, com.brivelin.sixfoot.R.id.btnRemoveCollected, "field 'btnRemoveCollected'");
    // Kept so releaseFields can still reach the view after the fragment's field is nulled.
    unbinder.deleteButton = view;
    // DebouncingOnClickListener ignores a repeat tap until the main thread has handled the first,
    // so a quick double tap runs onClickDelete once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDelete();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends FootprintCollectedListFragment> implements Unbinder {
    private T target;

    View deleteButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding twice throws, because target is cleared after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseFields(target);
      target = null;
    }

    protected void releaseFields(T target) {
      target.recyclerView = null;
      target.swipeRefresh = null;
      // Removes the click listener before the field is dropped, so the view no longer calls back
      // into the fragment.
      deleteButton.setOnClickListener(null);
      target.btnRemoveCollected = null;
    }
  }
}
