/*
 * Settings screen offering cache clearing for offline maps, a Wi-Fi toggle, a location-sharing
 * toggle, links to feedback, forum, help, recommend and about pages, and logout. Views are bound
 * by ButterKnife.inject. Listeners are attached before the toggles are set from
 * MySharedPreferences, so those listeners see the initial changes. A PoiManager opened in onCreate
 * is released in onDestroy. TaskGetDIRSIZE computes the cache folder size off the UI thread and
 * writes it into clearMapText, both at start and after each clear.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.android.pushservice.PushManager;
import com.brivelin.common.BaseActivity;
import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.about.About;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.module.network.HttpTask;
import com.brivelin.sixfoot.module.network.JsonUTF8Request;
import com.brivelin.sixfoot.newepoch.serv.PollingUtils;
import com.brivelin.sixfoot.newepoch.ui.find.ActivitiesActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.util.Log;
import com.util.SharePersistent;

import org.json.JSONObject;

import java.io.File;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    static final String TAG= Log.makeTag(SettingsActivity.class, true);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setttings_layout);
        // Injection must follow setContentView and precede setListeners, which dereferences every
        // injected field.
        ButterKnife.inject(this);
        setListeners();
        updateLogoutVisibility();
        // Runs after setListeners, so a toggle whose state changes here fires its listener. That
        // listener writes the same stored value back and, for the Wi-Fi toggle, also logs an
        // analytics event.
        initToggles();
        // onDestroy assumes onCreate reached this line, since it uses poiManager without a null
        // check.
        poiManager = new PoiManager(this);
        // First size computation; the result lands in clearMapText on the UI thread.
        new TaskGetDIRSIZE().execute(new Void[0]);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        poiManager.getDatabase().release();
        poiManager.closeDatabase();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end is reported here with the same page-name string used for page start in
        // onResume, so the two calls pair up.
        MobclickAgent.onPageEnd(getResources().getString(R.string.member_settings_text));
        MobclickAgent.onPause(this); // 友盟统计
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getResources().getString(R.string.member_settings_text));
        MobclickAgent.onResume(this); // 友盟统计
    }

    // 以下控件由 SettingsActivity$$ViewInjector 注入
    RelativeLayout clearMapLayout;
    RelativeLayout goForumLayout;
    RelativeLayout feedbackLayout;
    RelativeLayout helpLayout;
    RelativeLayout aboutLayout;
    RelativeLayout calibrationLayout;
    ToggleButton wifiCheckBox;
    RelativeLayout recommendLayout;
    ToggleButton myLbsCheckBox;
    Button logOutButton;
    Button backButton;
    RelativeLayout myLbsLayout;
    TextView clearMapText;

    /**
     * 设置页面初始化
     */
    private void setListeners() {
        clearMapLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        goForumLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        logOutButton.setOnClickListener(this);
        wifiCheckBox.setOnCheckedChangeListener(wifiListener);
        myLbsCheckBox.setOnCheckedChangeListener(myLbsListener);
        backButton.setOnClickListener(this);
        calibrationLayout.setOnClickListener(this);
    }

    /**
     * 显示清除离线地图的对话框
     */
    private void showClearMapDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.track_stop_tip_title)
                .setMessage(R.string.common_clear_text)
                .setPositiveButton(R.string.track_stop_tip_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        // Deletes the children, descending into nested folders, and then the
                        // cache folder itself.
                        File file = Ut.getDir(getApplicationContext(), "cache");

                        // When the cache folder does not exist, nothing happens, not even the
                        // toast.
                        if (file.exists()) {
                            String[] children = file.list();
                            // 删除目录下的文件
                            for (int i = 0; i < children.length; i++) {
                                deleteRecursively(new File(file, children[i]));
                            }

                            General.showToast(getApplicationContext(), getResources().getString(R.string.common_clear_ok_text));
                            // A folder can only be deleted once it is empty, which is why its
                            // children go first.
                            file.delete();
                            // Recomputes the size so clearMapText reflects the cleared folder.
                            new TaskGetDIRSIZE().execute(new Void[0]);
                        }

                    }
                }).setNeutralButton(R.string.track_stop_tip_calcle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                }).show();
    }


    /**
     * Depth-first: a directory's children are deleted before the directory itself, because
     * File.delete fails on a non-empty folder. For a plain file, listFiles returns null and only
     * the file is deleted.
     */
    private static void deleteRecursively(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        f.delete();
    }

    CompoundButton.OnCheckedChangeListener wifiListener = new CompoundButton.OnCheckedChangeListener() {

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // any actions is OK
                MobclickAgent.onEvent(SettingsActivity.this, "Setting-WiFi");
            // Checked stores network status 2 and unchecked stores 1; initToggles maps 1 back to
            // unchecked and any other value to checked.
            if (isChecked)
                MySharedPreferences.setNetworkStatus(getApplicationContext(), 2);

            else
                MySharedPreferences.setNetworkStatus(getApplicationContext(), 1);


        }
    };

    CompoundButton.OnCheckedChangeListener myLbsListener = new CompoundButton.OnCheckedChangeListener() {

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


            // An empty stored location means sharing is on and "no_show" marks it off; initToggles
            // treats any non-empty value as off.
            if (isChecked) {
                Log.d(TAG, "-----------------"+MySharedPreferences.getMyLocation(getApplicationContext()));
                MySharedPreferences.setMyLocation(getApplicationContext(), ""); // 原本是不选
            } else {
                // Turning sharing off also posts an unbind request to the server, and the
                // request's outcome does not change the local flag written below.
                unbindLocation();
                Log.d(TAG, "-----------------"+MySharedPreferences.getMyLocation(getApplicationContext()));
                MySharedPreferences.setMyLocation(getApplicationContext(), "no_show"); // 原本是选
            }

        }
    };


    private void initToggles() {
        if (MySharedPreferences.getNetworkStatus(this) == 1) {
            wifiCheckBox.setChecked(false);
        } else
            wifiCheckBox.setChecked(true);

        Log.d("kb", "-----------------" + MySharedPreferences.getMyLocation(this));
        if (!"".equals(MySharedPreferences.getMyLocation(this))) {
            myLbsCheckBox.setChecked(false);
        } else {
            myLbsCheckBox.setChecked(true);

        }
    }

    private void updateLogoutVisibility() {
        // An empty session id means nobody is logged in, so the logout button and the
        // location-sharing row are hidden.
        if ("".equals(MySharedPreferences.getSessionId(this))) {
            logOutButton.setVisibility(View.GONE);
            myLbsLayout.setVisibility(View.GONE);
        } else {
            logOutButton.setVisibility(View.VISIBLE);
            myLbsLayout.setVisibility(View.VISIBLE);
        }
    }

    final void unbindLocation() {
        // This is a POST with no JSON body. The response is only logged and errors are ignored, so
        // a failed unbind shows nothing on this screen.
        JsonUTF8Request request = new JsonUTF8Request(Request.Method.POST, "http://www.hiking.example/client2/unbind_location/", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {
                        Log.d(TAG, "---------------------" + arg0.toString());
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });

        HttpTask.getInstance(this).addToRequestQueue(request, "http://www.hiking.example/client2/unbind_location/");

    }

    // 确认退出对话框
    public void showLogoutDialog(final Activity activity) {

        new AlertDialog.Builder(activity).setMessage(getString(R.string.member_login_tips_quit_text))
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Clearing the stored session, email, nickname and head icon URL makes
                        // updateLogoutVisibility treat the user as logged out.
                        MySharedPreferences.setSessionId(getApplicationContext(), "");
                        MySharedPreferences.setEmail(getApplicationContext(), "");
                        MySharedPreferences.setNickname(getApplicationContext(), "");
                        SharePersistent.getInstance().putString(getApplicationContext(),
                                "key_member_headicon_url", "");

                        // Push delivery stops here, and location upload polling stops a few steps
                        // later, before the screen finishes.
                        PushManager.stopWork(SettingsActivity.this);
                        General.showToast(SettingsActivity.this, getString(R.string.member_login_quit_succeed_text));
                        poiManager.reload();
                        poiManager.compact();
                        // RESULT_OK is set only on this path, so a caller that started this screen
                        // for a result can tell that a logout happened.
                        setResult(RESULT_OK);

                        PollingUtils.stopUploadLoc(SixfootApp.getInstance());	//退出登录时 停止服务
                        finish();
                    }
                }).setNegativeButton(R.string.common_quit, null).show();
    }


    @Override
    public void onClick(View arg0) {
        // Stays null for the cases that do not open another screen.
        Intent intent = null;
        switch (arg0.getId()) {
            case R.id.btn_member_settings_back:
                finish();
                break;

            case R.id.settings_clear_map:
                MobclickAgent.onEvent(this, "deleteMaps");
                showClearMapDialog();
                break;

            case R.id.settings_feedback:
                FeedbackAgent agent = new FeedbackAgent(this);
                agent.startFeedbackActivity();

                break;

            case R.id.settings_gobbs:
                // ActivitiesActivity serves the forum, help and recommend pages, chosen by the
                // key_url extra: bbs, settings or recommend.
                intent = new Intent(SettingsActivity.this, ActivitiesActivity.class).putExtra("key_url", "bbs");
                startActivity(intent);
                break;

            case R.id.settings_about:
                intent = new Intent(SettingsActivity.this, About.class);
                startActivity(intent);
                break;

            case R.id.settings_help:

                intent = new Intent(SettingsActivity.this, ActivitiesActivity.class).putExtra("key_url", "settings");
                startActivity(intent);
                break;

            case R.id.settings_recommend:


                intent = new Intent(SettingsActivity.this, ActivitiesActivity.class).putExtra("key_url", "recommend");
                startActivity(intent);
                break;

            case R.id.settings_calibration:
                // Calibration only writes a log line.
                Log.d("kb", "-----------------");
                break;
            case R.id.settings_log_out:
                MobclickAgent.onEvent(this, "Setting-Quit");
                showLogoutDialog(this);
                break;

            default:
                break;
        }
    }

    /**
     * Opened in onCreate, used by the logout path and closed in onDestroy.
     */
    PoiManager poiManager;
    /**
     * Raw AsyncTask: doInBackground builds the size string with General.getFolderSize off the UI
     * thread, and onPostExecute, on the UI thread, casts it back to String for clearMapText.
     */
    protected class TaskGetDIRSIZE extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            return computeSize();
        }

        protected String computeSize() {


            return General.getFolderSize(Ut.getDir(getApplicationContext(), "cache"));
        }

        @Override
        protected void onPostExecute(Object result) {
            showSize((String) result);

        }

        protected void showSize(String size) {

            super.onPostExecute(size);
            clearMapText.setText(size);

        }

    }

}
