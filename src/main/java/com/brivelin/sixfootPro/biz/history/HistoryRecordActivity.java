/*
 * Screen that hosts the trip list fragment under a toolbar and can offer an import action that
 * opens ImportTrackActivity. onCreate adds the fragment only on a fresh start. onCreateOptionsMenu
 * reads an intent extra to decide whether the import menu is inflated, and onOptionsItemSelected
 * handles that item. Lifecycle, touch, key and menu callbacks are wrapped with NBS instrumentation
 * calls, and menu selections are also passed to the Sensors Data tracking helper.
 */
package com.brivelin.sixfootPro.biz.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfootPro.gpx.ImportTrackActivity;

@NBSInstrumented
public class HistoryRecordActivity extends BaseToolbarActivity {

    /**
     * Boolean intent extra: true skips inflating the import menu, and a missing extra reads as
     * false, so the menu is shown.
     */
    public static final String EXTRA_HIDE_IMPORT_MENU = "extra_hide_import_menu";

    /**
     * Launches without EXTRA_HIDE_IMPORT_MENU, so a screen opened this way always shows the import
     * menu.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HistoryRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("我的行程");
        // Skipped on recreation because the fragment manager restores the earlier fragment; adding
        // it again would put a second list in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(com.brivelin.sixfoot.R.id.container, TripListFragment.newInstance((byte) 1)).commit();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both branches return the base result; they differ only in whether the import menu is
        // inflated.
        if (getIntent().getBooleanExtra(EXTRA_HIDE_IMPORT_MENU, false)) {
            return super.onCreateOptionsMenu(menu);
        }

        getMenuInflater().inflate(com.brivelin.sixfoot.R.menu.menu_import, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item);
        // The import item still falls through to the base handler, and that handler's return value
        // is what this method reports.
        if (item.getItemId() == com.brivelin.sixfoot.R.id.action_import) {
            startActivity(new Intent(this, ImportTrackActivity.class));
        }
        // The exit hook and the analytics call run after base handling for every item, not only
        // for import.
        boolean isConsume = super.onOptionsItemSelected(item);
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        SensorsDataAutoTrackHelper.trackMenuItem(this,item);
        return isConsume;
    }

    @Override
    protected int setContentViewWithToolbar() {
        return com.brivelin.sixfoot.R.layout.pro_activity_history;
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
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}
