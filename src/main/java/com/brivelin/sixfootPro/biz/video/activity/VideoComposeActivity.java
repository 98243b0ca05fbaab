/*
 * Declares an AppCompat activity that adds no behaviour of its own.
 */
package com.brivelin.sixfootPro.biz.video.activity;

import androidx.appcompat.app.AppCompatActivity;

public class VideoComposeActivity extends AppCompatActivity {
}
