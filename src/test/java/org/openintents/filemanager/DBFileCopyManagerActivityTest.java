/*
 * Robolectric tests that put a 3000-byte tiles.sqlitedb into the app's import folder, open
 * DBFileCopyManagerActivity and drive it as a user would. shown reads the row labels from the
 * screen's list adapter, and awaitUntil polls a condition while running the main looper's queued
 * messages. importAs uses both: it taps the file row, picks a map in the dialog, confirms, then
 * waits for the copied file and the completion dialog. Each test checks the copied bytes in the
 * cache folder, and files already there decide which numbered name a copy gets.
 */
package org.openintents.filemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfoot.Screens;
import com.brivelin.sixfoot.maps.utils.Ut;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Legacy offline-map import: the screen opens on the app's import folder and lists only the
 * .sqlitedb map files; picking one asks for the map it belongs to, and "确定" copies it into the
 * cache folder under that map's name (googlesat.sqlitedb); a second import of the same map gets the
 * next free number instead of overwriting the first.
 */
@RunWith(RobolectricTestRunner.class)
public class DBFileCopyManagerActivityTest {

    /**
     * An adapter that is not set yet gives an empty list, so polls can call this before the
     * listing is ready.
     */
    private static List<String> shown(Activity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(android.R.id.list)).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((IconifiedText) adapter.getItem(i)).getText());
        }
        return names;
    }

    /**
     * Checks every 20 ms for up to 5 s, and idling the main looper between checks lets messages
     * posted by other threads run. On timeout it returns quietly, so the asserts after it report
     * the failure.
     */
    private static void awaitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline && !done.call()) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void importAs(final Activity screen, int mapIndex, final File expected) throws Exception {
        ListView list = screen.findViewById(android.R.id.list);
        int position = shown(screen).indexOf("tiles.sqlitedb");
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // mapIndex is a row of the map-choice dialog; both tests pass 2 and expect googlesat
        // names, so they rely on the order of that list.
        choose.getListView().performItemClick(null, mapIndex, mapIndex);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waiting for all 3000 bytes as well as the 导入完毕 message keeps a half-written copy from
        // passing.
        awaitUntil(() -> expected.exists() && expected.length() == 3000
                && "导入完毕".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void picksAMapFileAndCopiesItIntoTheCache() throws Exception {
        android.content.Context app = ApplicationProvider.getApplicationContext();
        File imports = Ut.getImportDir(app);
        byte[] bytes = new byte[3000];
        // The cast wraps every 256 bytes (i = 256 gives 0), so the content varies and a dropped or
        // shifted block fails assertArrayEquals.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        FileOutputStream out = new FileOutputStream(new File(imports, "tiles.sqlitedb"));
        out.write(bytes);
        out.close();
        // An empty non-map file, which the listing must leave out.
        new FileOutputStream(new File(imports, "readme.txt")).close();

        final Activity screen = Screens.start(new Intent(app, DBFileCopyManagerActivity.class));
        awaitUntil(() -> shown(screen).contains("tiles.sqlitedb"));
        assertEquals("[tiles.sqlitedb]", shown(screen).toString());

        File cache = Ut.getAppDir(app, "cache");
        File first = new File(cache, "googlesat.sqlitedb");
        importAs(screen, 2, first);
        assertArrayEquals(bytes, Files.readAllBytes(first.toPath()));
        // 1 is the value of Activity.RESULT_FIRST_USER.
        assertEquals(1, shadowOf(screen).getResultCode());

        // With googlesat.sqlitedb taken, the number goes after the whole name, giving
        // googlesat.sqlitedb0.
        File second = new File(cache, "googlesat.sqlitedb0");
        importAs(screen, 2, second);
        assertArrayEquals(bytes, Files.readAllBytes(second.toPath()));
    }

    @Test
    public void importsBesideTheCachedMapsWriteAheadLog() throws Exception {
        android.content.Context app = ApplicationProvider.getApplicationContext();
        byte[] bytes = new byte[3000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        FileOutputStream out = new FileOutputStream(new File(Ut.getImportDir(app), "tiles.sqlitedb"));
        out.write(bytes);
        out.close();
        File cache = Ut.getAppDir(app, "cache");
        new FileOutputStream(new File(cache, "googlesat.sqlitedb")).close();
        // Both cached files are empty; with the .sqlitedb name already taken and its -wal file
        // beside it, the copy must still go to googlesat.sqlitedb0.
        new FileOutputStream(new File(cache, "googlesat.sqlitedb-wal")).close();

        final Activity screen = Screens.start(new Intent(app, DBFileCopyManagerActivity.class));
        awaitUntil(() -> shown(screen).contains("tiles.sqlitedb"));

        File next = new File(cache, "googlesat.sqlitedb0");
        importAs(screen, 2, next);
        assertArrayEquals(bytes, Files.readAllBytes(next.toPath()));
    }
}
