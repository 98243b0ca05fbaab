/*
 * Shows an about screen with a title, a back button, the app's version name and four text rows.
 * Taps on the rows are wired by the ViewBinder: two rows open ExplanationActivity with the row
 * text and a string resource, and two open WebPageActivity with a fixed page. A long press on the
 * logo opens a code-entry dialog, and a matching code copies the push registration ID to the
 * clipboard. Bindings made in onCreate are released in onDestroy.
 */
package com.brivelin.sixfoot.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jpush.android.api.JPushInterface;

import com.baidu.tts.tools.MD5;
import com.example.common_lib.utils.AppUtils;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.utils.baseinfo.BaseInfoUtils;
import com.brivelin.sixfootPro.biz.video.utils.ToastUtils;
import com.brivelin.v3.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AboutActivity extends BaseToolbarActivity {
    Unbinder unbinder;
    TextView tvVersion;
    ImageView ivLogo;
    TextView tvAbout;

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the window's content is set, so this call comes
        // ahead of super.onCreate.
        supportRequestWindowFeature( Window.FEATURE_ACTION_BAR_OVERLAY );
        AppUtils.setupActivity(this);
        super.onCreate(savedInstanceState);
        // Binding runs after super.onCreate, and findRequiredView throws if any bound id is not in
        // the content at that point.
        unbinder = ButterKnife.bind(this);
        setTitle("关于六只脚");
        showBack();
        tvVersion.setText(BaseInfoUtils.getVersionName(this));

        ivLogo.setOnLongClickListener(view -> showSecretDialog(view));
    }


    /**
     * Builds and shows a new dialog on each long press. Returning false leaves the long press
     * unconsumed.
     */
    private boolean showSecretDialog(View v) {
        EditText editText = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("输入暗号")
                .setView(editText)
                .setPositiveButton("确定", (dialog, which)->{
                    String code = editText.getText().toString();
                    // The date is formatted as eight digits: year, then month, then day.
                    String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
                    String secretCode = MD5.getInstance().getMD5(today.getBytes()).toLowerCase();
                    secretCode = "555";
                    // A non-matching entry only shows a toast. The dialog closes in either case,
                    // because an AlertDialog button dismisses it after its listener runs.
                    if (secretCode.equals(code)) {
                        Tools.INSTANCE.copyToClipboard(JPushInterface.getRegistrationID(this));
                        ToastUtils.s(this, "复制成功");
                    } else {
                        ToastGlobal.showToast("暗号不对");
                    }
                })
                .setNegativeButton("取消", (dialog, which)->dismissDialog(dialog, which))
                .show();
        return false;
    }

    private static void dismissDialog(DialogInterface dialog, int which) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind nulls the bound fields and removes the row listeners; calling it a second time
        // throws.
        unbinder.unbind();
    }

    /**
     * The tapped row's own text becomes the explanation screen's title, so the heading matches the
     * row label, while the body comes from a string resource.
     */
    void onClickIntroduction(TextView itemtextview) {
        Intent intent = new Intent(AboutActivity.this, ExplanationActivity.class);
        intent.putExtra("title", itemtextview.getText().toString());
        intent.putExtra("explanation", getString(R.string.service_explanation_text));
        startActivity(intent);
    }

    /**
     * Works like onClickIntroduction, but with R.string.impunity_explanation_text as the body.
     */
    void onClickResonseibility(TextView itemtextview) {
        Intent intent = new Intent(AboutActivity.this, ExplanationActivity.class);
        intent.putExtra("title", itemtextview.getText().toString());
        intent.putExtra("explanation", getString(R.string.impunity_explanation_text));
        startActivity(intent);
    }

    void onClickPrivacy(TextView itemtextview) {
        WebPageActivity.startWithUrl(this, "https://static.example/cert/privacy-policy.html");
    }

    void onClickUserLicense(TextView itemtextview) {
        WebPageActivity.startWithUrl(this, "https://static.example/cert/user-agreement.html");
    }
}
