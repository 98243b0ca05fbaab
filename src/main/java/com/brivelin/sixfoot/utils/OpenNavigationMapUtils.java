/*
 * Opens a place in Baidu Map or Amap by building URI strings and firing view intents, falling back
 * to Baidu's web marker page when neither app is installed. The install checks ask the
 * PackageManager for each app's package, and navigate uses their results to pick a target, showing
 * a chooser dialog when both apps are present. The coordinate entry points all lead into
 * navigateTo, which narrows doubles to float before navigate. navigateToLatLngConverted first
 * turns GCJ-02 input into WGS-84, because the Baidu URIs on that path declare coord_type=wgs84.
 * The route-planning openers and the BD-09/GCJ-02 converters are not called from navigate.
 */
package com.brivelin.sixfoot.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.obverio.maps.applib.utils.GPSPositionConvertUtils;

import org.velrolor.osm.util.GeoPoint;

public class OpenNavigationMapUtils {
    
    /**
     * 检测是否安装高德地图。
     *
     * @param context
     * @return  如果安装则返回true，否则返回false。
     */
    public static boolean isAmapInstalled(Context context) {
        return isPackageInstalled(context, "com.autonavi.minimap");
    }

    /**
     * 检测是否安装百度地图。
     *
     * @param context
     * @return  如果安装则返回true，否则返回false。
     */
    public static boolean isBaiduMapInstalled(Context context) {
        return isPackageInstalled(context, "com.baidu.BaiduMap");
    }

    /**
     * 检测是否安装目标应用。
     *
     * @param context
     * @param packageName       目标应用安装后的包名
     * @return  已安装返回true，未安装返回false。
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null or empty name returns false without querying the PackageManager.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // After the first NameNotFoundException the same lookup runs once more, so false comes
            // back only when both lookups throw.
            try {
                context.getPackageManager().getApplicationInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e2) {
                return false;
            }
        }
    }

    /**
     * 获取百度到达位置的URI。
     *
     * @param loclatitude  经纬度;
     * @param loclongitude 经纬度;
     * @return 目标URI
     */
    public static String buildBaiduNaviUri(String loclatitude, String loclongitude) {
        // Latitude goes before longitude in the location pair, and the strings are inserted as
        // given, without encoding.
        return String.format("baidumap://map/geocoder?location=%s,%s&coord_type=wgs84", loclatitude, loclongitude);
    }

    /**
     * 获取高德到达位置的URI。
     *
     * @param latitude  纬度;
     * @param longitude 经度;
     * @return 目标URI
     */
    public static String buildAmapNaviUri(String latitude, String longitude) {
        return String.format("androidamap://viewReGeo?sourceApplication=softname&lat=%s&lon=%s&dev=1",
                latitude, longitude);
    }

    public static String buildBaiduMarkerUrl(String latitude, String longitude) {
        // The web page needs no installed app, and it reads the pair as WGS-84 just like the Baidu
        // app URI.
        return String.format("http://api.map.baidu.com/marker?location=%s,%s&title=我的位置&content=&output=html&src=sixfoot&coord_type=wgs84",
                latitude, longitude);
    }

