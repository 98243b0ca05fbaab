/*
 * Displays the text carried in the "qr" intent extra under a fixed title, binding its text view in
 * onCreate and unbinding it in onDestroy.
 */
package com.brivelin.sixfoot.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;

public class QrCodeResultActivity extends BaseToolbarActivity {


    TextView tvQrResult;

    Unbinder unbinder;
    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_qr_code_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);

        showBack();
        setTitle("二维码内容");

        // The intent must carry extras; if "qr" is missing, getString returns null and setText
        // shows empty text.
        Bundle extras = getIntent().getExtras();
        String qr = extras.getString("qr");
        tvQrResult.setText(qr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs once per activity instance; a second unbind would throw.
        unbinder.unbind();
    }
}
