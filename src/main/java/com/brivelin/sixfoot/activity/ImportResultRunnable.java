/*
 * Built by GpxImportTask with the import outcome. When run, it closes the importing activity's
 * loading dialog and, when success is true, shows a toast.
 */
package com.brivelin.sixfoot.activity;

import com.brivelin.sixfoot.lib.utils.ToastGlobal;

class ImportResultRunnable implements Runnable {
    final GpxImportTask task;
    final boolean success;
    
    ImportResultRunnable(GpxImportTask task, boolean success){this.task=task;this.success=success;}

    @Override
    public void run() {
        // The dialog is closed before success is checked, so it closes on either outcome.
        task.listener.activity.dismissLoadingDialog();
        if(success){
            String text = success?"导入成功":"导入失败";
            ToastGlobal.showToast(text);
        }
    }
}
