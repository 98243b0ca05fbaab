/*
 * A settings screen for a GPS accuracy limit and for uploading one day's log. On create it binds
 * the two fields, fills the first with the shared maxGpsAccuracy value, and wires up the upload
 * button. The save menu item parses that field, stores it in the static field and in shared
 * preferences, then closes the screen. The upload button reads a date from the second field and
 * sends that day's log through Logan with the user's encoded nickname. The resulting HTTP code and
 * response are shown as a toast on the main thread.
 */
package com.brivelin.sixfootPro.biz.config;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dianping.logan.Logan;
import com.example.common_lib.utils.AppUtils;
import com.velneria.ads.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfootPro.biz.video.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ProParamsConfigActivity extends BaseToolbarActivity implements View.OnClickListener {

    private static final String TAG = "ProParamsConfigActivity";

    @BindView(com.brivelin.sixfoot.R.id.mEditText1)
    EditText mEditText1;

    @BindView(com.brivelin.sixfoot.R.id.mEditText2)
    EditText mEditText2;

    //用于生成指定格式的时间日期
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Override
    protected int setContentViewWithToolbar() {
        return com.brivelin.sixfoot.R.layout.pro_params_config_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must run before mEditText1 is read below, because it is what fills both EditText
        // fields from the layout.
        ButterKnife.bind(this);
        AppUtils.setupActivity(this);

        showBack();
        setTitle("");

        findViewById(R.id.btnUploadLog).setOnClickListener(this);

        // Shows the current in-memory limit; appending "" turns the int into text for setText.
        mEditText1.setText(com.brivelin.sixfoot.utils.AppUtils.maxGpsAccuracy +"");
        mEditText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.brivelin.sixfoot.R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == com.brivelin.sixfoot.R.id.menu_save) {
            // Empty input marks the field with an error and keeps the screen open, and nothing is
            // saved.
            if (TextUtils.isEmpty(mEditText1.getText())) {
                mEditText1.setError("");
            } else {
                try {
                    // Accepts whole numbers only: "25" sets the limit to 25, while "12.5" or "abc"
                    // throws and goes to the catch below. The static field changes before the
                    // preference write, so code reading it sees the new value at once.
                    com.brivelin.sixfoot.utils.AppUtils.maxGpsAccuracy = Integer.parseInt(mEditText1.getText().toString());
                } catch (NumberFormatException e) {
                    mEditText1.setError("");
                    return super.onOptionsItemSelected(item);
                }
                //保存到EasySharedPreference中
                EasySharePreference.getPrefInstance(this.getApplicationContext())
                        .edit().putInt("max_gps_accuracy", com.brivelin.sixfoot.utils.AppUtils.maxGpsAccuracy)
                        .apply();
                // The screen closes only after a value has been parsed and persisted.
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnUploadLog) {
            // The second field holds the log date; when it is empty, uploadLog falls back to
            // today.
            uploadLog(mEditText2.getText().toString());
        } else if (id == com.brivelin.sixfoot.R.id.crashBtn) {
            // 故意触发崩溃，用于测试
            int i = 10 / 0;
        }

    }

    /**
     * 上传指定日期的日志，日期为空时使用今天
     * @param date the log create date eg:"2016-02-14"
     */
    private void uploadLog(String date) {
        // With no date typed in, today's date is formatted with dateFormat's yyyy-MM-dd pattern.
        if(TextUtils.isEmpty(date)){
            Date d = new Date(System.currentTimeMillis());
            date = dateFormat.format(d);
        }

        String temp = "";
        try {
            // Guest users send an empty name. Other users send their nickname URL-encoded as
            // UTF-8, so a space becomes + and non-ASCII characters become %XX escapes. If encoding
            // threw, temp would stay empty.
            temp = URLEncoder.encode(UserInfoInstance.instance.isGuestUser()?"":UserInfoInstance.instance.getUserInfo().nickname,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Passes the date, the package name, the encoded name, the device brand, the base OS and a
        // version string, with onLogUploaded as the result callback.
        Logan.a("http://test.logserver.example/logan/logan/upload.json",
                date,
                "com.brivelin.sixfoot",
                temp,
                Build.BRAND,
                Build.VERSION.BASE_OS,
                "4.17.9",
                this::onLogUploaded);
    }

    private void onLogUploaded(int code, final byte[] bytes){
        String msg = "";
        if(bytes != null){
            // Decodes the response body with the platform default charset; a null body leaves the
            // message empty.
            msg = new String(bytes);
        }

        // A final copy is needed because msg is reassigned above, so the lambda cannot capture it.
        final String msgNew = msg;
        // Posts the toast to the main thread, so it works whichever thread delivers the callback.
        runOnUiThread(()->showUploadResult(code, msgNew));
        Log.d(TAG, "upload result, httpCode: "+ code +", details: "+ msg);
    }

    private void showUploadResult(int code, String msg){
        // For example, code 200 with the body ok shows "200 & ok".
        ToastUtils.s(this, code + " & " + msg);
    }
}
