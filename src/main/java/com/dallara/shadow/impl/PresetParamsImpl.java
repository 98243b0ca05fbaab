/*
 * Answers ParamsProvider queries on demand from the application context. Display values come from
 * CellStationUtils, battery and RAM values from SystemInfoUtils, OS and device strings from Build,
 * package data from PackageUtils, and configuration strings from LocationHelper and VtaHelper. In
 * this class only the session id is cached, in a static field shared by every instance in the
 * process. Many string results pass through SdkCore.wrapParam, so those getters depend on
 * SdkCore.getInstance().
 */
package com.dallara.shadow.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dallara.shadow.base.ParamsProvider;
import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.params.LocationHelper;
import com.dallara.shadow.params.VtaHelper;
import com.dallara.shadow.utils.CellStationUtils;
import com.dallara.shadow.utils.LatLng;
import com.dallara.shadow.utils.LocationCache;
import com.dallara.shadow.utils.PackageUtils;
import com.dallara.shadow.utils.SystemInfoUtils;

import java.security.MessageDigest;
import java.util.TimeZone;

/**
 * 预置参数 Provider 的默认实现：各项参数从系统/设备信息派生。
 */
public class PresetParamsImpl implements ParamsProvider {
    public Context appContext;

    public PresetParamsImpl(Context ctx) {
        // Keeps the application context, so passing an Activity does not tie this provider to that
        // Activity's lifetime.
        this.appContext = ctx.getApplicationContext();
    }

    @Override
    public float getFontScale() {
        return CellStationUtils.getFontScale(appContext);
    }

    @Override
    public int getScreenWidth() {
        return CellStationUtils.getScreenWidth(appContext);
    }

    @Override
    public int getScreenHeight() {
        return CellStationUtils.getScreenHeight(appContext);
    }

    @Override
    public String getScreenResolution() {
        final Context ctx = appContext;
        final int w = CellStationUtils.getScreenWidth(ctx);
        final int h = CellStationUtils.getScreenHeight(ctx);
        // Joins width and height with an asterisk; for example, 1080 and 2340 give "1080*2340".
        return w + "*" + h;
    }

    @Override
    public float getLocationLatitude() {
        LatLng latLng = LocationCache.getLatLng(appContext);
        // Without a cached location the result is 0, which callers cannot tell apart from a real
        // coordinate of 0.
        if (null == latLng) {
            return 0;
        }
        return latLng.latitude;
    }

    @Override
    public float getLocationLongitude() {
        LatLng latLng = LocationCache.getLatLng(appContext);
        if (null == latLng) {
            return 0;
        }
        return latLng.longitude;
    }

    @Override
    public long getCurrentTimeSeconds() {
        // Integer division truncates; for example, 12999 ms gives 12 seconds.
        return System.currentTimeMillis() / 1000;
    }

    @Override
    public int getBatteryLevel() {
        return SystemInfoUtils.getBatteryLevel(appContext);
    }

    @Override
    public int getBatteryStatus() {
        return SystemInfoUtils.getBatteryStatus(appContext);
    }

    @Override
    public long getTotalMemory() {
        return LocationCache.getTotalMemory(appContext);
    }

    @Override
    public String getRamInfo() {
        // String getters wrap their value with wrapParam. The exceptions are the screen
        // resolution, OS name and version strings, brand, model, manufacturer, session id,
        // protocol version and version code string, which are returned raw.
        return SdkCore.getInstance().wrapParam(SystemInfoUtils.getRamInfo(appContext));
    }

    @Override
    public String getMacAddress() {
        return SdkCore.getInstance().wrapParam(CellStationUtils.getMacAddress(appContext));
    }