    // π * 3000 / 180
    private static final double pi = 52.35987755982988;
    /**
     * x is the second argument less 0.0065 and y is the first less 0.006, and they are corrected
     * in polar form (radius z, angle theta). Index 0 of the result is z·cos(theta) and index 1 is
     * z·sin(theta).
     */
    public static double[] bd09ToGcj02(double bd_lng, double bd_lat) {
        double[] gcj02 = new double[2];
        double x = bd_lat - 0.0065;
        double y = bd_lng - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * pi);
        gcj02[0] = z * Math.cos(theta);
        gcj02[1] = z * Math.sin(theta);
        return gcj02;
    }

    /**
     * Because theta is atan2(lat, lng), z·cos(theta) gives back lng and z·sin(theta) gives back
     * lat when the small sine and cosine terms are left out. The result is therefore about {lng +
     * 0.0065, lat + 0.006}, longitude first.
     */
    public static double[] gcj02ToBd09(double lng, double lat) {
        double[] bd09 = new double[2];
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * pi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * pi);
        bd09[0] = z * Math.cos(theta) + 0.0065;
        bd09[1] = z * Math.sin(theta) + 0.006;
        return bd09;
    }

    /**
     * 百度地图视图。
     *
     * @param context
     * @param latitude  纬度
     * @param longitude 经度
     */
    public static void openBaiduMap(Context context, float latitude, float longitude) {
        // Does nothing when Baidu Map is missing, and a failed parse or launch is only printed, so
        // the caller gets no signal either way.
        if (isBaiduMapInstalled(context)) {
            try {
                Intent intent = Intent.parseUri(buildBaiduNaviUri(String.valueOf(latitude),
                        String.valueOf(longitude)), 0);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 百度地图视图。
     *
     * @param context
     * @param latitude  纬度
     * @param longitude 经度
     */
    public static void openBaiduMapInWeb(Context context, float latitude, float longitude) {
        // There is no install check and no try/catch here, so an exception from startActivity
        // reaches the caller.
        Uri mUri = Uri.parse(buildBaiduMarkerUrl(String.valueOf(latitude), String.valueOf(longitude)));
        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
        context.startActivity(mIntent);
    }

    /**
     * 高德地图视图。
     *
     * @param context
     * @param latitude  纬度
     * @param longitude 经度
     */
    public static void openAmap(Context context, double latitude, double longitude) {
        if (isAmapInstalled(context)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        android.net.Uri.parse(buildAmapNaviUri(String.valueOf(latitude),
                                String.valueOf(longitude))));

                // Setting the package makes only Amap receive the intent, never a chooser.
                intent.setPackage("com.autonavi.minimap");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Opens the app store page of the package. */
    public static void openAppStore(Context context, String packageName) {
        try {
            // The package name is appended without encoding.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            // NEW_TASK lets this start from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Amap route planning to a named place; the coordinates are GCJ-02. */
    public static void openAmapPoi(Context context, double latitude, double longitude, String poiName) {
        try {
            // Uri.encode keeps spaces or '&' in the place name from splitting the query. The
            // doubles are appended in Double.toString form, and there is no install check: a
            // missing Amap makes startActivity throw, and that exception is caught below.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amapuri://route/plan/?sourceApplication=sixfoot&dlat="
                    + latitude + "&dlon=" + longitude + "&dname=" + Uri.encode(poiName) + "&dev=0&t=0"));
            intent.setPackage("com.autonavi.minimap");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Baidu directions to a named place; the coordinates are GCJ-02. */
    public static void openBaiduDirections(Context context, double latitude, double longitude, String poiName) {
        try {
            // Same pattern as openAmapPoi, but Baidu is told coord_type=gcj02 and driving mode.
            // Here the coordinates keep full double precision instead of being narrowed to float.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=name:"
                    + Uri.encode(poiName) + "|latlng:" + latitude + "," + longitude + "&coord_type=gcj02&mode=driving&src=sixfoot"));
            intent.setPackage("com.baidu.BaiduMap");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** navigate for a WGS-84 point. */
    public static void navigateToLatLng(Context context, double latitude, double longitude) {
        navigateTo(context, latitude, longitude);
    }

    public static void openNavigation(Context context, double latitude, double longitude) {
        navigateTo(context, latitude, longitude);
    }

    /** navigate for a point that is GCJ-02 when converted, WGS-84 otherwise. */
    public static void navigateToLatLngConverted(Context context, double latitude, double longitude, boolean converted) {
        // GCJ-02 input is turned into WGS-84 first, so the rest of navigation always gets WGS-84.
        if (converted) {
            GeoPoint wgs = GPSPositionConvertUtils.gcj02ToWgs84(latitude, longitude);
            latitude = wgs.getLatitude();
            longitude = wgs.getLongitude();
        }
        navigateTo(context, latitude, longitude);
    }

    public static void navigateTo(Context context, double latitude, double longitude) {
        // Narrowing to float keeps about 7 significant digits; near longitude 121 one float step
        // is 2^-17 ≈ 0.0000076 degrees, under a metre.
        navigate(context, (float) latitude, (float) longitude);
    }

    /**
     * 选择已安装的地图应用进行导航，都未安装时打开百度网页地图。
     *
     * @param context
     * @param latitude  纬度
     * @param longitude 经度
     */
    public static void navigate(Context context, float latitude, float longitude) {

        // Order of checks: both apps installed, then Baidu only, then Amap only, then the web
        // page. Only the first branch waits for the user.
        if (isBaiduMapInstalled(context) && isAmapInstalled(context)) {
            new AlertDialog.Builder(context)
                    .setTitle("请选择")
                    .setItems(new String[]{"百度", "高德"}, (dialog, which) -> onMapChosen(context, latitude, longitude, dialog, which))
                    .show();
        } else if (isBaiduMapInstalled(context)) {
            openBaiduMap(context, latitude, longitude);
        } else if (isAmapInstalled(context)) {
            openAmap(context, latitude, longitude);
        } else {
            openBaiduMapInWeb(context, latitude, longitude);
        }

    }

    /**
     * Index 0 is the first dialog item, Baidu; any other index opens Amap.
     */
    private static void onMapChosen(Context context, float latitude, float longitude, DialogInterface dialog, int which) {
        if (which == 0) {
            openBaiduMap(context, latitude, longitude);
        } else {
            openAmap(context, latitude, longitude);
        }
    }

}
