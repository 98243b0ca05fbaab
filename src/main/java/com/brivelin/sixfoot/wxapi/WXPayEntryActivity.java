/*
 * Receives the WeChat payment result and passes it on to the rest of the app. onCreate, and
 * onNewIntent for each later intent, hand the intent to the WeChat API, which calls onResp on this
 * handler. onResp picks a toast by error code, writes the outcome into the shared WxPayInstance
 * payStatus value, posts a PayEvent on the default EventBus, and finishes the activity. The other
 * lifecycle overrides wrap the superclass calls with instrumentation hooks. The api field is
 * created in onCreate and reused by onNewIntent, so onCreate must run first.
 */
package com.brivelin.sixfoot.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivelin.sixfoot.lib.bean.event.PayEvent;
import com.brivelin.sixfoot.lib.utils.LogX;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.lib.utils.WxPayInstance;

import de.greenrobot.event.EventBus;

@NBSInstrumented
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "VipPayment";

    /**
     * Created once in onCreate and reused for every later intent.
     */
    private IWXAPI api;

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent event) {
        // The gesture hook only observes the event; the superclass result is returned unchanged.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);


        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // The API parses the callback intent and reports any response through onResp on this
        // handler; the returned flag is only logged.
        boolean handled = api.handleIntent(getIntent(), this);
        LogX.d(TAG, "wechat_callback_intent handled=" + handled);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        PushAutoTrackHelper.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest callback
        // rather than the one that created the activity.
        setIntent(intent);

        boolean handled = api.handleIntent(intent, this);
        LogX.d(TAG, "wechat_callback_new_intent handled=" + handled);
    }

    /**
     * Requests sent by WeChat are ignored; only payment responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogX.d(TAG, "wechat_callback code=" + resp.errCode + " type=" + resp.getType());
        // Only ERR_OK counts as success. Every other code sets payStatus to false and posts
        // PayEvent(false), and the branches differ only in toast text.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            ToastGlobal.showToast("支付成功");
            // The same outcome goes both to the shared payStatus holder and to the EventBus, so
            // listeners on either one see it.
            WxPayInstance.instance.payStatus.setValue(true);
            EventBus.getDefault().post(new PayEvent(true));
        } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
            ToastGlobal.showToast("支付失败：项目配置出现错误");
            WxPayInstance.instance.payStatus.setValue(false);
            EventBus.getDefault().post(new PayEvent(false));
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastGlobal.showToast("支付失败：您已取消支付");
            WxPayInstance.instance.payStatus.setValue(false);
            EventBus.getDefault().post(new PayEvent(false));
        } else {
            // Unlisted codes show the raw number, for example "errCode=-5".
            ToastGlobal.showToast("errCode=" + resp.errCode);
            WxPayInstance.instance.payStatus.setValue(false);
            EventBus.getDefault().post(new PayEvent(false));
        }
        // Each branch ends here, so the activity closes after handling one response.
        finish();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Stop is reported with one call rather than a begin/end pair.
        NBSAppInstrumentation.activityStop(this);
        super.onStop();

    }
}
