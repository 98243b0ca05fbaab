/*
 * Splash screen that prepares the app before opening the next screen. onCreate compares the
 * installed version code with the stored one and, on a change, clears the login data and marks a
 * first launch. If external storage is mounted it copies the offset database from assets on a
 * background task; once that task ends, a timer waits 2000 ms and posts message 1 to the handler,
 * which opens the guide on a first launch or the main screen otherwise. Without storage a dialog
 * ends the process. onDestroy saves the version code so the next start is not treated as first.
 */
package com.brivelin.sixfoot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.baidu.android.pushservice.PushManager;
import com.brivelin.common.BaseActivity;
import com.brivelin.common.MyConstants;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.maps.utils.FileUtils;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.module.push.Utils;
import com.brivelin.sixfoot.newepoch.ui.GuideVPActivity;
import com.brivelin.sixfoot.newepoch.ui.activities.MainActivity;
import com.brivelin.sixfoot.newepoch.utils.UtilClass;
import com.brivelin.sixfoot.utils.LogAbout;
import com.umeng.update.UmengUpdateAgent;
import com.util.Log;
import com.util.SharePersistent;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 集首界面
 *
 */
public class Welcome extends BaseActivity implements MyConstants {

    /**
     * Milliseconds counted from the end of the copy, not from onCreate.
     */
    private final int splashDelay = 2000;
    private boolean isFirstLaunch = false;
    /**
     * Set as a side effect of isVersionChanged and saved in onDestroy.
     */
    private int currentVersion;
    private Timer timer;
    private TimerTask timerTask;
    static final String logTag = Log.makeTag(Welcome.class, false);

    TaskCopyOffsetDB copyTask;
    Dialog loadingDialog;

    /**
     * Built with the activity on the main thread, so navigation runs there though the timer fires
     * on its own thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    gotoNextActivity();
                    break;
                }
            }
        }
    };

    public Welcome() {
        super();
        timer = new Timer();
        // Runs on the Timer thread and only sends message 1, leaving the activity switch to the
        // handler.
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                copyTask.cancel(true);
                handler.sendMessage(message);
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }

            }
        };
    }

    /**
     * True when nothing was saved (0) or the saved code differs: saved 0 gives true, saved 12 with
     * installed 13 gives true, 13 and 13 gives false.
     */
    private boolean isVersionChanged() {
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo("com.brivelin.sixfoot",
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        currentVersion = pi.versionCode;
        int old_version = SharePersistent.getInstance().getInt(this,
                "current_version", 0);

        return currentVersion != old_version || old_version == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UmengUpdateAgent.update(this);//友盟自动更新

        Log.write(logTag, "sd卡剩余空间为:" + UtilClass.getSdFreeSpace());
        Log.write(logTag, "sd卡总大小为:" + UtilClass.getSdTotalSize());

        //判断版本是否是第一次更新启动，如果是第一次更新启动，请先注销当前用户的信息
        if (isVersionChanged()) {
            isFirstLaunch = true;
            //清除当前用户信息
            MySharedPreferences.setSessionId(getApplicationContext(), "");
            MySharedPreferences.setEmail(getApplicationContext(), "");
            MySharedPreferences.setNickname(getApplicationContext(), "");
            SharePersistent.getInstance().putString(getApplicationContext(), "key_member_headicon_url", "");
            MySharedPreferences.setHasShortCut(this, true);
        }

        RelativeLayout wRLayout = new RelativeLayout(this);
        wRLayout.setBackgroundResource(R.drawable.welcome_page);
        setContentView(wRLayout);

        Log.write(logTag,"getExternalStorageState>>>>" + android.os.Environment.getExternalStorageState() );
        // Without mounted storage the copy task is never started, so the timer is never scheduled
        // and the only way on is the dialog's exit.
        if (!android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            showAlertDialog("", "检测到您的机器没有SDCard\n" + "请插入SDCard后重新运行！");
        } else {
            copyTask = new TaskCopyOffsetDB();
            copyTask.execute();
        }

        // Started whatever the storage state.
        startPushService();

        initExtras();
    }

    void initExtras() {

    }

    /**
     * 复制偏差db文件
     */
    private void copyOffsetDatabase() {
        // The copy runs only while offset.db is absent, so after one successful unzip later
        // launches skip it.
        File offsetFile = new File(dataDir + "offset.db");
        if (offsetFile.exists()) {
            Ut.log("offset.db has exists");
            LogAbout.logError(logTag, "已有数据，故不需要再复制数据");
            return;
        }
        LogAbout.logWarning(logTag, "以下执行复制数据的操作");
        File tempDir = new File(dataTempDir);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        try {
            // Joins the asset parts named "offset" into a zip in the temp directory, then unzips
            // it into dataDir; an IOException is only logged.
            FileUtils.mergeAssetParts(this, "offset", dataTempDir + "offset.zip");
            FileUtils.unzip(dataDir, dataTempDir + "offset.zip", this);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even after a failure, removing the zip and then the temp directory, which
            // File.delete removes only once it is empty.
            File sourceData = new File(dataTempDir + "offset.zip");
            if (sourceData.exists()) {
                sourceData.delete();
            }
            File sourceData2 = new File(dataTempDir);
            if (sourceData2.exists()) {
                sourceData2.delete();
            }
            Ut.log("finish copyZipDataFile offset.db");
        }
    }

    void showAlertDialog(String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // The literal empty title passed from onCreate gets a default heading.
        if (title == "") {
            title = "提示";
        }
        // Not cancelable, so the button is the only way out, and it finishes the activity and ends
        // the process.
        alertDialog.setCancelable(false);
        alertDialog
                .setMessage(message)
                .setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Welcome.this.finish();
                        System.exit(0);
                    }
                }).create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving here makes the next start compare against this version, so the guide shows only
        // once per upgrade.
        SharePersistent.getInstance().putInt(this,
                "current_version", currentVersion);

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 进入下一个Activity
     */
    void gotoNextActivity() {
        Intent mainIntent;

        // First launch after install or upgrade goes to the guide, otherwise straight to the main
        // screen.
        if (isFirstLaunch) {
            mainIntent = new Intent(Welcome.this, GuideVPActivity.class);
        } else {
            mainIntent = new Intent(Welcome.this, MainActivity.class);
        }
        Welcome.this.startActivity(mainIntent);
        // Finishing removes the splash from the back stack.
        Welcome.this.finish();
    }

    /**
     * 复制偏差数据库的异步类
     *
     */
    protected class TaskCopyOffsetDB extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return copyInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            handleCopyResult(result);
        }


        protected Void copyInBackground(Void... params) {
            copyOffsetDatabase();
            return null;
        }

        protected void handleCopyResult(Void result) {
            super.onPostExecute(result);
            // The 2000 ms delay starts here, after the copy.
            timer.schedule(timerTask, splashDelay);
        }
    }

    /**
     * 开启百度云推送服务
     */
    private void startPushService() {
        // Started on its own thread, with the API key read from the "api_key" metadata entry.
        new Thread(new Runnable() {
            @Override
            public void run() {

                android.util.Log.d(logTag, "启动push");
                PushManager.startWork(getApplicationContext(),
                        0,
                        Utils.getMetaDataString(Welcome.this,"api_key")
                );

            }
        }).start();
    }
}
