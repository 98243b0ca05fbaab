/*
 * Robolectric tests that build folders and GPX files under the app directory, open
 * FileManagerActivity and drive it by tapping list rows. shown reads the row labels from the list
 * adapter, tapRow clicks the row with a given label and runs the main looper, and await polls
 * either for a label to appear or for the screen to finish. After a successful import, the first
 * test reads the track back from the database through PoiManager and checks its fields. The second
 * test shows that a failed import leaves the screen open for another pick.
 */
package org.openintents.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.utils.Ut;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Legacy GPX import: the file manager opens on the app's folder and lists its sub-folders and only
 * the .gpx files; tapping a folder lists it, "..." goes back up, tapping a GPX file imports its track
 * into geodata.db (name, points, length) and the screen closes with "导入成功！".
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {

    /**
     * Two points 0.001° of latitude and 60 s apart: that step is about 111 m, which the Distance
     * and Duration asserts below check.
     */
    private static final String GPX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<gpx version=\"1.1\" creator=\"test\"><trk><name>灵山古道</name><desc>周末</desc><trkseg>"
            + "<trkpt lat=\"40.0\" lon=\"116.0\"><ele>100</ele><time>2024-05-01T08:00:00Z</time></trkpt>"
            + "<trkpt lat=\"40.001\" lon=\"116.0\"><ele>120</ele><time>2024-05-01T08:01:00Z</time></trkpt>"
            + "</trkseg></trk></gpx>";

    private static void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        // Written as UTF-8 so that the Chinese names and text in the file survive.
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    /**
     * A missing adapter gives an empty list, so polls can start before the folder has been read.
     */
    private static List<String> shown(Activity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(android.R.id.list)).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((IconifiedText) adapter.getItem(i)).getText());
        }
        return names;
    }

    /** Lets the scanner thread / import thread finish and their messages run, up to 5 s. */
    private static void await(Activity screen, String name, boolean finishing) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        // With finishing set, name is not read, so callers pass null; on timeout the loop just
        // ends and the asserts after it fail.
        while (System.currentTimeMillis() < deadline
                && (finishing ? !screen.isFinishing() : !shown(screen).contains(name))) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void tapRow(Activity screen, String name) {
        ListView list = screen.findViewById(android.R.id.list);
        int position = shown(screen).indexOf(name);
        // Idling the looper after the click lets the click's handler run before the caller checks
        // anything.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheFolderAndImportsThePickedGpxFile() throws Exception {
        android.content.Context app = ApplicationProvider.getApplicationContext();
        File home = Ut.getAppDirectory(app);
        File folder = new File(home, "gpx-import");
        folder.mkdirs();
        write(new File(folder, "灵山.gpx"), GPX);
        // notes.txt must be filtered out and the empty folder old kept, as the list assert below
        // shows.
        write(new File(folder, "notes.txt"), "not a track");
        new File(folder, "old").mkdirs();

        Activity screen = Screens.start(new Intent(app, FileManagerActivity.class));
        await(screen, "gpx-import", false);
        assertTrue(shown(screen).contains("..."));
        assertTrue(shown(screen).contains("gpx-import"));

        tapRow(screen, "gpx-import");
        await(screen, "灵山.gpx", false);
        assertEquals(folder.getAbsolutePath(), ((TextView) screen.findViewById(R.id.path)).getText().toString());
        // The expected string fixes both the filter and the order: the up row first, then folders,
        // then GPX files.
        assertEquals("[..., old, 灵山.gpx]", shown(screen).toString());

        tapRow(screen, "灵山.gpx");
        await(screen, null, true);
        assertTrue(screen.isFinishing());
        assertEquals("导入成功！", toastText());

        PoiManager poiManager = new PoiManager(app);
        // max(trackid) takes the newest row when several tracks share the name.
        android.database.Cursor c = poiManager.getDatabase().openDatabase()
                .rawQuery("SELECT max(trackid) FROM tracks WHERE name = ?", new String[] {"灵山古道"});
        assertTrue(c.moveToFirst());
        long id = c.getLong(0);
        c.close();
        Track track = poiManager.loadTrackWithoutSync(id);
        poiManager.closeDatabase();
        assertNotNull(track);
        assertEquals("周末", track.Descr);
        assertEquals(2, track.getTrackPoints().size());
        assertEquals(2, track.Cnt);
        // 0.001° of latitude is about 111 m, checked to within 1 m.
        assertEquals(111.0, track.Distance, 1.0);
        // The two point times are exactly 60 s apart, so no tolerance is allowed.
        assertEquals(60.0, track.Duration, 0.0);
        assertFalse(track.Show);
    }

    @Test
    public void importsAValidGpxFileAfterAFailedImport() throws Exception {
        android.content.Context app = ApplicationProvider.getApplicationContext();
        File folder = new File(Ut.getAppDirectory(app), "gpx-import");
        folder.mkdirs();
        write(new File(folder, "broken.gpx"), "not a track");
        write(new File(folder, "灵山.gpx"), GPX);

        Activity screen = Screens.start(new Intent(app, FileManagerActivity.class));
        await(screen, "gpx-import", false);
        tapRow(screen, "gpx-import");
        await(screen, "broken.gpx", false);

        // A failed import leaves the screen open, so await cannot wait for it to finish; this loop
        // waits for the first toast instead.
        tapRow(screen, "broken.gpx");
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline && ShadowToast.shownToastCount() == 0) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("导入失败！请确认该文件格式是否正确", toastText());
        assertFalse(screen.isFinishing());

        // Tapping the good file on the same list after the failure shows that the failed import
        // left the screen usable.
        tapRow(screen, "灵山.gpx");
        await(screen, null, true);
        assertTrue(screen.isFinishing());
        assertEquals("导入成功！", toastText());
    }

    /** The text of the latest toast (General.showToast shows its text in a view of its own). */
    private static String toastText() {
        // The toast's view is a group whose first child is the text view holding the message.
        android.view.ViewGroup view = (android.view.ViewGroup) ShadowToast.getLatestToast().getView();
        return ((TextView) view.getChildAt(0)).getText().toString();
    }
}
