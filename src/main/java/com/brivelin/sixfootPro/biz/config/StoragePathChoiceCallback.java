/*
 * Handles a pick from a single-choice list of storage locations. The chosen path becomes the map
 * base path, and the path and its display name are saved to shared preferences. The display name
 * is then shown on the offline storage row.
 */
package com.brivelin.sixfootPro.biz.config;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obverio.maps.applib.utils.StorageUtils;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;

class StoragePathChoiceCallback implements MaterialDialog.ListCallbackSingleChoice {
  final ProConfigActivity activity;

  final CharSequence[] paths;

  final String selectedPath;

  final CharSequence[] pathNames;

  StoragePathChoiceCallback(ProConfigActivity activity,
      CharSequence[] paths, String selectedPath, CharSequence[] pathNames) {
    this.activity = activity;
    this.paths = paths;
    this.selectedPath = selectedPath;
    this.pathNames = pathNames;
  }

  @Override
  public boolean onSelection(MaterialDialog dialog, View view,
      int which, CharSequence text) {
    // which indexes both paths and pathNames, so the two arrays must be parallel and of equal
    // length.
    String path = paths[which].toString();
    // Picking the entry equal to selectedPath stores null instead. StorageUtils and the
    // mapStoragePath preference then receive null for that entry, while its display name is still
    // saved.
    if (path.equals(selectedPath))
      path = null;
    StorageUtils.setBasePath(path);
    EasySharePreference.getEditorInstance(activity.getApplication()).putString("mapStoragePath", path).commit();
    EasySharePreference.getEditorInstance(activity.getApplication()).putString("mapStoragePathName", pathNames[which].toString()).commit();
    activity.llOfflineStorage.setTipsText(pathNames[which].toString());
    return false;
  }
}
