/*
 * Activity that only sets the yb_activity_home layout when created; it holds no other logic or
 * state.
 */
package com.belvivex.yuebanlib;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class HomeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yb_activity_home);
    }
}
