package com.brivelin.sixfoot.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.v3.router.RouterHelper;

import java.util.HashMap;
import java.util.List;

/**
 * GPX 测试用扫码页。
 * http/https 链接交给系统浏览器打开，sixfoot:// 链接交给路由处理。
 */
@NBSInstrumented
public class GpxTestScanActivity extends BaseToolbarActivity implements BarcodeCallback {

    /**
     * Assigned in onCreate; the lifecycle forwarders below dereference it without a null check.
     */
    public CaptureManager captureManager;
    public CompoundBarcodeView barcodeView;

    @Override
    public int setContentViewWithToolbar() {
        // This layout must contain the zxing_barcode_scanner view. Otherwise findBarcodeView
        // returns null and onCreate fails on the null view.
        return R.layout.pro_qrcode_scan_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);

        showBack();
        setTitle("扫码测试 GPX");

        barcodeView = findBarcodeView();
        captureManager = new CaptureManager(this, barcodeView);
        // Reads scan options from the launching intent and, when present, restores state from
        // savedInstanceState.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        // decodeSingle delivers only the next decoded code to barcodeResult. Scanning stops after
        // that until decodeSingle is called again.
        barcodeView.decodeSingle(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public CompoundBarcodeView findBarcodeView() {
        return (CompoundBarcodeView) findViewById(R.id.zxing_barcode_scanner);
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        captureManager.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // A null result or null text is ignored.
        if (result == null || result.getText() == null) {
            return;
        }
        String content = result.getText();
        if (!content.startsWith("http://")
                && !content.startsWith("https://")
                && !content.startsWith("sixfoot://")) {
            ToastGlobal.showToast("只支持 http/https/sixfoot:// 格式的链接");
            // 继续扫
            barcodeView.decodeSingle(this);
            return;
        }
        handleScannedContent(content);
    }

    /**
     * Shows the scanned text, then hands off by scheme. The activity finishes only when the router
     * or startActivity call returns without throwing; otherwise it stays open and the exception
     * message is shown.
     */
    public final void handleScannedContent(String content) {
        ToastGlobal.showToast("扫码成功: " + content);
        try {
            if (content.startsWith("sixfoot://")) {
                Uri uri = Uri.parse(content);
                // The empty map means no extra parameters go to the router alongside the URI.
                RouterHelper.INSTANCE.open(this, uri,
                        new HashMap<>());
                finish();
            } else {
                Uri uri = Uri.parse(content);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // startActivity throws ActivityNotFoundException when no app can handle the URI,
                // and the catch below turns that into a toast.
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            ToastGlobal.showToast("跳转失败: " + e.getMessage());
        }
    }

    @Override
    public void possibleResultPoints(List resultPoints) {
        // 识别到潜在条码点，无需处理
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to CaptureManager so it can respond to a permission request it made.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets CaptureManager add its own state to the bundle that initializeFromIntent reads back
        // on re-creation.
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        // The barcode view gets each key first; only keys it does not consume reach the default
        // handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