    @Override
    public String getOsName() {
        return "Android";
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getOsVersionLabel() {
        // For example, release "13" yields "Android 13".
        return "Android " + Build.VERSION.RELEASE;
    }

    @Override
    public boolean isRooted() {
        return CellStationUtils.isRooted(appContext);
    }

    @Override
    public String getDeviceBrand() {
        return Build.BRAND;
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getAndroidId() {
        return SdkCore.getInstance().wrapParam(CellStationUtils.getAndroidId(appContext));
    }

    @Override
    public String getImei() {
        return SdkCore.getInstance().wrapParam(CellStationUtils.getImei(appContext));
    }

    @Override
    public String getSimSerial() {
        return SdkCore.getInstance().wrapParam(CellStationUtils.getSimSerial(appContext));
    }

    @Override
    public String getSubscriberId() {
        return SdkCore.getInstance().wrapParam(CellStationUtils.getSubscriberId(appContext));
    }

    @Override
    public int getNetworkClass() {
        return CellStationUtils.getNetworkClass(appContext);
    }

    @Override
    public String getNetworkOperator() {
        return SdkCore.getInstance().wrapParam(CellStationUtils.getNetworkOperator(appContext));
    }

    @Override
    public String getPackageName2() {
        // Reads the package name from SdkCore's context rather than from appContext.
        return SdkCore.getInstance().wrapParam(SdkCore.getInstance().getContext().getPackageName());
    }

    @Override
    public String getAppVersionName() {
        return SdkCore.getInstance().wrapParam(PackageUtils.getVersionName(appContext));
    }

    @Override
    public String getSignature() {
        return SdkCore.getInstance().wrapParam(PackageUtils.getSignature(appContext));
    }

    @Override
    public String getServerUrl() {
        // From here to getAppSdkName, each getter returns a LocationHelper value through
        // wrapParam. The helper getter differs per method (getServerUrl reads getPosition,
        // getAppKey reads getHispidc, and so on), so trace the call rather than the method name.
        return SdkCore.getInstance().wrapParam(LocationHelper.getInstance().getPosition());
    }

    @Override
    public String getAppKey() {
        return SdkCore.getInstance().wrapParam(LocationHelper.getInstance().getHispidc());
    }

    @Override
    public String getAppSecret() {
        return SdkCore.getInstance().wrapParam(LocationHelper.getInstance().getProvinceName());
    }

    @Override
    public String getAppBundleId() {
        return SdkCore.getInstance().wrapParam(LocationHelper.getInstance().getHiscid());
    }

    @Override
    public String getAppStoreName() {
        return SdkCore.getInstance().wrapParam(LocationHelper.getInstance().getClientStation());
    }

    @Override
    public String getAppChannel() {
        return SdkCore.getInstance().wrapParam(LocationHelper.getInstance().getCountry());
    }

    @Override
    public String getAppId() {
        return SdkCore.getInstance().wrapParam(LocationHelper.getInstance().getCity());
    }

    @Override
    public String getSdkSecret() {
        return SdkCore.getInstance().wrapParam(LocationHelper.getInstance().getHispid());
    }

    @Override
    public String getAppSecretSalt() {
        return SdkCore.getInstance().wrapParam(LocationHelper.getInstance().getCityName());
    }

    @Override
    public String getAppKeySecret() {
        return SdkCore.getInstance().wrapParam(LocationHelper.getInstance().getHiscidc());
    }

    @Override
    public String getSdkVersion() {
        return SdkCore.getInstance().wrapParam(LocationHelper.getInstance().getProvince());
    }

    @Override
    public String getAppSdkName() {
        return SdkCore.getInstance().wrapParam(LocationHelper.getInstance().getCountryName());
    }

    @Override
    public String getSessionId() {
        // TextUtils.isEmpty covers both null and "". The id is therefore built on first use and
        // rebuilt only if shortMd5 returned null.
        if (TextUtils.isEmpty(cachedSessionId)) {
            // The hash input is the current millis followed by the wrapped subscriber id and
            // Android id.
            cachedSessionId = shortMd5(System.currentTimeMillis() + getSubscriberId() + getAndroidId());
        }
        return cachedSessionId;
    }


    /**
     * 进程内缓存的 sessionId
     */
    public static String cachedSessionId;

    /**
     * short md5 for Session Id
     *
     */
    public static String shortMd5(String input) {
        String md5Str = null;
        try {
            md5Str = md5Hex(input);
            if (null != md5Str) {
                // Keeps hex characters 8 to 23 of the 32-character digest, giving 16 characters; a
                // null digest passes through as null.
                md5Str = md5Str.substring(8, 24);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return md5Str;
    }

    public static String md5Hex(String source) {
        String md5Str = null;

        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset. A null source throws inside the try, so
            // the method prints the trace and returns null.
            byte[] digest = messagedigest.digest(source.getBytes());
            StringBuffer hexString = new StringBuffer();
            int toInt = 0, i;

            for(i = 0; i < digest.length; ++i) {
                // Masking with 255 maps a negative byte into 0 to 255; for example, -1 becomes 255
                // and prints as "ff". Values under 16 get a leading zero so each byte is exactly
                // two digits, as 10 becomes "0a".
                toInt = digest[i] & 255;
                if (toInt < 16) {
                    hexString.append("0");
                }

                hexString.append(Integer.toHexString(toInt));
            }

            md5Str = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return md5Str;
    }

    @Override
    public String getUserAgentSuffix() {
        // getUserAgentSuffix and getSdkToken read VtaHelper's qid and plat values respectively.
        return SdkCore.getInstance().wrapParam(VtaHelper.getInstance().getQid());
    }

    @Override
    public String getTimeZoneName() {
        // Style 0 is TimeZone.SHORT, and false excludes daylight time, so the short standard-time
        // name of the default zone is used.
        return SdkCore.getInstance().wrapParam(TimeZone.getDefault().getDisplayName(false, 0));
    }

    @Override
    public String getSdkToken() {
        return SdkCore.getInstance().wrapParam(VtaHelper.getInstance().getPlat());
    }

    @Override
    public String getPositionName() {
        return SdkCore.getInstance().wrapParam(LocationHelper.getInstance().getPositionName());
    }

    @Override
    public String getProtocolVersion() {
        return "1";
    }

    @Override
    public String getVersionCodeString() {
        final Context ctx = appContext;
        // Prefixes a dot, then turns every dot into 0; for example, "1.2.3" becomes ".1.2.3" and
        // then "010203". A null name becomes "0null" through string concatenation.
        String versionCodeStr = "." + PackageUtils.getVersionName(ctx);
        versionCodeStr = versionCodeStr.replace(".", "0");
        return versionCodeStr;
    }

    @Override
    public int getDefaultFlag() {
        return 0;
    }
}
