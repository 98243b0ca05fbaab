/*
 * Binds the search result screen's views to fields of the target activity and routes their clicks
 * to it. The constructor looks up each view by id in source and stores it on the target. Clickable
 * views are also kept in private fields and given a debounced listener: the four filter tab
 * buttons call onClickRadioButton, and the reset and confirm buttons, the two checkboxes and the
 * four dummy views call onClickViews. unbind reverses all of this and clears target, so it can
 * succeed only once per binding.
 */
package com.brivelin.sixfootPro.biz.search.result;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

/**
 * T is bounded by ProSearchResultActivity so the binding can write that activity's view fields and
 * call its click handlers directly; a subclass of the activity can reuse this binding.
 */
public class ProSearchResultActivity_ViewBinding<T extends ProSearchResultActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats a null value here as a repeated call
   * and throws.
   */
  protected T target;

  /**
   * Kept here because unbind clears the target's field first and still needs the view afterwards
   * to remove the listener attached to it.
   */
  private View rdbFilterRegionView;

  private View rdbFilterTypeView;

  private View rdbFilterFilterView;

  private View rdbFilterOrderView;

  private View btnResetFilterView;

  private View btnConfirmView;

  private View cbxOnlyRecommendView;

  private View cbxOnlyContainPicView;

  /**
   * The four dummy views have no field on the target, so these references are the only ones kept,
   * and unbind uses them to detach the listeners.
   */
  private View dummyView1;

  private View dummyView2;

  private View dummyView3;

  private View dummyView4;

  /**
   * Touches views and sets listeners, so it must run on the main thread. Each lookup throws
   * IllegalStateException quoting its description if the id is absent from source, and castView
   * throws if the view is not of the requested class. A layout lacking any of these ids therefore
   * fails the whole bind instead of leaving a null field.
   */
  @UiThread
  public ProSearchResultActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found once untyped, then cast for the target's field
    // and stored for unbind.
    View view;
    target.recyclerProvince = Utils.findRequiredViewAsType(source, R.id.recyclerProvince, "field 'recyclerProvince'", RecyclerView.class);
    target.recyclerCounty = Utils.findRequiredViewAsType(source, R.id.recyclerCounty, "field 'recyclerCounty'", RecyclerView.class);
    target.rdbInside = Utils.findRequiredViewAsType(source, R.id.rdbInside, "field 'rdbInside'", RadioButton.class);
    target.rdbOutside = Utils.findRequiredViewAsType(source, R.id.rdbOutside, "field 'rdbOutside'", RadioButton.class);
    target.rdgRegion = Utils.findRequiredViewAsType(source, R.id.rdgRegion, "field 'rdgRegion'", RadioGroup.class);
    target.rdgFilter = Utils.findRequiredViewAsType(source, R.id.rdgFilter, "field 'rdgFilter'", LinearLayout.class);
    target.llRegion = Utils.findRequiredViewAsType(source, R.id.llRegion, "field 'llRegion'", LinearLayout.class);
    // The description names both the field and the handler, so a missing id reports which binding
    // needed it.
    view = Utils.findRequiredView(source, R.id.rdbFilterRegion, "field 'rdbFilterRegion' and method 'onClickRadioButton'");
    // Cast to Button, so any Button subclass in the layout, RadioButton included, passes this
    // check.
    target.rdbFilterRegion = Utils.castView(view, R.id.rdbFilterRegion, "field 'rdbFilterRegion'", Button.class);
    rdbFilterRegionView = view;
    // DebouncingOnClickListener ignores a click that arrives before the re-enable it posts after
    // an accepted click has run, so a double tap calls onClickRadioButton once. The enabled flag
    // is static, so quick taps on two different bound views also collapse to a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passing the clicked view lets this one handler tell which of the four tabs was pressed.
        target.onClickRadioButton(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rdbFilterType, "field 'rdbFilterType' and method 'onClickRadioButton'");
    target.rdbFilterType = Utils.castView(view, R.id.rdbFilterType, "field 'rdbFilterType'", Button.class);
    rdbFilterTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRadioButton(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rdbFilterFilter, "field 'rdbFilterFilter' and method 'onClickRadioButton'");
    target.rdbFilterFilter = Utils.castView(view, R.id.rdbFilterFilter, "field 'rdbFilterFilter'", Button.class);
    rdbFilterFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRadioButton(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rdbFilterOrder, "field 'rdbFilterOrder' and method 'onClickRadioButton'");
    target.rdbFilterOrder = Utils.castView(view, R.id.rdbFilterOrder, "field 'rdbFilterOrder'", Button.class);
    rdbFilterOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRadioButton(v);
      }
    });
    target.recyclerType = Utils.findRequiredViewAsType(source, R.id.recyclerType, "field 'recyclerType'", RecyclerView.class);
    target.recyclerOrder = Utils.findRequiredViewAsType(source, R.id.recyclerOrder, "field 'recyclerOrder'", RecyclerView.class);
    target.llFilterType = Utils.findRequiredViewAsType(source, R.id.llFilterType, "field 'llFilterType'", LinearLayout.class);
    target.llFilterOrder = Utils.findRequiredViewAsType(source, R.id.llFilterOrder, "field 'llFilterOrder'", LinearLayout.class);
    target.rdbDifficultEasy = Utils.findRequiredViewAsType(source, R.id.rdb_difficult_easy, "field 'rdbDifficultEasy'", RadioButton.class);
    target.rdbDifficultNormal = Utils.findRequiredViewAsType(source, R.id.rdb_difficult_normal, "field 'rdbDifficultNormal'", RadioButton.class);
    target.rdbDifficultHard = Utils.findRequiredViewAsType(source, R.id.rdb_difficult_hard, "field 'rdbDifficultHard'", RadioButton.class);
    target.rdbDifficultHarder = Utils.findRequiredViewAsType(source, R.id.rdb_difficult_harder, "field 'rdbDifficultHarder'", RadioButton.class);
    target.rdbDifficultExpert = Utils.findRequiredViewAsType(source, R.id.rdb_difficult_expert, "field 'rdbDifficultExpert'", RadioButton.class);
    target.rdbDifficultAll = Utils.findRequiredViewAsType(source, R.id.rdb_difficult_all, "field 'rdbDifficultAll'", RadioButton.class);
    // Bound as a RadioGroup; if the layout element changes to another type, this lookup throws
    // during binding.
    target.llDifficult = Utils.findRequiredViewAsType(source, R.id.ll_difficult, "field 'llDifficult'", RadioGroup.class);
    // Reset and confirm share onClickViews with the checkboxes and dummy views, so that handler
    // has to branch on the view it receives.
    view = Utils.findRequiredView(source, R.id.btnResetFilter, "field 'btnResetFilter' and method 'onClickViews'");
    target.btnResetFilter = Utils.castView(view, R.id.btnResetFilter, "field 'btnResetFilter'", Button.class);
    btnResetFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickViews(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onClickViews'");
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickViews(v);
      }
    });
    target.llFilter = Utils.findRequiredViewAsType(source, R.id.llFilter, "field 'llFilter'", LinearLayout.class);
    // A click listener rather than a checked-change listener: onClickViews runs on user taps only,
    // not when code calls setChecked, and the box has already toggled by the time it runs.
    view = Utils.findRequiredView(source, R.id.cbxOnlyRecommend, "field 'cbxOnlyRecommend' and method 'onClickViews'");
    target.cbxOnlyRecommend = Utils.castView(view, R.id.cbxOnlyRecommend, "field 'cbxOnlyRecommend'", CheckBox.class);
    cbxOnlyRecommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickViews(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cbxOnlyContainPic, "field 'cbxOnlyContainPic' and method 'onClickViews'");
    target.cbxOnlyContainPic = Utils.castView(view, R.id.cbxOnlyContainPic, "field 'cbxOnlyContainPic'", CheckBox.class);
    cbxOnlyContainPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickViews(v);
      }
    });
    target.searchResultContainer = Utils.findRequiredViewAsType(source, R.id.searchResultContainer, "field 'searchResultContainer'", FrameLayout.class);
    target.rdbTheWorld = Utils.findRequiredViewAsType(source, R.id.rdbTheWorld, "field 'rdbTheWorld'", RadioButton.class);
    // Only a method is bound here, so the description names no field and nothing is stored on the
    // target.
    view = Utils.findRequiredView(source, R.id.viewDummy1, "method 'onClickViews'");
    dummyView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickViews(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewDummy2, "method 'onClickViews'");
    dummyView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickViews(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewDummy3, "method 'onClickViews'");
    dummyView3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickViews(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewDummy4, "method 'onClickViews'");
    dummyView4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickViews(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fields can be cleared through it once the null check has passed;
    // the check makes a second unbind throw instead of touching listener fields that were already
    // nulled.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // From here on, any use of these fields by the activity sees null.
    target.recyclerProvince = null;
    target.recyclerCounty = null;
    target.rdbInside = null;
    target.rdbOutside = null;
    target.rdgRegion = null;
    target.rdgFilter = null;
    target.llRegion = null;
    target.rdbFilterRegion = null;
    target.rdbFilterType = null;
    target.rdbFilterFilter = null;
    target.rdbFilterOrder = null;
    target.recyclerType = null;
    target.recyclerOrder = null;
    target.llFilterType = null;
    target.llFilterOrder = null;
    target.rdbDifficultEasy = null;
    target.rdbDifficultNormal = null;
    target.rdbDifficultHard = null;
    target.rdbDifficultHarder = null;
    target.rdbDifficultExpert = null;
    target.rdbDifficultAll = null;
    target.llDifficult = null;
    target.btnResetFilter = null;
    target.btnConfirm = null;
    target.llFilter = null;
    target.cbxOnlyRecommend = null;
    target.cbxOnlyContainPic = null;
    target.searchResultContainer = null;
    target.rdbTheWorld = null;

    // Each anonymous listener holds target, so removing the listeners stops the view tree from
    // keeping the activity reachable through them.
    rdbFilterRegionView.setOnClickListener(null);
    rdbFilterRegionView = null;
    rdbFilterTypeView.setOnClickListener(null);
    rdbFilterTypeView = null;
    rdbFilterFilterView.setOnClickListener(null);
    rdbFilterFilterView = null;
    rdbFilterOrderView.setOnClickListener(null);
    rdbFilterOrderView = null;
    btnResetFilterView.setOnClickListener(null);
    btnResetFilterView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    cbxOnlyRecommendView.setOnClickListener(null);
    cbxOnlyRecommendView = null;
    cbxOnlyContainPicView.setOnClickListener(null);
    cbxOnlyContainPicView = null;
    dummyView1.setOnClickListener(null);
    dummyView1 = null;
    dummyView2.setOnClickListener(null);
    dummyView2 = null;
    dummyView3.setOnClickListener(null);
    dummyView3 = null;
    dummyView4.setOnClickListener(null);
    dummyView4 = null;

    // Cleared last; after this the binding holds no reference to the activity, and another unbind
    // throws.
    this.target = null;
  }
}
