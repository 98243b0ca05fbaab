/*
 * Checks how ImageUtils.getImageInfo places a photo. Each test writes the same small JPEG without
 * EXIF to a temporary file. The first test adds GPS and time tags with ExifInterface. It expects
 * decimal degrees, metres, and an instant computed from the local EXIF time in the default zone.
 * The second test expects zero coordinates and the file's modification time. One test changes the
 * JVM default time zone, and restoreZone puts it back after every test.
 */
package com.brivelin.sixfoot.utils;

import static org.junit.Assert.assertEquals;

import android.media.ExifInterface;

import com.brivelin.sixfoot.beans.ImageInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.TimeZone;

/**
 * What a photo added to a track is placed by (RecordHelper's footprints from photos, the photo
 * import): its EXIF position and altitude, and its EXIF time, which the camera writes in local
 * time, taken in the phone's zone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ImageUtilsPhotoInfoTest {
    /** An 8x8 JPEG without EXIF. */
    private static final String JPEG = "/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDAAgGBgcGBQgHBwcJCQgKDBQNDAsLDBkSEw8UHRofHh0aHBwgJC4nICIsIxwcKDcpLDAxNDQ0Hyc5PTgyPC4zNDL/2wBDAQkJCQwLDBgNDRgyIRwhMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjL/wAARCAAIAAgDASIAAhEBAxEB/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAECAxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOEhYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwD5/ooooA//2Q==";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The field is captured when JUnit creates the instance for each test, before any test body
     * changes the zone. This lets restoreZone put back the process-wide default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private File photo() throws Exception {
        // The TemporaryFolder rule gives each test a fresh folder, so the fixed file name never
        // collides and the file is removed afterwards.
        File file = folder.newFile("IMG_0001.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.getDecoder().decode(JPEG));
        }
        return file;
    }

    @Test
    public void positionAltitudeAndLocalTimeComeFromTheExif() throws Exception {
        // Shanghai is UTC+8 with no daylight saving, so the expected instant does not depend on
        // the machine's own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        File file = photo();
        ExifInterface exif = new ExifInterface(file.getPath());
        // 30.2592 N, 120.1301 E, 1234.5 m as a camera writes them
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "30/1,15/1,3312/100");
        // 30/1, 15/1 and 3312/100 are degrees, minutes and seconds: 30 + 15/60 + 33.12/3600 =
        // 30.2592, and N keeps the value positive.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        // Likewise, 120 + 7/60 + 48.36/3600 ≈ 120.1301, positive for E.
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "120/1,7/1,4836/100");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        // 12345/10 is 1234.5 m; an altitude ref of 0 in EXIF means above sea level.
        exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, "12345/10");
        exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, "0");
        // EXIF DateTime has no zone field; it holds the camera's local clock reading.
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2024:05:01 08:30:00");
        // saveAttributes rewrites the file, so getImageInfo reads the new tags from disk.
        exif.saveAttributes();

        ImageInfo info = ImageUtils.getImageInfo(file.getPath());
        assertEquals(file.getPath(), info.path);
        assertEquals(30.2592, info.latitude, 1e-4);
        assertEquals(120.1301, info.longitude, 1e-4);
        assertEquals(1234.5, info.altitude, 0.01);
        // 08:30 in Hangzhou is 00:30 UTC
        assertEquals(1714523400000L, info.createTime);
    }

    @Test
    public void aPhotoWithoutExifHasNoPositionAndItsFileTime() throws Exception {
        File file = photo();
        // With no EXIF time, createTime must come from this modification time. Because a file time
        // is already an absolute instant, this test leaves the default zone alone.
        file.setLastModified(1700000000000L);
        ImageInfo info = ImageUtils.getImageInfo(file.getPath());
        assertEquals(0f, info.latitude, 0f);
        assertEquals(0f, info.longitude, 0f);
        assertEquals(0d, info.altitude, 0d);
        assertEquals(1700000000000L, info.createTime);
    }
}
