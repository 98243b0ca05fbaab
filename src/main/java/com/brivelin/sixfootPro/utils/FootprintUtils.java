/*
 * Turns stored footprint rows into the detail objects used on screen. Each row's media is resolved
 * to a local file path, to a file URI in the track's folder, or to its server URL. Such a path can
 * then be turned into a playable Uri. The code also counts camera photos added to the gallery
 * after a given time, directly or as an RxJava Single, and shows a bottom sheet for picking a
 * footprint type.
 */
package com.brivelin.sixfootPro.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obverio.maps.applib.utils.FilePathUtils;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfootPro.models.RMFootprintTable;

import io.reactivex.Single;

import java.io.File;

public class FootprintUtils {

    /**
     * The count is computed only on subscription, on whatever scheduler the caller subscribes on,
     * since it queries the media content provider.
     */
    public static Single<Integer> getNeedImportImagesCountObservable(final Context context,
                                                                     final long lastTimeStamp) {
        return Single.fromCallable(() -> getNeedImportImagesCount(context, lastTimeStamp));
    }

    /**
     * Copies location, text and track fields one to one; gallery_url goes through
     * getLocalFootprintPath and content_type maps the row's kind through RecordHelper.
     */
    public static ResponseFootprintDetail convertRealmData(RMFootprintTable table) {
        ResponseFootprintDetail detail = new ResponseFootprintDetail();
        detail.title = table.getDescription();
        detail.latitude = table.getLatitude();
        detail.longitude = table.getLongitude();
        detail.elevation = table.getAltitude();
        detail.place_name = table.getAddress();
        detail.trip_id = table.getTrackId();
        detail.gallery_url = getLocalFootprintPath(table);
        detail.content_type = RecordHelper.getLocalFootprintType(table.getKind());
        return detail;
    }

    public static String getLocalFootprintPath(RMFootprintTable table) {
        String localFilePath = table.getLocalFilePath();
        if (TextUtils.isEmpty(localFilePath)) {
            return table.getServiceUrl();
        }
        localFilePath = localFilePath.replace("file://", "");
        File file = new File(localFilePath);
        if (file.exists()) {
            return localFilePath;
        }

        // Keeps only the file name and looks for it inside this track's own folder.
        String path = FilePathUtils.getTrackDirPath(SixfootApp.getInstance2(), table.getTrackId()) +
                file.getName();
        file = new File(path);
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        else {
            return table.getServiceUrl();
        }
    }

    /**
     * The playable URI of a footprint's media path (as getLocalFootprintPath gives it): null when
     * the path is empty; a web path plays its full file (the "-.thumbnail" part dropped); a local
     * path, with or without file://, becomes a file URI.
     */
    public static Uri buildFootprintMediaUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        path = path.replace("file://", "");
        if (path.startsWith("http")) {
            return Uri.parse(path.replace("-.thumbnail", ""));
        }
        return Uri.fromFile(new File(path));
    }

    /**
     * 获得某个时间之后新增的图片数量
     *
     * @param context   上下文
     * @param timeStamp 时间戳
     * @return 数量
     */
    public static int getNeedImportImagesCount(Context context, long timeStamp) {
        // Stays 0 when the context or its resolver is null or the query returns no cursor.
        int count = 0;
        if (context != null && context.getContentResolver() != null) {
            String[] projection;
            // Only the DATA column is read below; on Android 10 and up the projection also asks
            // for ORIENTATION.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                projection = new String[]{
                        MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.ORIENTATION
                };
            }
            else {
                projection = new String[]{
                        MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.DATA
                };
            }
            // DATE_ADDED holds seconds while timeStamp is in milliseconds, so 5000 ms selects
            // images added after second 5.
            String selection = MediaStore.Images.Media.DATE_ADDED + " > " + timeStamp / 1000;
            Cursor cursor = context.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            selection,
                            null,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String imagePath = cursor.getString(columnIndex);
                    if (imagePath == null) {
                        continue;
                    }
                    // Case is ignored, so "/storage/DCIM/Camera/a.jpg" counts and
                    // "/Pictures/Screenshots/b.png" does not.
                    if (imagePath.toLowerCase().contains("相机") ||
                            (imagePath.toLowerCase().contains("dcim")
                                    && imagePath.toLowerCase().contains("camera"))) {
                        count ++;
                    }
                }
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Builds the dialog only when none is passed in and otherwise shows the passed one as it is,
     * so isCameraEnable and listener take effect only on the first build; callers keep the
     * returned dialog and pass it back. All six options share one listener, which has to tell them
     * apart by the clicked view.
     */
    public static BottomSheetDialog showChooseFootprintTypeDialog(BottomSheetDialog bottomSheetDialog,
                                           Context context, View.OnClickListener listener, boolean isCameraEnable) {
        if (bottomSheetDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.choose_footprint_type,
                    null);
            LinearLayout llTakePhoto = (LinearLayout) view.findViewById(R.id.llTakePhoto);
            LinearLayout llRecordVideo = (LinearLayout) view.findViewById(R.id.llRecordVideo);
            LinearLayout llText = (LinearLayout) view.findViewById(R.id.llText);
            LinearLayout llRecordAudio = (LinearLayout) view.findViewById(R.id.llRecordAudio);
            LinearLayout llImportPhoto = (LinearLayout) view.findViewById(R.id.llImportPhoto);
            LinearLayout llImportVideo = (LinearLayout) view.findViewById(R.id.llImportVideo);

            // When the flag is true, the four capture options are hidden and only the two import
            // options remain.
            if (isCameraEnable) {
                llTakePhoto.setVisibility(View.GONE);
                llRecordVideo.setVisibility(View.GONE);
                llText.setVisibility(View.GONE);
                llRecordAudio.setVisibility(View.GONE);
            }
            llTakePhoto.setOnClickListener(listener);
            llRecordVideo.setOnClickListener(listener);
            llText.setOnClickListener(listener);
            llRecordAudio.setOnClickListener(listener);
            llImportPhoto.setOnClickListener(listener);
            llImportVideo.setOnClickListener(listener);

            bottomSheetDialog = new BottomSheetDialog(context);
            bottomSheetDialog.setContentView(view);
        }
        bottomSheetDialog.show();
        return bottomSheetDialog;
    }
}
