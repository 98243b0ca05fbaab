/*
 * Saves a toggle's checked state for ReferenceListActivity under the preference key
 * "showOrHideReference".
 */
package com.brivelin.sixfoot.activity;

import android.widget.CompoundButton;

import com.brivelin.sixfoot.lib.utils.EasySharePreference;

class ReferenceVisibilityListener implements CompoundButton.OnCheckedChangeListener {
  final ReferenceListActivity activity;

  ReferenceVisibilityListener(ReferenceListActivity activity) {
    this.activity = activity;
  }

  @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // apply updates the value in memory at once and writes it to disk in the background, so the UI
    // thread does not wait.
    EasySharePreference.getEditorInstance(activity).putBoolean("showOrHideReference", isChecked).apply();
  }
}
