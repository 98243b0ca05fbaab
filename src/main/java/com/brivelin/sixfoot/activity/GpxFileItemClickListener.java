/*
 * Drives the file list of ImportTrackActivity. A tap opens a directory, steps back up, or starts
 * importing a .gpx file. The browsing state lives on the activity as currentDir, plus pathStack
 * holding the names entered. Each move clears items, calls loadFiles and rebinds the adapter.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class GpxFileItemClickListener implements AdapterView.OnItemClickListener {
    final ImportTrackActivity activity;
    
    GpxFileItemClickListener(ImportTrackActivity activity){this.activity=activity;}
    

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedName = activity.items[position].name;
        File checkItem = new File(activity.currentDir + "/" + activity.selectedName );
        if (checkItem.isDirectory()) {
            // Entering any directory leaves the root, so atRoot is cleared before the name is
            // pushed.
            activity.atRoot = false;
            activity.pathStack.add(activity.selectedName );
            activity.items = null;
            activity.currentDir =  new File("" + checkItem);
            activity.loadFiles(); 
            activity.list.setAdapter(activity.adapter);
        } else if (activity.selectedName
            .equalsIgnoreCase("向上") && !checkItem.exists()) {
            // The up entry is matched by its label and by having no real file of that name. It
            // needs a non-empty pathStack, and the path is cut at the last occurrence of the
            // popped name, so /sdcard/gpx/tracks with tracks popped gives /sdcard/gpx/.
            String lastDirName = activity.pathStack
                .remove(activity.pathStack.size() - 1);
            activity.currentDir = new File(activity.currentDir
                .toString().substring(
                    0,
                    activity.currentDir.toString().lastIndexOf(
                        lastDirName)));
            activity.items = null;
            if (activity.pathStack.isEmpty()) {
                activity.atRoot = true;
            }
            activity.loadFiles();
            activity.list.setAdapter(activity.adapter);
        } else if(activity.selectedName.endsWith(".gpx")){
            activity.showLoadingDialog("正在导入");
            // The import runs on a new thread, and ImportResultRunnable later closes the dialog
            // through the task's listener.
            new Thread(new GpxImportTask(this, checkItem)).start();
        }
    }
}
