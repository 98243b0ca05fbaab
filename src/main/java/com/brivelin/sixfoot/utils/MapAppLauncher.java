/*
 * Opens a latitude and longitude in an installed map app or, failing that, a web map page.
 * openMapChooser shows a two-item dialog when both apps are present, opens the one that is
 * present, or falls back to the web URL. Each app path builds a URI string and starts an activity.
 * Two standalone helpers convert coordinate pairs between the bd09 and gcj02 forms.
 */
package com.brivelin.sixfoot.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class MapAppLauncher {

    public static boolean isAutonaviInstalled(){
        return isPackageInstalled("com.autonavi.minimap");
    }

    public static boolean isBaiduMapInstalled(){
        return isPackageInstalled("com.baidu.BaiduMap");
    }

    private static boolean isPackageInstalled(String packagename){
        // Counts a package as installed when its directory under /data/data exists; the package
        // manager is never queried.
        return new File("/data/data/"+packagename).exists();
    }

    public static String buildBaiduUri(String lat,String lng) {
        // Values are inserted as given through %s, latitude before longitude, with no URL
        // encoding.
        return String.format("baidumap://map/geocoder?location=%s,%s&coord_type=wgs84",lat,lng);
    }

    public static String buildAmapUri(String lat,String lng) {
        return String.format("androidamap://viewReGeo?sourceApplication=softname&lat=%s&lon=%s&dev=1",lat,lng);
    }

    public static String buildBaiduWebUrl(String lat,String lng) {
        String baiduUri=String.format("http://api.map.baidu.com/marker?location=%s,%s&title=我的位置&content=&output=html&src=sixfoot&coord_type=wgs84",lat,lng);
        return baiduUri;
    }

    public static double[] bd09ToGcj02(double bdLat, double bdLng) {
        // Subtracts the fixed offsets from each axis and treats (x, y) as a point with a radius
        // and an angle. It nudges both by small sine and cosine terms and converts back. The
        // result is longitude first, though the arguments come latitude first.
        double x = bdLng - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt((x * x) + (y * y)) - (Math.sin(y * 52.35987755982988d) * 2.0E-5d);
        double theta = Math.atan2(y, x) - (Math.cos(x * 52.35987755982988d) * 3.0E-6d);
        return new double[]{Math.cos(theta) * z, z * Math.sin(theta)};
    }

    public static double[] gcj02ToBd09(double gcjLng, double gcjLat) {
        // Takes longitude first, applies the opposite nudges to radius and angle, then adds the
        // offsets 0.0065 and 0.006 back; the result is also longitude first.
        double sqrt = Math.sqrt((gcjLng * gcjLng) + (gcjLat * gcjLat)) + (Math.sin(gcjLat * 52.35987755982988d) * 2.0E-5d);
        return new double[]{(Math.cos(Math.atan2(gcjLat, gcjLng) + (Math.cos(gcjLng * 52.35987755982988d) * 3.0E-6d)) * sqrt) + 0.0065d, (sqrt * Math.sin(Math.atan2(gcjLat, gcjLng) + (Math.cos(gcjLng * 52.35987755982988d) * 3.0E-6d))) + 0.006d};
    }

    public static void openBaiduMap(Context ctx, float lat,float lng){
        // Does nothing when the app is missing; parse or launch exceptions are printed and
        // swallowed.
        if (isBaiduMapInstalled()) {
            Intent intent;
            try {
                intent = Intent.parseUri(buildBaiduUri(String.valueOf(lat),String.valueOf(lng)), 0);
                ctx.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void openBaiduWebMap(Context ctx,float lat,float lng){
        Uri uri = Uri.parse(buildBaiduWebUrl(String.valueOf(lat),String.valueOf(lng)));
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        ctx.startActivity(it);
    }

    public static void openAmap(Context ctx,double lat,double lng){
        if (isAutonaviInstalled()) {
            try {
                String uri = buildAmapUri(String.valueOf(lat),String.valueOf(lng));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Restricting the intent to the package keeps other apps that handle the scheme
                // from answering it.
                intent.setPackage("com.autonavi.minimap");
                intent.setData(Uri.parse(uri));

                ctx.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void openMapChooserFromDouble(Context ctx,double lat,double lng) {
        // Narrowing to float leaves a step of about 0.0000076 near 116 degrees, so finer digits
        // are lost before the URI is built.
        openMapChooser(ctx,(float)lat,(float)lng);
    }

    public static void openMapChooser(Context ctx,float lat,float lng) {
        // The dialog's item order fixes the index mapping: index 0 calls openBaiduMap and any
        // other index calls openAmap.
        if (isBaiduMapInstalled() && isAutonaviInstalled()) {
            new AlertDialog.Builder(ctx)
                .setTitle("请选择")
                .setItems(new String[]{"百度","高德"},
                    (dialog,which)-> onMapChooserItemSelected(ctx,lat,lng,dialog,which))
                .show();
        } else {
            if (isBaiduMapInstalled()) {
                openBaiduMap(ctx,lat,lng);
            } else if (isAutonaviInstalled()) {
                openAmap(ctx,(double)lat,(double)lng);
            } else {
                openBaiduWebMap(ctx,lat,lng);
            }
        }
    }

    private static void onMapChooserItemSelected(Context ctx, float lat, float lng,
                                                 DialogInterface dialog, int which) {
        if (which==0) {
            openBaiduMap(ctx,lat,lng);
        } else {
            openAmap(ctx,(double)lat,(double)lng);
        }
    }


}
