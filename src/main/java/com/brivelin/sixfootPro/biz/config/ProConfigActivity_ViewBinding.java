/*
 * Binds the settings screen's views from an inflated layout into fields on a ProConfigActivity
 * with Butter Knife helpers, and sends all of its clickable rows to one click handler. The
 * constructor looks up each view by resource id, casts it to the field's declared type and stores
 * it on the target. Clickable views also get a debouncing listener that calls target.onclickView
 * with the clicked view, so that handler must tell rows apart by the view's id. The same clickable
 * views are kept in private fields so unbind can detach their listeners later.
 */
package com.brivelin.sixfootPro.biz.config;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.ui.MineItemView;

/**
 * Fields written on target must be non-private, because this class assigns them directly.
 */
public class ProConfigActivity_ViewBinding<T extends ProConfigActivity> implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  protected T target;

  /**
   * Raw view for the profile row, held only so unbind can remove its click listener after the
   * target's field has been cleared.
   */
  private View llModifyUserProfileView;

  private View llLvyeAccountView;

  private View llClearCacheView;

  private View llClearOfflineMapCacheView;

  private View llFeedbackView;

  private View llGiveMeFiveStarView;

  private View llAbountView;

  private View llOfflineStorageView;

  private View btnLogoutView;

  private View llBindMobileView;

  private View llVoiceView;

  /**
   * Each lookup throws IllegalStateException when the id is absent from source or the view has
   * another type, and the message is built from the description string. So a layout change that
   * drops or retypes one of these ids fails here at bind time rather than later on a null field.
   */
  @UiThread
  public ProConfigActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for every clickable view: found, cast into the target field, saved for unbind and
    // given its listener before being reassigned.
    View view;
    view = Utils.findRequiredView(source, R.id.llModifyUserProfile, "field 'llModifyUserProfile' and method 'onclickView'");
    target.llModifyUserProfile = Utils.castView(view, R.id.llModifyUserProfile, "field 'llModifyUserProfile'", MineItemView.class);
    llModifyUserProfileView = view;
    // Rapid repeat clicks are dropped by the debouncing listener, so a double tap reaches
    // onclickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures target, which is why the parameter is final; until unbind detaches
        // it, the view keeps a reference to the activity.
        target.onclickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llLvyeAccount, "field 'llLvyeAccount' and method 'onclickView'");
    // This row is cast to LinearLayout while the other rows are MineItemView, so the activity's
    // field and the layout element must both fit LinearLayout.
    target.llLvyeAccount = Utils.castView(view, R.id.llLvyeAccount, "field 'llLvyeAccount'", LinearLayout.class);
    llLvyeAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llClearCache, "field 'llClearCache' and method 'onclickView'");
    target.llClearCache = Utils.castView(view, R.id.llClearCache, "field 'llClearCache'", MineItemView.class);
    llClearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llClearOfflineMapCache, "field 'llClearOfflineMapCache' and method 'onclickView'");
    target.llClearOfflineMapCache = Utils.castView(view, R.id.llClearOfflineMapCache, "field 'llClearOfflineMapCache'", MineItemView.class);
    llClearOfflineMapCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llFeedback, "field 'llFeedback' and method 'onclickView'");
    target.llFeedback = Utils.castView(view, R.id.llFeedback, "field 'llFeedback'", MineItemView.class);
    llFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llGiveMeFiveStar, "field 'llGiveMeFiveStar' and method 'onclickView'");
    target.llGiveMeFiveStar = Utils.castView(view, R.id.llGiveMeFiveStar, "field 'llGiveMeFiveStar'", MineItemView.class);
    llGiveMeFiveStarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAbount, "field 'llAbount' and method 'onclickView'");
    target.llAbount = Utils.castView(view, R.id.llAbount, "field 'llAbount'", MineItemView.class);
    llAbountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llOfflineStorage, "field 'llOfflineStorage' and method 'onclickView'");
    target.llOfflineStorage = Utils.castView(view, R.id.llOfflineStorage, "field 'llOfflineStorage'", MineItemView.class);
    llOfflineStorageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogout, "field 'btnLogout' and method 'onclickView'");
    target.btnLogout = Utils.castView(view, R.id.btnLogout, "field 'btnLogout'", Button.class);
    btnLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickView(v);
      }
    });
    // Display-only views get no listener, so findRequiredViewAsType finds and casts in one step
    // and no private copy is kept for them.
    target.tvLvyeAccountTips = Utils.findRequiredViewAsType(source, R.id.tvLvyeAccountTips, "field 'tvLvyeAccountTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llBindMobile, "field 'llBindMobile' and method 'onclickView'");
    target.llBindMobile = Utils.castView(view, R.id.llBindMobile, "field 'llBindMobile'", MineItemView.class);
    llBindMobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickView(v);
      }
    });
    target.tvBindAccount = Utils.findRequiredViewAsType(source, R.id.tvBindAccount, "field 'tvBindAccount'", TextView.class);
    target.checkBoxAutoImportPhoto = Utils.findRequiredViewAsType(source, R.id.checkBoxAutoImportPhoto, "field 'checkBoxAutoImportPhoto'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.llVoice, "field 'llVoice' and method 'onclickView'");
    target.llVoice = Utils.castView(view, R.id.llVoice, "field 'llVoice'", MineItemView.class);
    llVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickView(v);
      }
    });
    target.checkBoxAutoUploadTrip = Utils.findRequiredViewAsType(source, R.id.checkBoxAutoUploadTrip, "field 'checkBoxAutoUploadTrip'", CheckBox.class);
  }

  /**
   * An overriding subclass must call this, or the listeners stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so unbind may be called only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every view field on the activity, including the display-only ones that have no saved
    // copy here.
    target.llModifyUserProfile = null;
    target.llLvyeAccount = null;
    target.llClearCache = null;
    target.llClearOfflineMapCache = null;
    target.llFeedback = null;
    target.llGiveMeFiveStar = null;
    target.llAbount = null;
    target.llOfflineStorage = null;
    target.btnLogout = null;
    target.tvLvyeAccountTips = null;
    target.llBindMobile = null;
    target.tvBindAccount = null;
    target.checkBoxAutoImportPhoto = null;
    target.llVoice = null;
    target.checkBoxAutoUploadTrip = null;

    // Listeners are removed through the saved views because the target's fields were just nulled;
    // this drops the anonymous listeners that hold the activity.
    llModifyUserProfileView.setOnClickListener(null);
    llModifyUserProfileView = null;
    llLvyeAccountView.setOnClickListener(null);
    llLvyeAccountView = null;
    llClearCacheView.setOnClickListener(null);
    llClearCacheView = null;
    llClearOfflineMapCacheView.setOnClickListener(null);
    llClearOfflineMapCacheView = null;
    llFeedbackView.setOnClickListener(null);
    llFeedbackView = null;
    llGiveMeFiveStarView.setOnClickListener(null);
    llGiveMeFiveStarView = null;
    llAbountView.setOnClickListener(null);
    llAbountView = null;
    llOfflineStorageView.setOnClickListener(null);
    llOfflineStorageView = null;
    btnLogoutView.setOnClickListener(null);
    btnLogoutView = null;
    llBindMobileView.setOnClickListener(null);
    llBindMobileView = null;
    llVoiceView.setOnClickListener(null);
    llVoiceView = null;

    // Cleared last; this null is what the guard at the top checks.
    this.target = null;
  }
}
