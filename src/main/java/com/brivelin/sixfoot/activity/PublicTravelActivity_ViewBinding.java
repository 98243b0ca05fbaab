/*
 * Connects a PublicTravelActivity to its layout. The constructor looks up each required view by id
 * under source and stores it in a field of the activity. For six of these views it also installs a
 * debounced click listener that calls a method on the activity. unbind reverses this: it clears
 * the activity's fields, then detaches the listeners through the views kept in the private fields.
 * Bind and unbind must each run once, in that order, on the UI thread, and a second unbind throws
 * because target is already null.
 */
package com.brivelin.sixfoot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.showutil.observer.ObserverGridView;

public class PublicTravelActivity_ViewBinding<T extends PublicTravelActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. It becomes null after unbind, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Lets unbind remove the start-date click listener after the activity's own field has been
   * nulled. The other five private View fields play the same role for their views.
   */
  private View startDateView;

  private View endDateView;

  private View hobbyTypeView;

  private View destinationView;

  private View addPicView;

  private View addRouteView;

  @UiThread
  public PublicTravelActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view, so one reference can be both cast into the activity field
    // and kept for later listener removal.
    View view;
    // Throws IllegalStateException naming this field and method if no view with this id exists
    // under source. A layout that lacks the row therefore fails at binding time, and every field
    // after this one stays unset.
    view = Utils.findRequiredView(source, R.id.rl_start_date, "field 'rl_start_date' and method 'onClicktartDate'");
    // castView throws IllegalStateException if the found view is not a RelativeLayout.
    target.rl_start_date = Utils.castView(view, R.id.rl_start_date, "field 'rl_start_date'", RelativeLayout.class);
    startDateView = view;
    // The listener captures target, hence the final parameter, so clicks keep reaching the
    // activity until unbind detaches it. The debouncing base ignores further clicks on debounced
    // views until a runnable posted to the main thread re-enables them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicktartDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_end_date, "field 'rl_end_date' and method 'onclickEndDate'");
    target.rl_end_date = Utils.castView(view, R.id.rl_end_date, "field 'rl_end_date'", RelativeLayout.class);
    endDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickEndDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_hobbytype, "field 'rl_hobbytype' and method 'onclickHobbyType'");
    target.rl_hobbytype = Utils.castView(view, R.id.rl_hobbytype, "field 'rl_hobbytype'", RelativeLayout.class);
    hobbyTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickHobbyType();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_destination, "field 'rl_destination' and method 'onclickDestination'");
    target.rl_destination = Utils.castView(view, R.id.rl_destination, "field 'rl_destination'", RelativeLayout.class);
    destinationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickDestination();
      }
    });
    // Display-only views get neither a listener nor a private field, so unbind only has to null
    // them on the activity.
    target.tv_start_date = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tv_start_date'", TextView.class);
    target.tv_end_date = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tv_end_date'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_pic, "field 'tv_add_pic' and method 'OnClickAddPic'");
    target.tv_add_pic = Utils.castView(view, R.id.tv_add_pic, "field 'tv_add_pic'", TextView.class);
    addPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickAddPic();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_route, "field 'tv_add_route' and method 'OnClickAddRoute'");
    target.tv_add_route = Utils.castView(view, R.id.tv_add_route, "field 'tv_add_route'", TextView.class);
    addRouteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickAddRoute();
      }
    });
    target.tv_public_travel_top_city = Utils.findRequiredViewAsType(source, R.id.tv_public_travel_top_city, "field 'tv_public_travel_top_city'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.et_travel_middle_content, "field 'editText'", EditText.class);
    // This view is checked as an EditText, so the activity's field must have a type that an
    // EditText can be assigned to.
    target.tv_travel_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_travel_middle_title, "field 'tv_travel_middle_title'", EditText.class);
    target.observerGridView = Utils.findRequiredViewAsType(source, R.id.publish_travel_observergridview, "field 'observerGridView'", ObserverGridView.class);
    target.ll_public_travel_route = Utils.findRequiredViewAsType(source, R.id.ll_public_travel_route, "field 'll_public_travel_route'", LinearLayout.class);
    target.tv_public_travle_top_hobbytype = Utils.findRequiredViewAsType(source, R.id.tv_public_travle_top_hobbytype, "field 'tv_public_travle_top_hobbytype'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here, before it could touch listener fields that the first call already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_start_date = null;
    target.rl_end_date = null;
    target.rl_hobbytype = null;
    target.rl_destination = null;
    target.tv_start_date = null;
    target.tv_end_date = null;
    target.tv_add_pic = null;
    target.tv_add_route = null;
    target.tv_public_travel_top_city = null;
    target.editText = null;
    target.tv_travel_middle_title = null;
    target.observerGridView = null;
    target.ll_public_travel_route = null;
    target.tv_public_travle_top_hobbytype = null;

    // Listeners are removed through the saved views because the matching activity fields were
    // nulled just above.
    startDateView.setOnClickListener(null);
    startDateView = null;
    endDateView.setOnClickListener(null);
    endDateView = null;
    hobbyTypeView.setOnClickListener(null);
    hobbyTypeView = null;
    destinationView.setOnClickListener(null);
    destinationView = null;
    addPicView.setOnClickListener(null);
    addPicView = null;
    addRouteView.setOnClickListener(null);
    addRouteView = null;

    // Cleared last, which makes the check above reject any later call.
    this.target = null;
  }
}
