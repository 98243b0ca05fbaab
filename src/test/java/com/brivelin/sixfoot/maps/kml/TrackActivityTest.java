/*
 * Stores a track through PoiManager and closes that handle, then starts the properties screen with
 * the row id under "id", so the screen loads the row on its own. The test reads the form back,
 * edits the name and the activity spinner, and saves through Screens.tap. It then reads the
 * summary through a second PoiManager, so the checks cover what is stored and not only the views.
 */
package com.brivelin.sixfoot.maps.kml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Legacy track properties screen: opened for a stored track it shows the track's name, description
 * and activity; the user renames it, picks another activity and saves: the track row of geodata.db
 * holds the new values and the screen closes with "已保存".
 */
@RunWith(RobolectricTestRunner.class)
public class TrackActivityTest {

    @Test
    public void editsAndSavesAStoredTrack() {
        android.content.Context app = ApplicationProvider.getApplicationContext();
        PoiManager poiManager = new PoiManager(app);
        Track stored = new Track();
        stored.Name = "灵山";
        stored.Descr = "周末";
        stored.Activity = 1;
        stored.Date = new Date(1_700_000_000_000L);
        long trackId = poiManager.getDatabase().insertTrack(stored);
        // The handle is closed before the screen starts, and the screen reads through a connection
        // of its own.
        poiManager.closeDatabase();

        Activity screen = Screens.start(new Intent(app, TrackActivity.class).putExtra("id", trackId));
        EditText name = screen.findViewById(R.id.Name);
        EditText descr = screen.findViewById(R.id.Descr);
        Spinner activity = screen.findViewById(R.id.Activity);
        assertEquals("灵山", name.getText().toString());
        assertEquals("周末", descr.getText().toString());
        // The spinner position equals the stored Activity value: Activity 1 shows at position 1,
        // and the list holds 9 entries.
        assertEquals(1, activity.getSelectedItemPosition());
        assertEquals(9, activity.getCount());

        name.setText("灵山古道");
        // Position 3 is the value the saved row's Activity must take, so saving stores the
        // position index.
        activity.setSelection(3);
        Screens.tap(screen, "saveButton");

        // isFinishing shows that finish() was called after the save.
        assertTrue(screen.isFinishing());
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        PoiManager check = new PoiManager(app);
        Track saved = check.loadTrackSummary(trackId);
        check.closeDatabase();
        assertEquals("灵山古道", saved.Name);
        assertEquals("周末", saved.Descr);
        assertEquals(3, saved.Activity);
    }
}
