/*
 * Shows a short splash screen when the app comes back to the foreground. onCreate inflates the
 * layout, applies screen setup, and posts a delayed task that finishes the activity after 2500 ms.
 * onDestroy drops any pending task on the shared handler, so a finish queued earlier cannot fire
 * later. The other overrides only bracket the framework calls with performance-instrumentation
 * hooks.
 */
package com.brivelin.sixfootPro.biz.splash;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.runtime.internal.StabilityInferred;

import com.example.common_lib.tools.ScreenUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.brivelin.sixfoot.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@NBSInstrumented
@StabilityInferred(parameters = 0)
public final class SplashHotActivity extends AppCompatActivity {
    public static final int $stable = 8;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. Both the
     * delayed close and the cleanup in onDestroy go through this one instance.
     */
    @NotNull
    public final Handler handler = new Handler();

    public final void setupViews() {
    }

    /**
     * Clears every remaining callback before finishing, so no other queued work on this handler
     * runs once the screen closes.
     */
    public static final void onCreate$lambda$0(SplashHotActivity splashHotActivity) {
        splashHotActivity.handler.removeCallbacksAndMessages(null);
        splashHotActivity.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // The begin hook runs before super.onCreate and the end hook after the delayed post, so
        // the measured span covers all of the setup.
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(bundle);
        // The layout must be inflated before setupViews runs, since views set up there come from
        // this layout.
        setContentView(R.layout.activity_splash_hot);
        ScreenUtil.INSTANCE.setupScreen(this);
        setupViews();
        // Close the hot splash screen automatically after a short delay
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                SplashHotActivity.onCreate$lambda$0(SplashHotActivity.this);
            }
        }, 2500L);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every callback and message. If the user leaves before 2500 ms, the
        // delayed finish never runs against a destroyed activity.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Records the gesture and then returns whatever the normal dispatch returns, so touch
        // handling is unchanged.
        NBSGestureInstrument.dispatchTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are logged by key code only, and the default handling decides the result.
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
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
        // Unlike the other lifecycle hooks, stop uses a single call placed before super, with no
        // matching end call.
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}
