package com.brivelin.sixfoot.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import kotlin.Pair;

/**
 * Handing a point to an outside map app ("navigate there"): only installed apps are offered,
 * and a point taken from the AMap map (GCJ-02) reaches the app as the GPS point it stands for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OpenNavigationMapUtilsTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    // the screens hand their own activity over
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void aMapPointReachesAmapAsTheGpsPoint() {
        assertFalse(OpenNavigationMapUtils.isPackageInstalled(app, "com.autonavi.minimap"));
        install("com.autonavi.minimap");
        assertTrue(OpenNavigationMapUtils.isPackageInstalled(app, "com.autonavi.minimap"));

        double gpsLat = 39.9087, gpsLng = 116.3975;
        Pair<Double, Double> onMap = OverlayUtil.INSTANCE.gps84ToGcj02(gpsLat, gpsLng, true);
        OpenNavigationMapUtils.navigateToLatLngConverted(screen, onMap.getFirst(), onMap.getSecond(), true);

        Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.autonavi.minimap", started.getPackage());
        Uri uri = started.getData();
        // the app is told the point is GPS (dev=1) and gets the GPS values back, within a metre
        assertEquals("1", uri.getQueryParameter("dev"));
        assertEquals(gpsLat, Double.parseDouble(uri.getQueryParameter("lat")), 1e-5);
        assertEquals(gpsLng, Double.parseDouble(uri.getQueryParameter("lon")), 1e-5);
    }

    @Test
    public void baiduDirectionsCarryThePlaceAndItsMapCoordinates() {
        install("com.baidu.BaiduMap");
        OpenNavigationMapUtils.openBaiduDirections(screen, 30.25, 120.15, "西湖 断桥");
        Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", started.getPackage());
        assertEquals("name:西湖 断桥|latlng:30.25,120.15", started.getData().getQueryParameter("destination"));
        assertEquals("gcj02", started.getData().getQueryParameter("coord_type"));
    }
}
