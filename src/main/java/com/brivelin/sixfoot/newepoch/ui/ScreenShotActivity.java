/*
 * Displays a bitmap that arrives in the starting Intent under the "demo" extra, once the layout is
 * set and the ImageView is bound.
 */
package com.brivelin.sixfoot.newepoch.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivelin.common.BaseActivity;
import com.brivelin.sixfoot.R;

public class ScreenShotActivity extends BaseActivity {

    ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenshot_layout);
        ButterKnife.inject(this);

        Intent intent = getIntent();
        // If the extra is missing this is null, and setImageBitmap(null) leaves the ImageView
        // empty.
        Bitmap bitmap = intent.getParcelableExtra("demo");

        imageView.setImageBitmap(bitmap);
    }
}
