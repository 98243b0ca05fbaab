/*
 * Displays a screen over the lock screen and dismisses the keyguard so it is reachable without
 * unlocking, then swallows the back key so back cannot leave it.
 */
package com.brivelin.sixfoot.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class LockScreenActivity extends FragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在锁屏之上显示并解除锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_lock_screen);

        // Binding runs after setContentView so the inflated views exist.
        ButterKnife.bind(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //禁用掉返回键
            return true;
        }
        // All keys except back get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
