/*
 * Groups static helpers used around tracks and photos: difficulty lookup, external storage space
 * in megabytes, placing a photo by its EXIF capture time, resolving a MediaStore content Uri to a
 * file path, short time formatting, and an overlay class check. getExifLocation is the only caller
 * of chooseLocation, which asks PoiManager for candidate locations at a given second.
 */
package com.brivelin.sixfoot.newepoch.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.maps.view.TileViewOverlay;
import com.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UtilClass {
    private static final String logTag = Log.getTag(UtilClass.class, false);

    public static int getDifficultyIndex(Context ctx, String difficulty) {
        String[] difficultys = ctx.getResources().getStringArray(
                R.array.track_difficult_value);
        // Returns the position of the first equal entry in the resource array; an unknown value
        // also yields 0, the same as the first entry.
        for (int i = 0; i < difficultys.length; i++) {
            if (difficulty.equals(difficultys[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * @return 外部存储可用空间(MB)
     */
    public static long getAvailableMegabytes() {
        File directory = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(directory.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Block count and size are multiplied as longs before dividing, and each division by 1024
        // truncates; e.g. 262144 blocks of 4096 bytes give 1024.
        return ((availableBlocks * blockSize) / 1024 / 1024);
    }

    /**
     * @return 外部存储总空间(MB)
     */
    public static long getTotalMegabytes() {
        File directory = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(directory.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return ((totalBlocks * blockSize) / 1024 / 1024);
    }


    private static Location chooseLocation(long second, long trackid,
                                           PoiManager poim) {

        Location location;
        Ut.print("track_id=" + trackid);

        // A nonzero track id fetches two candidates for the same second: the nearest location from
        // PoiManager and one looked up within that track.
        if (trackid != 0) {
            location = poim.findNearestLocation(second);
            Location l2 = poim.findLocation(trackid, second);

            // 选择精度较高的定位点
            if (location.getLatitude() == 0 || location.getLongitude() == 0) {
                location = l2;
            } else if (!(Math.abs(l2.getAccuracy()) > Math.abs(location
                    .getAccuracy()))) {
                location = l2;
            }
        } else {
            location = poim.findNearestLocation(second);
        }


        return location;
    }


    /**
     * 根据照片Exif中的时间选择定位点，没有时间信息时返回当前位置
     *
     * @param filePath
     * @param trackid
     * @param poim
     * @return
     */
    public static Location getExifLocation(String filePath, long trackid,
                                           PoiManager poim) {

        Location location = null;

        Date d = new Date();
        // The current app location is the default; it is returned unchanged when the photo has no
        // DATETIME tag, or when opening or parsing throws, since the exception is caught and only
        // printed.
        location = SixfootApp.getCurrentLocation();
        try {
            ExifInterface exif = new ExifInterface(filePath);
            Ut.log("TAG_GPS_LONGITUDE", exif
                    .getAttribute(ExifInterface.TAG_GPS_LONGITUDE) + "");
            Ut.log("TAG_GPS_LATITUDE", exif
                    .getAttribute(ExifInterface.TAG_GPS_LATITUDE) + "");
            Ut.log("TAG_DATETIME", exif
                    .getAttribute(ExifInterface.TAG_DATETIME) + "");

            if (!TextUtils.isEmpty(exif
                    .getAttribute(ExifInterface.TAG_DATETIME))) {
                String datetime = exif
                        .getAttribute(ExifInterface.TAG_DATETIME);
                // The pattern matches the EXIF date-time layout, with colons between date fields,
                // and parses in the default time zone. The result is passed through Ut.adjustTime
                // and divided by 1000 to give the seconds value handed to chooseLocation.
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy:MM:dd HH:mm:ss");

                d = sdf.parse(datetime);
                Ut.log("d.getTime()", Ut.adjustTime(d.getTime()) / 1000 + "");
                Ut.log("getExifLocationFromFile", "use photo Exif time");
                location = chooseLocation(Ut.adjustTime(d.getTime()) / 1000,
                        trackid, poim);
            } else {
                Ut.log("getExifLocationFromFile", "not use photo Exif info");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    public static String getPathFromUri(Uri uri, Activity activity) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Reads the DATA column of the first row of the query result as the file path.
        Cursor actualimagecursor = activity.managedQuery(uri, proj, null, null,
                null);
        int actual_image_column_index = actualimagecursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        return actualimagecursor.getString(actual_image_column_index);
    }

    public static String getDifficultyLabel(Context ctx, String difficultyValue) {

        // Maps the five fixed difficulty keys to labels; any other value, including an empty
        // string, returns the prompt label.
        if (difficultyValue.equals("easy")) {
            //休闲
            return "休闲";
        } else if (difficultyValue.equals("normal")) {
            //普通
            return "普通";
        } else if (difficultyValue.equals("hard")) {
            //困难
            return "困难";
        } else if (difficultyValue.equals("harder")) {
            //艰难
            return "艰难";
        } else if (difficultyValue.equals("expert")) {
            //挑战
            return "挑战";
        } else {
            return "请选择";
        }
    }


    /**
     * 返回时间格式的字符串
     *
     * @param date
     * @return
     */
    public static String formatTime(Date date) {
        // A new formatter per call keeps instances unshared between threads; output is 24-hour
        // hours and minutes in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String time = sdf.format(date);
        return time;
    }


    /** 是否列表里面存在对应类型的悬浮层实例
     * @param ovl
     * @param list
     * @return
     */
    public static boolean containsOverlayType(TileViewOverlay ovl, List<TileViewOverlay> list) {
        if (ovl == null || list == null || list.size() == 0) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {

            // True when ovl's class equals or extends the class of some list element, so a list
            // holding a base overlay type matches an ovl of a subclass, but not the reverse.
            if (list.get(i).getClass().isAssignableFrom(ovl.getClass())) {

                return true;

            }

        }
        return false;
    }
}
