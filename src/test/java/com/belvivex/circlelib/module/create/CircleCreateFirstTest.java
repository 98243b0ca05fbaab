/*
 * Drives the first circle-creation step under Robolectric with native graphics, so a real JPEG can
 * be written and read back. The test reaches the step through the first cell of the my-circles
 * list and fills in the name and description. It answers the cover picker's request with a
 * compressed image file built on the spot. Finally it checks that 下一步 starts the second step with
 * the name, description and image bytes as intent extras.
 */
package com.belvivex.circlelib.module.create;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belvivex.circlelib.MyCircleMyFragment;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.activity.LegacyScreenSupport;
import com.brivelin.sixfoot.lib.utils.ActivityUtils;
import com.brivelin.sixfoot.server.SixfootServer;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Circles: 创建圈子 on the my-circles page opens the first step; name, description and a picked cover go on to the second step. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleCreateFirstTest {
    /**
     * Shared by the class and started once in startServer.
     */
    private static SixfootServer server;

    @BeforeClass
    public static void startServer() {
        server = SixfootServer.startForApp();
    }

    @Test
    public void theFirstStepHandsNameDescriptionAndCoverToTheSecond() throws Exception {
        LegacyScreenSupport.signIn(server.getStore(), "walker");
        Application app = ApplicationProvider.getApplicationContext();
        Activity caller = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.openCircleActivity(caller);
        Activity home = Screens.start(shadowOf(app).getNextStartedActivity());

        // The my-circles page's header cell (position 0) is 创建圈子.
        androidx.viewpager.widget.ViewPager pager = home.findViewById(com.velneria.ads.R.id.vp_channel);
        MyCircleMyFragment my = (MyCircleMyFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView list = my.getView().findViewById(com.brivelin.sixfoot.R.id.recycle_my);
        // The list gets no layout pass on its own here. Measuring it and laying it out by hand at
        // 1080×1920 creates the holders that findViewHolderForAdapterPosition needs; without this
        // the lookup finds no holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity first = Screens.followStarted(home);
        assertEquals(CircleCreateCircleFirstActivity.class, first.getClass());

        ((EditText) first.findViewById(com.brivelin.sixfoot.R.id.et_name)).setText("西山徒步圈");
        ((EditText) first.findViewById(com.brivelin.sixfoot.R.id.et_desc)).setText("周末走西山");

        // Tapping the cover opens the gallery picker; it answers with one compressed image.
        first.findViewById(com.brivelin.sixfoot.R.id.iv_cover).performClick();
        // The cover tap must start the picker for a result with PictureConfig.CHOOSE_REQUEST; the
        // test then plays the picker's part.
        ShadowActivity.IntentForResult pick = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, pick.requestCode);
        File cover = new File(app.getCacheDir(), "cover.jpg");
        // A 40×30 solid green bitmap saved as JPEG at quality 90 gives a real file to stand as the
        // cover.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(cover)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia media = new LocalMedia();
        // The media is marked compressed, and its compressPath points at the file written above,
        // the only real image in the test.
        media.setPath("content://media/external/images/media/1");
        media.setCompressed(true);
        media.setCompressPath(cover.getAbsolutePath());
        // Delivers RESULT_OK, with the media list in the picker's own result encoding, to the
        // first step's result handling.
        shadowOf(first).receiveResult(pick.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));

        Screens.tap(first, "下一步");
        // Taken from the application, where Robolectric records the start; it must be the second
        // step's intent.
        Intent second = shadowOf(app).getNextStartedActivity();
        assertNotNull(second);
        assertEquals(CircleCreateSecondActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("西山徒步圈", second.getStringExtra("name"));
        assertEquals("周末走西山", second.getStringExtra("desc"));
        byte[] bytes = second.getByteArrayExtra("bytes");
        // JPEG bytes of the picked image (FF D8 starts a JPEG).
        assertTrue(bytes.length > 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8);
    }
}
