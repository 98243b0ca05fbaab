package com.brivelin.sixfootPro.biz.trip;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The export screen (TripExportShowActivity, given an exported track file): it opens the system's save picker
 * named after the file at once, and writes the file into the document the user picks.
 */
@RunWith(RobolectricTestRunner.class)
public class TripExportShowTest {

    @Test
    public void theExportedTrackIsWrittenWhereTheUserSavesIt() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // As on a device, the public Documents folder lies inside external storage (Robolectric keeps them apart).
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        ShadowEnvironment.setExternalStorageDirectory(documents.getParentFile().toPath());
        File exported = new File(app.getFilesDir(), "export/31.gpx");
        exported.getParentFile().mkdirs();
        String gpx = "<gpx><trk><name>香山</name><trkseg><trkpt lat=\"39.99\" lon=\"116.19\"/></trkseg></trk></gpx>";
        Files.write(exported.toPath(), gpx.getBytes(StandardCharsets.UTF_8));

        Activity show = Screens.start(new Intent(app, TripExportShowActivity.class)
                .putExtra("trip_export_file", exported.getPath()));
        ShadowActivity.IntentForResult picker = shadowOf(show).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        assertEquals("31.gpx", picker.intent.getStringExtra(Intent.EXTRA_TITLE));

        File saved = new File(app.getCacheDir(), "picked.gpx");
        shadowOf(show).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));

        assertEquals(gpx, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals("导出成功", ShadowToast.getTextOfLatestToast());
    }
}
