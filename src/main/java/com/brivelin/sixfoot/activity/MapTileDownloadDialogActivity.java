/*
 * Displays the outcome of a map tile download as an alert dialog, chosen from the totalCount,
 * errorCount and brokenByWifi extras, and finishes itself when the dialog's button is pressed.
 * With no extras no dialog is shown and finish is not called.
 */
package com.brivelin.sixfoot.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.brivelin.sixfoot.R;

public class MapTileDownloadDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // Missing keys read as 0 and false, so an extras bundle without them leads to the
            // plain completion dialog.
            int totalCount = extras.getInt("totalCount");
            int errorCount = extras.getInt("errorCount");
            boolean brokenByWifi = extras.getBoolean("brokenByWifi");
            // A network break takes precedence over the counts; otherwise any failure, for example
            // totalCount 120 and errorCount 3, gives the summary with both numbers, and errorCount
            // 0 gives the plain completion message.
            if(brokenByWifi) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_notice)
                        .setMessage("当前网络已断开，如需继续下载，请到下载管理中恢复下载")
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MapTileDownloadDialogActivity.this.finish();
                            }
                        })
                        .show();
            }
            else if(errorCount > 0) {
                new AlertDialog.Builder(this)
                        .setTitle("六只脚地图下载")
                        .setMessage(String.format("下载完成，共计%d  失败%d", totalCount, errorCount))
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MapTileDownloadDialogActivity.this.finish();
                            }
                        })
                        .show();
            }
            else {
                new AlertDialog.Builder(this)
                        .setTitle("六只脚地图下载")
                        .setMessage("六只脚地图下载完成")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MapTileDownloadDialogActivity.this.finish();
                            }
                        })
                        .show();
            }
        }
    }
}
