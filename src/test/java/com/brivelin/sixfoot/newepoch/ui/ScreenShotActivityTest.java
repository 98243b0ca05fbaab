package com.brivelin.sixfoot.newepoch.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertSame;

/**
 * A screen of the first ButterKnife generation (4.x $$ViewInjector, ButterKnife.inject): the screenshot screen shows
 * the picture it is handed in its view that the injector binds.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotActivityTest {
    @Test
    public void showsTheHandedScreenshot() {
        Bitmap shot = Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ScreenShotActivity.class).putExtra("demo", shot);

        ScreenShotActivity screen = Robolectric.buildActivity(ScreenShotActivity.class, intent).setup().get();

        ImageView shown = screen.findViewById(R.id.ivScreenshot);
        assertSame(shown, screen.imageView);
        assertSame(shot, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }
}
