/*
 * Wires the settings screen's views into a ProConfigActivity instance and later undoes that
 * wiring. bind looks up each view by resource id inside source and stores it in the matching
 * package-private field of the target. For clickable views it also attaches a debouncing listener
 * that forwards to target.onclickView, so one method handles every click by switching on the view
 * id. Each listened view is also recorded in an InnerUnbinder, which bind returns; calling its
 * unbind once clears those listeners and nulls the target's fields.
 */
package com.brivelin.sixfootPro.biz.config;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

/**
 * The bound on T lets a subclass of ProConfigActivity use this binder, since every field and
 * onclickView are reached through T.
 */
public class ProConfigActivity$$ViewBinder<T extends com.brivelin.sixfootPro.biz.config.ProConfigActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder exists before any lookup so each listened view can be recorded as soon as it is
    // found; if a later lookup throws, bind never returns it.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws, using this description in its message, when the id is absent from
    // source, so the layout must contain every id used below; the text has no other effect.
    view = finder.findRequiredView(source, R.id.llModifyUserProfile, "field 'llModifyUserProfile' and method 'onclickView'");
    // castView converts the found view to the field's declared type, here MineItemView, so a
    // layout view of another type fails at bind time rather than at first use.
    target.llModifyUserProfile = finder.castView(view, R.id.llModifyUserProfile, "field 'llModifyUserProfile'");
    // Keeping the raw View in the unbinder lets unbindViews remove the listener even after the
    // target field has been set to null.
    unbinder.llModifyUserProfileView = view;
    // The debouncing base class drops any debounced click until its re-enable, posted to the view,
    // has run, so a quick double tap reaches onclickView only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llLvyeAccount, "field 'llLvyeAccount' and method 'onclickView'");
    target.llLvyeAccount = finder.castView(view, R.id.llLvyeAccount, "field 'llLvyeAccount'");
    unbinder.llLvyeAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llClearCache, "field 'llClearCache' and method 'onclickView'");
    target.llClearCache = finder.castView(view, R.id.llClearCache, "field 'llClearCache'");
    unbinder.llClearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llClearOfflineMapCache, "field 'llClearOfflineMapCache' and method 'onclickView'");
    target.llClearOfflineMapCache = finder.castView(view, R.id.llClearOfflineMapCache, "field 'llClearOfflineMapCache'");
    unbinder.llClearOfflineMapCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llFeedback, "field 'llFeedback' and method 'onclickView'");
    target.llFeedback = finder.castView(view, R.id.llFeedback, "field 'llFeedback'");
    unbinder.llFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llGiveMeFiveStar, "field 'llGiveMeFiveStar' and method 'onclickView'");
    target.llGiveMeFiveStar = finder.castView(view, R.id.llGiveMeFiveStar, "field 'llGiveMeFiveStar'");
    unbinder.llGiveMeFiveStarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llAbount, "field 'llAbount' and method 'onclickView'");
    target.llAbount = finder.castView(view, R.id.llAbount, "field 'llAbount'");
    // The unbinder field is named llAboutView while the target field is llAbount; both refer to
    // the same view.
    unbinder.llAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llOfflineStorage, "field 'llOfflineStorage' and method 'onclickView'");
    target.llOfflineStorage = finder.castView(view, R.id.llOfflineStorage, "field 'llOfflineStorage'");
    unbinder.llOfflineStorageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnLogout, "field 'btnLogout' and method 'onclickView'");
    target.btnLogout = finder.castView(view, R.id.btnLogout, "field 'btnLogout'");
    unbinder.btnLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickView(p0);
      }
    });
    // Field-only bindings such as this text view get no listener and no unbinder field; the
    // activity attaches its own check-change listeners to the four check boxes.
    target.tvLvyeAccountTips = finder.castView(finder.findRequiredView(source, R.id.tvLvyeAccountTips, "field 'tvLvyeAccountTips'"), R.id.tvLvyeAccountTips, "field 'tvLvyeAccountTips'");
    view = finder.findRequiredView(source, R.id.llBindMobile, "field 'llBindMobile' and method 'onclickView'");
    target.llBindMobile = finder.castView(view, R.id.llBindMobile, "field 'llBindMobile'");
    unbinder.llBindMobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickView(p0);
      }
    });
    target.tvBindAccount = finder.castView(finder.findRequiredView(source, R.id.tvBindAccount, "field 'tvBindAccount'"), R.id.tvBindAccount, "field 'tvBindAccount'");
    target.checkBoxAutoImportPhoto = finder.castView(finder.findRequiredView(source, R.id.checkBoxAutoImportPhoto, "field 'checkBoxAutoImportPhoto'"), R.id.checkBoxAutoImportPhoto, "field 'checkBoxAutoImportPhoto'");
    view = finder.findRequiredView(source, R.id.llVoice, "field 'llVoice' and method 'onclickView'");
    target.llVoice = finder.castView(view, R.id.llVoice, "field 'llVoice'");
    unbinder.llVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickView(p0);
      }
    });
    target.checkBoxAutoUploadTrip = finder.castView(finder.findRequiredView(source, R.id.checkBoxAutoUploadTrip, "field 'checkBoxAutoUploadTrip'"), R.id.checkBoxAutoUploadTrip, "field 'checkBoxAutoUploadTrip'");
    view = finder.findRequiredView(source, R.id.destroyAccountBtn, "field 'destroyAccountBtn' and method 'onclickView'");
    target.destroyAccountBtn = finder.castView(view, R.id.destroyAccountBtn, "field 'destroyAccountBtn'");
    unbinder.destroyAccountBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickView(p0);
      }
    });
    target.pushCloseBtn = finder.castView(finder.findRequiredView(source, R.id.pushCloseBtn, "field 'pushCloseBtn'"), R.id.pushCloseBtn, "field 'pushCloseBtn'");
    target.adCloseBtn = finder.castView(finder.findRequiredView(source, R.id.adCloseBtn, "field 'adCloseBtn'"), R.id.adCloseBtn, "field 'adCloseBtn'");
    view = finder.findRequiredView(source, R.id.mAdsProductView, "field 'mAdsProductView' and method 'onclickView'");
    target.mAdsProductView = finder.castView(view, R.id.mAdsProductView, "field 'mAdsProductView'");
    unbinder.adsProductView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickView(p0);
      }
    });
    // The activity has no field for the views bound from here on, so the unbinder holds the only
    // reference to each of them.
    view = finder.findRequiredView(source, R.id.mCheckVersionView, "method 'onclickView'");
    unbinder.mCheckVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mConfigView, "method 'onclickView'");
    unbinder.mConfigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.yhxyBtn, "method 'onclickView'");
    unbinder.yhxyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.yszcBtn, "method 'onclickView'");
    unbinder.yszcBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickView(p0);
      }
    });
    // The returned unbinder is the only object holding the listened View references needed to
    // reverse these bindings.
    return unbinder;
  }

  /**
   * Protected factory so a subclass binder can return its own InnerUnbinder subclass, whose
   * unbindViews can clear additional bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Holds the target plus one View for each of the 17 listened views, and reverses what bind set
   * up.
   */
  protected static class InnerUnbinder<T extends com.brivelin.sixfootPro.biz.config.ProConfigActivity> implements Unbinder {
    /**
     * Non-null while the bindings are active; unbind sets it to null, and that null is what marks
     * the bindings as cleared.
     */
    private T target;

    View llModifyUserProfileView;

    View llLvyeAccountView;

    View llClearCacheView;

    View llClearOfflineMapCacheView;

    View llFeedbackView;

    View llGiveMeFiveStarView;

    View llAboutView;

    View llOfflineStorageView;

    View btnLogoutView;

    View llBindMobileView;

    View llVoiceView;

    View destroyAccountBtnView;

    View adsProductView;

    View mCheckVersionView;

    View mConfigView;

    View yhxyBtnView;

    View yszcBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call fails here instead of touching views that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The target is passed in before the field is nulled, because unbindViews needs it to reset
      // the activity's fields.
      unbindViews(target);

      target = null;
    }

    /**
     * Clears listeners and fields pairwise in the order bind set them: the six field-only views
     * are just nulled, and the last four views, which have no field, only lose their listener. It
     * requires that bind ran to completion, since every View field is dereferenced without a null
     * check.
     */
    protected void unbindViews(T target) {
      llModifyUserProfileView.setOnClickListener(null);
      target.llModifyUserProfile = null;
      llLvyeAccountView.setOnClickListener(null);
      target.llLvyeAccount = null;
      llClearCacheView.setOnClickListener(null);
      target.llClearCache = null;
      llClearOfflineMapCacheView.setOnClickListener(null);
      target.llClearOfflineMapCache = null;
      llFeedbackView.setOnClickListener(null);
      target.llFeedback = null;
      llGiveMeFiveStarView.setOnClickListener(null);
      target.llGiveMeFiveStar = null;
      llAboutView.setOnClickListener(null);
      target.llAbount = null;
      llOfflineStorageView.setOnClickListener(null);
      target.llOfflineStorage = null;
      btnLogoutView.setOnClickListener(null);
      target.btnLogout = null;
      target.tvLvyeAccountTips = null;
      llBindMobileView.setOnClickListener(null);
      target.llBindMobile = null;
      target.tvBindAccount = null;
      target.checkBoxAutoImportPhoto = null;
      llVoiceView.setOnClickListener(null);
      target.llVoice = null;
      target.checkBoxAutoUploadTrip = null;
      destroyAccountBtnView.setOnClickListener(null);
      target.destroyAccountBtn = null;
      target.pushCloseBtn = null;
      target.adCloseBtn = null;
      adsProductView.setOnClickListener(null);
      target.mAdsProductView = null;
      mCheckVersionView.setOnClickListener(null);
      mConfigView.setOnClickListener(null);
      yhxyBtnView.setOnClickListener(null);
      yszcBtnView.setOnClickListener(null);
    }
  }
}
