/*
 * Wires ConfigActivity's layout views into the activity's fields and click handlers, and clears
 * those fields again. bind looks up each id in source through the finder and casts the view to the
 * field's declared type before storing it on target. Where a handler exists, bind attaches a
 * DebouncingOnClickListener that calls it. unbind only nulls the fields, and the listeners set in
 * bind stay on the views. tv_help and tv_recommend get a listener but no field.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivelin.sixfoot.R;

/**
 * The type bound lets bind assign ConfigActivity's package-private fields and call its handlers
 * directly, with no reflection.
 */
public class ConfigActivity$$ViewBinder<T extends ConfigActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, and the quoted string names the
    // field and method in that error, so a layout that lacks any of these ids fails at bind time
    // rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.tv_clear_cache, "field 'tvClearCache' and method 'onClickCache'");
    // castView checks the found view against the field's type, here TextView, and fails with the
    // given description on a mismatch.
    target.tvClearCache = finder.castView(view, R.id.tv_clear_cache, "field 'tvClearCache'");
    // DebouncingOnClickListener shares one enabled flag across all its instances and re-enables it
    // from a task posted to the main thread, so a second tap on any of these views before that
    // task runs is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickCache();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_clear_map_cache, "field 'tvClearMapCache' and method 'onClickMapCache'");
    target.tvClearMapCache = finder.castView(view, R.id.tv_clear_map_cache, "field 'tvClearMapCache'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickMapCache();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_feedback, "field 'tvFeedback' and method 'onClickFeedback'");
    target.tvFeedback = finder.castView(view, R.id.tv_feedback, "field 'tvFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickFeedback();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_about, "field 'tvAbout' and method 'onClickAbout'");
    target.tvAbout = finder.castView(view, R.id.tv_about, "field 'tvAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickAbout();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onClickLogout'");
    target.tvLogout = finder.castView(view, R.id.tv_logout, "field 'tvLogout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickLogout();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bind_account, "field 'tvBindAccount' and method 'onClickBind'");
    target.tvBindAccount = finder.castView(view, R.id.tv_bind_account, "field 'tvBindAccount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickBind();
      }
    });
    // These two views are stored only so that ConfigActivity can change their visibility, and they
    // get no listener.
    target.viewBindAccount = finder.findRequiredView(source, R.id.view_bind_account, "field 'viewBindAccount'");
    target.spiltModifyProfile = finder.findRequiredView(source, R.id.spilt_modify_profile, "field 'spiltModifyProfile'");
    view = finder.findRequiredView(source, R.id.tv_modify_profile, "field 'tvModifyProfile' and method 'onClickModifyProfile'");
    target.tvModifyProfile = finder.castView(view, R.id.tv_modify_profile, "field 'tvModifyProfile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickModifyProfile();
      }
    });
    // The switch and the two storage text views are bound without a click handler;
    // ConfigActivity.onCreate sets the switch's change listener itself.
    view = finder.findRequiredView(source, R.id.switch_auto_add_image, "field 'switchAutoAddImage'");
    target.switchAutoAddImage = finder.castView(view, R.id.switch_auto_add_image, "field 'switchAutoAddImage'");
    view = finder.findRequiredView(source, R.id.tv_glasses, "field 'tvGlasses' and method 'onClickGlasses'");
    target.tvGlasses = finder.castView(view, R.id.tv_glasses, "field 'tvGlasses'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickGlasses();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_storage_path, "field 'tvStoragePath'");
    target.tvStoragePath = finder.castView(view, R.id.tv_storage_path, "field 'tvStoragePath'");
    // The storage-location click goes to the whole ll_storage_path row, not to tvStoragePath
    // inside it.
    view = finder.findRequiredView(source, R.id.ll_storage_path, "field 'llStoragePath' and method 'onClickStoragePath'");
    target.llStoragePath = finder.castView(view, R.id.ll_storage_path, "field 'llStoragePath'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickStoragePath();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_storage_space, "field 'tvStorageSpace'");
    target.tvStorageSpace = finder.castView(view, R.id.tv_storage_space, "field 'tvStorageSpace'");
    // tv_help and tv_recommend are looked up only to attach listeners, so they have no castView
    // and nothing to null in unbind.
    view = finder.findRequiredView(source, R.id.tv_help, "method 'onClickHelp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickHelp();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_recommend, "method 'onClickRecommendSixfoot'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickRecommendSixfoot();
      }
    });
  }

  /**
   * Nulls the same fields that bind set, but the views keep their click listeners, and those
   * listeners still reference target.
   */
  @Override public void unbind(T target) {
    target.tvClearCache = null;
    target.tvClearMapCache = null;
    target.tvFeedback = null;
    target.tvAbout = null;
    target.tvLogout = null;
    target.tvBindAccount = null;
    target.viewBindAccount = null;
    target.spiltModifyProfile = null;
    target.tvModifyProfile = null;
    target.switchAutoAddImage = null;
    target.tvGlasses = null;
    target.tvStoragePath = null;
    target.llStoragePath = null;
    target.tvStorageSpace = null;
  }
}
