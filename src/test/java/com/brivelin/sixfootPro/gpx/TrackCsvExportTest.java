/*
 * Checks ExportSixFootCSVUtils.exportTrack on points stored straight into Realm. The written file
 * is read back with FastCSV, and its row count and fields are compared with what was inserted.
 */
package com.brivelin.sixfootPro.gpx;

import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import de.siegmar.fastcsv.reader.CsvContainer;
import de.siegmar.fastcsv.reader.CsvReader;

import io.realm.Realm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/**
 * Exporting a stored track as CSV (the detail screen's CSV export): one row per point of that
 * track only, in time order, time in whole seconds, then latitude, longitude, altitude, speed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TrackCsvExportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Stores one point as a managed copy, so it must run inside an open write transaction.
     */
    private static void point(Realm realm, long trackId, long timeMillis, double lat, double lng, double alt, float speed) {
        RMGpsPointTable p = new RMGpsPointTable();
        p.setTrackId(trackId);
        p.setTime(timeMillis);
        p.setLatitude(lat);
        p.setLongitude(lng);
        p.setAltitude(alt);
        p.setSpeed(speed);
        realm.copyToRealm(p);
    }

    @Test
    public void exportedCsvHoldsTheTracksPointsInTimeOrder() throws Exception {
        long trackId = 9001L;
        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.beginTransaction();
        // These two points are inserted out of time order, so the export itself has to sort them:
        // the point at 1_700_000_000_000 must come out first. The third point belongs to track
        // 9002 and must not appear.
        point(realm, trackId, 1_700_000_060_500L, 30.2, 120.2, 12.5, 1.5f);
        point(realm, trackId, 1_700_000_000_000L, 30.1, 120.1, 10.0, 0.0f);
        point(realm, trackId + 1, 1_700_000_030_000L, 1.0, 2.0, 3.0, 4.0f);
        realm.commitTransaction();
        // The transaction is committed and this instance closed before the export runs, so the
        // export works only from the committed rows.
        realm.close();

        File csv = folder.newFile("track.csv");
        ExportSixFootCSVUtils.INSTANCE.exportTrack(csv, trackId);

        CsvContainer rows = new CsvReader().read(csv, StandardCharsets.UTF_8);
        assertEquals(2, rows.getRowCount());
        assertEquals("1700000000", rows.getRow(0).getField(0));
        assertEquals("30.1", rows.getRow(0).getField(1));
        assertEquals("120.1", rows.getRow(0).getField(2));
        // 1_700_000_060_500 ms becomes 1700000060: the 500 ms are dropped, not rounded up.
        assertEquals("1700000060", rows.getRow(1).getField(0));
        // Field 3 is altitude and field 4 is speed; both are checked on the second row, where the
        // values are nonzero.
        assertEquals("12.5", rows.getRow(1).getField(3));
        assertEquals("1.5", rows.getRow(1).getField(4));
    }
}
