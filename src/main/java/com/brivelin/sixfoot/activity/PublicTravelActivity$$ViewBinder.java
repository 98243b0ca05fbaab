/*
 * Wires the publish-travel screen's views to fields of its activity, sends clicks on six of those
 * views to activity methods, and undoes both on request. bind finds each view by id in source and
 * casts it into the matching target field. For each clickable view it keeps the raw view on an
 * InnerUnbinder and attaches a debouncing click listener. The returned InnerUnbinder shares those
 * saved views, so its unbind can detach each listener and null each field; it must come after bind
 * and works only once.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.showutil.observer.ObserverGridView;

/**
 * T may be any subclass of the activity, so this binder also serves subclasses that inherit these
 * fields.
 */
public class PublicTravelActivity$$ViewBinder<T extends PublicTravelActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so that each clickable view can be recorded on it as it is bound; subclasses
    // can swap its type through createUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an error built from this description if the id is not in source,
    // so a layout missing any of these ids fails at bind time instead of later through a null
    // field.
    view = finder.findRequiredView(source, R.id.rl_start_date, "field 'rl_start_date' and method 'onClicktartDate'");
    target.rl_start_date = finder.castView(view, R.id.rl_start_date, "field 'rl_start_date'");
    // Kept so that unbindViews can remove this listener later, while the field holds the cast
    // copy.
    unbinder.startDateView = view;
    // ButterKnife's debouncing listener drops a click that arrives while another click from any
    // such listener is still being handled in the same frame, so a double tap calls the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicktartDate();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_end_date, "field 'rl_end_date' and method 'onclickEndDate'");
    target.rl_end_date = finder.castView(view, R.id.rl_end_date, "field 'rl_end_date'");
    unbinder.endDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickEndDate();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_hobbytype, "field 'rl_hobbytype' and method 'onclickHobbyType'");
    target.rl_hobbytype = finder.castView(view, R.id.rl_hobbytype, "field 'rl_hobbytype'");
    unbinder.hobbyTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickHobbyType();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_destination, "field 'rl_destination' and method 'onclickDestination'");
    target.rl_destination = finder.castView(view, R.id.rl_destination, "field 'rl_destination'");
    unbinder.destinationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickDestination();
      }
    });
    // Views that only display text get no listener and are not recorded on the unbinder, so
    // unbindViews only nulls their fields.
    target.tv_start_date = finder.castView(finder.findRequiredView(source, R.id.tv_start_date, "field 'tv_start_date'"), R.id.tv_start_date, "field 'tv_start_date'");
    target.tv_end_date = finder.castView(finder.findRequiredView(source, R.id.tv_end_date, "field 'tv_end_date'"), R.id.tv_end_date, "field 'tv_end_date'");
    view = finder.findRequiredView(source, R.id.tv_add_pic, "field 'tv_add_pic' and method 'OnClickAddPic'");
    target.tv_add_pic = finder.castView(view, R.id.tv_add_pic, "field 'tv_add_pic'");
    unbinder.addPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickAddPic();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_add_route, "field 'tv_add_route' and method 'OnClickAddRoute'");
    target.tv_add_route = finder.castView(view, R.id.tv_add_route, "field 'tv_add_route'");
    unbinder.addRouteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickAddRoute();
      }
    });
    target.tv_public_travel_top_city = finder.castView(finder.findRequiredView(source, R.id.tv_public_travel_top_city, "field 'tv_public_travel_top_city'"), R.id.tv_public_travel_top_city, "field 'tv_public_travel_top_city'");
    // The field name differs from the id here, and the description uses the field name so that
    // error messages point at the field.
    target.editText = finder.castView(finder.findRequiredView(source, R.id.et_travel_middle_content, "field 'editText'"), R.id.et_travel_middle_content, "field 'editText'");
    target.tv_travel_middle_title = finder.castView(finder.findRequiredView(source, R.id.tv_travel_middle_title, "field 'tv_travel_middle_title'"), R.id.tv_travel_middle_title, "field 'tv_travel_middle_title'");
    // castView casts to the field's declared type; if the view under this id is of another type,
    // binding fails with a message naming the field.
    target.observerGridView = finder.castView(finder.findRequiredView(source, R.id.publish_travel_observergridview, "field 'observerGridView'"), R.id.publish_travel_observergridview, "field 'observerGridView'");
    target.ll_public_travel_route = finder.castView(finder.findRequiredView(source, R.id.ll_public_travel_route, "field 'll_public_travel_route'"), R.id.ll_public_travel_route, "field 'll_public_travel_route'");
    target.tv_public_travle_top_hobbytype = finder.castView(finder.findRequiredView(source, R.id.tv_public_travle_top_hobbytype, "field 'tv_public_travle_top_hobbytype'"), R.id.tv_public_travle_top_hobbytype, "field 'tv_public_travle_top_hobbytype'");
    // The caller keeps this and calls unbind when the screen is torn down.
    return unbinder;
  }

  /**
   * Hook for subclass binders to supply an InnerUnbinder subtype that also clears their extra
   * bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends PublicTravelActivity> implements Unbinder {
    /**
     * Non-null from construction until the first unbind, and nulling it marks the bindings as
     * cleared.
     */
    private T target;

    View startDateView;

    View endDateView;

    View hobbyTypeView;

    View destinationView;

    View addPicView;

    View addRouteView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws instead of running unbindViews a second time.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    /**
     * bind sets each saved view before it returns, so none of them is null here; removing the
     * listeners drops the references that each anonymous listener holds to target.
     */
    protected void unbindViews(T target) {
      startDateView.setOnClickListener(null);
      target.rl_start_date = null;
      endDateView.setOnClickListener(null);
      target.rl_end_date = null;
      hobbyTypeView.setOnClickListener(null);
      target.rl_hobbytype = null;
      destinationView.setOnClickListener(null);
      target.rl_destination = null;
      target.tv_start_date = null;
      target.tv_end_date = null;
      addPicView.setOnClickListener(null);
      target.tv_add_pic = null;
      addRouteView.setOnClickListener(null);
      target.tv_add_route = null;
      target.tv_public_travel_top_city = null;
      target.editText = null;
      target.tv_travel_middle_title = null;
      target.observerGridView = null;
      target.ll_public_travel_route = null;
      target.tv_public_travle_top_hobbytype = null;
    }
  }
}
