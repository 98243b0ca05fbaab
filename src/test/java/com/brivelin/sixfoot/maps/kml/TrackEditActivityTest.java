/*
 * Three tests open TrackEditActivity in three ways: with a stored track id and started for a
 * result, with a track id plus the post-recording flag, and with no id but a name and a
 * description. storeTrack writes each test's row and load reads it back, each through a PoiManager
 * of its own. waitFor is used where a track id is passed, because the form fills after a
 * background read. After each save click the main looper is idled, so work posted by the click
 * runs before the asserts.
 */
package com.brivelin.sixfoot.maps.kml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.activity.CollectionActivity;
import com.brivelin.sixfoot.activity.RecentBrowserTripActivity;
import com.brivelin.sixfoot.share.MyShareTrip;
import com.brivelin.sixfootPro.biz.mine.MyTracksActivity;

import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/**
 * Legacy track editor: opened for a stored track as the track detail's "modify" button opens it, it
 * shows the track and saves the user's changes (result 1321 with the new name); opened as the
 * recorder opens it after a recording ("gotoMytrip"), saving opens the share screen MyShareTrip.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackEditActivityTest {

    /**
     * Inserts a track with a fixed description, activity 1, difficulty "hard" and a fixed
     * timestamp. isUpload lets a test mark the row as uploaded (1) or not (0), and this decides
     * the Isupload value found after saving.
     */
    private static long storeTrack(Context app, String name, int isUpload) {
        PoiManager poiManager = new PoiManager(app);
        Track stored = new Track();
        stored.Name = name;
        stored.Descr = "周末";
        stored.Activity = 1;
        stored.difficulty = "hard";
        stored.Isupload = isUpload;
        stored.Date = new Date(1_700_000_000_000L);
        long trackId = poiManager.getDatabase().insertTrack(stored);
        poiManager.closeDatabase();
        return trackId;
    }

    /**
     * Reads the stored summary back through a fresh PoiManager and closes it, so each check sees
     * the stored row and not the screen's state.
     */
    private static Track load(Context app, long trackId) {
        PoiManager check = new PoiManager(app);
        Track saved = check.loadTrackSummary(trackId);
        check.closeDatabase();
        return saved;
    }

    /** The track is read on a background task: idles the main looper until it is shown (5 s at most). */
    private static void waitFor(BooleanSupplier shown) throws InterruptedException {
        // The 10 ms sleep between idles gives the background task time to finish. The loop ends
        // when the condition holds or the 5 s deadline passes, and the final assert then reports a
        // timeout.
        long deadline = System.currentTimeMillis() + 5000;
        while (!shown.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("track shown", shown.getAsBoolean());
    }

    @Test
    public void savesTheEditsOfAStoredTrack() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        long trackId = storeTrack(app, "灵山", 1);

        // As MyShareTrackDetail's modify button: "trackid", started for result 1321.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is started from a plain activity so Robolectric records the intent with its
        // request code; that recorded intent is then launched as the real screen.
        detail.startActivityForResult(new Intent(detail, TrackEditActivity.class).putExtra("trackid", trackId), 1321);
        Intent opened = Shadows.shadowOf(detail).getNextStartedActivityForResult().intent;
        TrackEditActivity screen = (TrackEditActivity) Screens.start(opened);
        waitFor(() -> "灵山".contentEquals(screen.nameEdit.getText()));

        assertEquals("周末", screen.descrEdit.getText().toString());
        assertEquals(1, screen.activitySpinner.getSelectedItemPosition());
        // The stored difficulty "hard" shows as the spinner label "困难", so the spinner maps stored
        // keys to display labels.
        assertEquals("困难", screen.difficultySpinner.getSelectedItem().toString());

        screen.nameEdit.setText("灵山古道");
        screen.activitySpinner.setSelection(3);
        // Position 4 of the difficulty list is saved as the key "expert", checked below.
        screen.difficultySpinner.setSelection(4);
        screen.saveButton.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        ShadowActivity shadow = Shadows.shadowOf(screen);
        // The result code equals the request code 1321 rather than RESULT_OK, and the result
        // intent carries the new name under "name".
        assertEquals(1321, shadow.getResultCode());
        assertEquals("灵山古道", shadow.getResultIntent().getStringExtra("name"));
        Track saved = load(app, trackId);
        assertEquals("灵山古道", saved.Name);
        assertEquals(3, saved.Activity);
        assertEquals("expert", saved.difficulty);
        // an uploaded track is marked for uploading its changed properties
        assertEquals(2, saved.Isupload);
    }

    @Test
    public void afterARecordingSavingOpensTheShareScreen() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        long trackId = storeTrack(app, "新行程", 0);

        // As the recorder after saving a recording: "trackid" + "gotoMytrip".
        TrackEditActivity screen = (TrackEditActivity) Screens.start(new Intent(app, TrackEditActivity.class)
                .putExtra("trackid", trackId).putExtra("gotoMytrip", true));
        waitFor(() -> "新行程".contentEquals(screen.nameEdit.getText()));
        // The "gotoMytrip" flag is the only extra that differs from the first test, and with it
        // the back button is hidden.
        assertEquals(View.GONE, screen.backButton.getVisibility());

        // without a name nothing is saved and the screen stays
        screen.nameEdit.setText("");
        screen.saveButton.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        // General.showToast: the app's toast view with the message
        assertEquals(Arrays.asList("先给自己的行程起个名字吧"), Screens.texts(ShadowToast.getLatestToast().getView()));
        // The stored name is unchanged, so the empty-name check runs before any database write.
        assertEquals("新行程", load(app, trackId).Name);

        screen.nameEdit.setText("海坨山");
        screen.saveButton.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals("海坨山", load(app, trackId).Name);
        // A track stored with Isupload 0 keeps 0 after saving, while the uploaded track of the
        // first test becomes 2.
        assertEquals(0, load(app, trackId).Isupload);

        // The share screen is started with startActivity and not for a result, so it is read with
        // getNextStartedActivity.
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MyShareTrip.class.getName(), next.getComponent().getClassName());
        // The share screen opens on "my trips"; its tabs hold the app's lists (Robolectric's TabHost keeps the
        // tab specs without starting their screens).
        TabActivity share = (TabActivity) Screens.start(next);
        // The TabHost's shadow exposes the tab specs, so their content intents can be read.
        ShadowTabHost tabs = Shadow.extract(share.getTabHost());
        assertEquals("myTrip", share.getTabHost().getCurrentTabTag());
        assertEquals(MyTracksActivity.class.getName(), content(tabs, "myTrip").getComponent().getClassName());
        // The my-trips tab hands its list "TAB_NAME" 0; the default of -1 makes a missing extra
        // fail.
        assertEquals(0, content(tabs, "myTrip").getIntExtra("TAB_NAME", -1));
        assertEquals(CollectionActivity.class.getName(), content(tabs, "myCollect").getComponent().getClassName());
        assertEquals(RecentBrowserTripActivity.class.getName(), content(tabs, "myBrowse").getComponent().getClassName());
    }

    @Test
    public void storesANewTrackOpenedWithoutATrackId() {
        Context app = ApplicationProvider.getApplicationContext();
        // Without "trackid" the form fills straight from the "name" and "descr" extras, so the
        // name is read without waiting.
        TrackEditActivity screen = (TrackEditActivity) Screens.start(new Intent(app, TrackEditActivity.class)
                .putExtra("name", "香山").putExtra("descr", "秋天"));
        assertEquals("香山", screen.nameEdit.getText().toString());

        screen.saveButton.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // Checked with raw SQL through GeoDatabase because the test has no id to load by. The row
        // is found by its name, and its descr column must hold the description from the intent.
        SQLiteDatabase db = new GeoDatabase(app).openDatabase();
        Cursor rows = db.rawQuery("SELECT descr FROM tracks WHERE name = ?", new String[] { "香山" });
        assertTrue("new track stored", rows.moveToFirst());
        assertEquals("秋天", rows.getString(0));
        rows.close();
        db.close();
    }

    /**
     * Robolectric's TabSpec shadow keeps the content intent given to the spec; this returns the
     * one for the given tag.
     */
    private static Intent content(ShadowTabHost tabs, String tag) {
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabs.getSpecByTag(tag));
        return spec.getContentAsIntent();
    }
}
