/*
 * Handles taps in the file browser of ImportTrackActivity by reading and changing the activity's
 * shared fields (entries, currentDir, pathStack, atRoot, selectedName) directly. A tap on a
 * directory moves into it, and a tap on the up entry moves back one level. After either move the
 * list is reloaded and the adapter set again. A tap on a .gpx file imports it on an I/O thread
 * behind a dialog the user cannot dismiss, and any other file only shows a toast.
 */
package com.brivelin.sixfootPro.gpx;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.brivelin.sixfoot.lib.utils.ToastGlobal;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

class FileClickListener implements AdapterView.OnItemClickListener {
    final ImportTrackActivity activity;

    FileClickListener(ImportTrackActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int which, final long id) {
        // which indexes activity.entries, so that array must be the same one the list's adapter is
        // showing.
        activity.selectedName = activity.entries[which].name;

        final File sel = new File(activity.currentDir + "/" + activity.selectedName);
        if (sel.isDirectory()) {
            activity.atRoot = false;
            // pathStack records each name entered so the up entry can cut it off currentDir later.
            activity.pathStack.add(activity.selectedName);
            activity.entries = null;
            activity.currentDir = new File(sel + "");
            activity.loadFileList();
            activity.listView.setAdapter(activity.adapter);
            Log.d("", activity.currentDir.getAbsolutePath());
        } else if (activity.selectedName.equalsIgnoreCase("向上")
                && !sel.exists()) {
            // The up entry is recognised only when no real file of that name exists in the
            // directory. The last pushed name is popped and currentDir is cut at its last
            // occurrence: for example "/sdcard/a/b" with "b" popped becomes "/sdcard/a/".
            final String s = activity.pathStack.remove(activity.pathStack.size() - 1);
            activity.currentDir = new File(activity.currentDir.toString().substring(0, activity.currentDir.toString().lastIndexOf(s)));
            activity.entries = null;
            // The root is reached again once every pushed name has been popped.
            if (activity.pathStack.isEmpty()) {
                activity.atRoot = true;
            }
            activity.loadFileList();
            activity.listView.setAdapter(activity.adapter);
            Log.d("", activity.currentDir.getAbsolutePath());
        } else if (activity.selectedName.endsWith(".gpx")) {

            AlertDialog progressDialog = new AlertDialog.Builder(activity)
                    .setMessage("正在导入，请稍等")
                    .create();
            // Neither back nor an outside touch closes the dialog, so only onImportFinished
            // removes it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // defer delays importTrackFile until subscription, so parsing runs on the io scheduler
            // and the Boolean result is delivered on the main thread.
            Observable.defer(() -> importFileAsync(sel))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(ok -> onImportFinished(progressDialog, ok));
        } else {
            ToastGlobal.showToast("目前仅支持 gpx 格式文件");
        }
    }

    private ObservableSource importFileAsync(File sel) throws Exception {
        return Observable.just(activity.importTrackFile(sel));
    }

    /**
     * Called on the main thread with the import result. It dismisses the dialog, shows the outcome
     * and finishes the activity whether or not the import succeeded.
     */
    private void onImportFinished(AlertDialog progressDialog, Boolean aBoolean) throws Exception {
        progressDialog.dismiss();
        ToastGlobal.showToast(aBoolean ? "导入成功" : "导入失败");
        activity.finish();
    }
}
