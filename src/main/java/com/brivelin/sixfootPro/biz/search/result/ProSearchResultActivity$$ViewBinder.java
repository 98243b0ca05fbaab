/*
 * Binds the views of ProSearchResultActivity's layout to the activity's package-private fields and
 * wires its click handlers. It then returns an unbinder that undoes this work. bind looks up each
 * required view by id through the Finder, casts it to the field's type and stores it on the
 * target. Views that get a click listener are also kept on the InnerUnbinder so their listeners
 * can be removed later. Clicks on the four filter-bar buttons go to onClickRadioButton, and clicks
 * on the reset, confirm, two checkbox and four dummy views go to onClickViews. bind must run
 * before the activity reads any of these fields, and unbind may run only once.
 */
package com.brivelin.sixfootPro.biz.search.result;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

/**
 * The generic bound lets the same binder serve ProSearchResultActivity or any subclass of it,
 * since every field and handler it touches is declared on that class.
 */
public class ProSearchResultActivity$$ViewBinder<T extends ProSearchResultActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be stored on it as soon
    // as it is found. createUnbinder is a protected hook, so a subclass binder can return its own
    // InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails on a missing id instead of returning null, and the description string
    // names the field so the failure says which binding broke. castView then checks that the view
    // really is a RecyclerView before the field is assigned.
    target.recyclerProvince = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerProvince, "field 'recyclerProvince'"), R.id.recyclerProvince, "field 'recyclerProvince'");
    target.recyclerCounty = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerCounty, "field 'recyclerCounty'"), R.id.recyclerCounty, "field 'recyclerCounty'");
    target.rdbInside = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.rdbInside, "field 'rdbInside'"), R.id.rdbInside, "field 'rdbInside'");
    target.rdbOutside = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.rdbOutside, "field 'rdbOutside'"), R.id.rdbOutside, "field 'rdbOutside'");
    target.rdgRegion = (RadioGroup) finder.castView((View) finder.findRequiredView(source, R.id.rdgRegion, "field 'rdgRegion'"), R.id.rdgRegion, "field 'rdgRegion'");
    target.rdgFilter = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.rdgFilter, "field 'rdgFilter'"), R.id.rdgFilter, "field 'rdgFilter'");
    target.llRegion = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llRegion, "field 'llRegion'"), R.id.llRegion, "field 'llRegion'");
    // One local is reused for every view that needs a field, a listener and an unbinder entry,
    // because all three must refer to the same view object.
    View view;
    view = (View) finder.findRequiredView(source, R.id.rdbFilterRegion, "field 'rdbFilterRegion' and method 'onClickRadioButton'");
    target.rdbFilterRegion = (Button) finder.castView(view, R.id.rdbFilterRegion, "field 'rdbFilterRegion'");
    // Kept on the unbinder because unbindViews must still reach this view to remove its listener
    // after the target's field has been set to null.
    unbinder.regionFilterView = view;
    // ButterKnife's DebouncingOnClickListener passes a click on to doClick only when no other
    // debounced click is already being handled, so a quick double tap does not run the handler
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through unchanged. onClickRadioButton tells the four filter
        // buttons apart by its id, which is why all four share one handler.
        target.onClickRadioButton(p0);
      }
    });
    // Same pattern as the region button: one view becomes both the field and the listener host,
    // and is kept for unbinding.
    view = (View) finder.findRequiredView(source, R.id.rdbFilterType, "field 'rdbFilterType' and method 'onClickRadioButton'");
    target.rdbFilterType = (Button) finder.castView(view, R.id.rdbFilterType, "field 'rdbFilterType'");
    unbinder.typeFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRadioButton(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rdbFilterFilter, "field 'rdbFilterFilter' and method 'onClickRadioButton'");
    target.rdbFilterFilter = (Button) finder.castView(view, R.id.rdbFilterFilter, "field 'rdbFilterFilter'");
    unbinder.filterFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRadioButton(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rdbFilterOrder, "field 'rdbFilterOrder' and method 'onClickRadioButton'");
    target.rdbFilterOrder = (Button) finder.castView(view, R.id.rdbFilterOrder, "field 'rdbFilterOrder'");
    unbinder.orderFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRadioButton(p0);
      }
    });
    target.recyclerType = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerType, "field 'recyclerType'"), R.id.recyclerType, "field 'recyclerType'");
    target.recyclerOrder = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerOrder, "field 'recyclerOrder'"), R.id.recyclerOrder, "field 'recyclerOrder'");
    target.llFilterType = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llFilterType, "field 'llFilterType'"), R.id.llFilterType, "field 'llFilterType'");
    target.llFilterOrder = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llFilterOrder, "field 'llFilterOrder'"), R.id.llFilterOrder, "field 'llFilterOrder'");
    target.rdbDifficultEasy = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.rdb_difficult_easy, "field 'rdbDifficultEasy'"), R.id.rdb_difficult_easy, "field 'rdbDifficultEasy'");
    target.rdbDifficultNormal = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.rdb_difficult_normal, "field 'rdbDifficultNormal'"), R.id.rdb_difficult_normal, "field 'rdbDifficultNormal'");
    target.rdbDifficultHard = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.rdb_difficult_hard, "field 'rdbDifficultHard'"), R.id.rdb_difficult_hard, "field 'rdbDifficultHard'");
    target.rdbDifficultHarder = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.rdb_difficult_harder, "field 'rdbDifficultHarder'"), R.id.rdb_difficult_harder, "field 'rdbDifficultHarder'");
    target.rdbDifficultExpert = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.rdb_difficult_expert, "field 'rdbDifficultExpert'"), R.id.rdb_difficult_expert, "field 'rdbDifficultExpert'");
    target.rdbDifficultAll = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.rdb_difficult_all, "field 'rdbDifficultAll'"), R.id.rdb_difficult_all, "field 'rdbDifficultAll'");
    // The difficulty group is bound only as a field. The activity attaches its own checked-change
    // listener to it in bindRegionListeners, so no listener is set here.
    target.llDifficult = (RadioGroup) finder.castView((View) finder.findRequiredView(source, R.id.ll_difficult, "field 'llDifficult'"), R.id.ll_difficult, "field 'llDifficult'");
    // Reset and confirm share onClickViews with the checkboxes and the dummy views; that handler
    // branches on the view id.
    view = (View) finder.findRequiredView(source, R.id.btnResetFilter, "field 'btnResetFilter' and method 'onClickViews'");
    target.btnResetFilter = (Button) finder.castView(view, R.id.btnResetFilter, "field 'btnResetFilter'");
    unbinder.resetFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViews(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onClickViews'");
    target.btnConfirm = (Button) finder.castView(view, R.id.btnConfirm, "field 'btnConfirm'");
    unbinder.confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViews(p0);
      }
    });
    target.llFilter = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llFilter, "field 'llFilter'"), R.id.llFilter, "field 'llFilter'");
    // The checkboxes get a click listener rather than a checked-change listener. By the time the
    // click is delivered, the CheckBox has already toggled itself, so onClickViews reads the new
    // state.
    view = (View) finder.findRequiredView(source, R.id.cbxOnlyRecommend, "field 'cbxOnlyRecommend' and method 'onClickViews'");
    target.cbxOnlyRecommend = (CheckBox) finder.castView(view, R.id.cbxOnlyRecommend, "field 'cbxOnlyRecommend'");
    unbinder.recommendCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViews(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.cbxOnlyContainPic, "field 'cbxOnlyContainPic' and method 'onClickViews'");
    target.cbxOnlyContainPic = (CheckBox) finder.castView(view, R.id.cbxOnlyContainPic, "field 'cbxOnlyContainPic'");
    unbinder.picCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViews(p0);
      }
    });
    target.searchResultContainer = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.searchResultContainer, "field 'searchResultContainer'"), R.id.searchResultContainer, "field 'searchResultContainer'");
    target.rdbTheWorld = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.rdbTheWorld, "field 'rdbTheWorld'"), R.id.rdbTheWorld, "field 'rdbTheWorld'");
    // The dummy views are bound only for their click. No activity field holds them, so the
    // unbinder is the only place that keeps a reference to them.
    view = (View) finder.findRequiredView(source, R.id.viewDummy1, "method 'onClickViews'");
    unbinder.dummyView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViews(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.viewDummy2, "method 'onClickViews'");
    unbinder.dummyView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViews(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.viewDummy3, "method 'onClickViews'");
    unbinder.dummyView3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViews(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.viewDummy4, "method 'onClickViews'");
    unbinder.dummyView4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViews(p0);
      }
    });
    // The returned unbinder holds the activity until its unbind method is called.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and every view that was given a click listener. unbind can then clear both
   * the activity's fields and those listeners.
   */
  protected static class InnerUnbinder<T extends ProSearchResultActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind. It also serves as the flag that shows whether the
     * bindings are still live.
     */
    private T target;

    View regionFilterView;

    View typeFilterView;

    View filterFilterView;

    View orderFilterView;

    View resetFilterView;

    View confirmView;

    View recommendCheckView;

    View picCheckView;

    View dummyView1;

    View dummyView2;

    View dummyView3;

    View dummyView4;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws instead of touching fields on an activity that was already
      // released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Views are cleared before the target is dropped, because unbindViews needs the target to
      // null out its fields.
      unbindViews(target);

      // Clearing the reference lets the activity be collected and marks the bindings as cleared
      // for the check above.
      target = null;
    }

    /**
     * Each listener removed here is an anonymous class that captures the target, so removing it
     * stops the view from keeping the activity reachable. The target's fields are set to null so
     * later access fails fast instead of reaching stale views.
     */
    protected void unbindViews(T target) {
      target.recyclerProvince = null;
      target.recyclerCounty = null;
      target.rdbInside = null;
      target.rdbOutside = null;
      target.rdgRegion = null;
      target.rdgFilter = null;
      target.llRegion = null;
      regionFilterView.setOnClickListener(null);
      target.rdbFilterRegion = null;
      typeFilterView.setOnClickListener(null);
      target.rdbFilterType = null;
      filterFilterView.setOnClickListener(null);
      target.rdbFilterFilter = null;
      orderFilterView.setOnClickListener(null);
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
      resetFilterView.setOnClickListener(null);
      target.btnResetFilter = null;
      confirmView.setOnClickListener(null);
      target.btnConfirm = null;
      target.llFilter = null;
      recommendCheckView.setOnClickListener(null);
      target.cbxOnlyRecommend = null;
      picCheckView.setOnClickListener(null);
      target.cbxOnlyContainPic = null;
      target.searchResultContainer = null;
      target.rdbTheWorld = null;
      // The dummy views have no field on the activity, so only their listeners are removed.
      dummyView1.setOnClickListener(null);
      dummyView2.setOnClickListener(null);
      dummyView3.setOnClickListener(null);
      dummyView4.setOnClickListener(null);
    }
  }
}
