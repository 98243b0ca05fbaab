/*
 * Keeps interval values as strings in one named key-value store. There are two splash entries and
 * two reward entries under fixed keys, plus one native entry for each gearId. Every getter and
 * setter fetches the store again through KeyValueStore.Factory.getOrCreate, using the app context
 * from SdkGlobals. Getters pass an empty string as the default and return its toString, so a key
 * that was never stored reads back as empty text.
 */
package com.bradedex.base;

public class OptimizeIntervalStore {
    // 下面是优化间隔存储使用的 key
    public static final String prefsName = "bmax_optimize_info";

    public static final String keyPrimarySplashInterval = "sp_key_g_splash_interval";
    public static final String keyPrimaryRewardInterval = "sp_key_g_reward_interval";
    public static final String keySecondarySplashInterval = "sp_key_k_splash_interval";
    public static final String keySecondaryRewardInterval = "sp_key_k_reward_interval";
    /**
     * Prefix for per-gearId keys; the gearId is appended unchanged, e.g. gearId "42" gives
     * sp_key_nitive_interval_42.
     */
    public static final String keyNativeIntervalPrefix = "sp_key_nitive_interval_";

    public static String getPrimarySplashInterval() {
        return KeyValueStore.Factory.getOrCreate(SdkGlobals.Companion.getAppContext(),
                prefsName).getValue(keyPrimarySplashInterval, "").toString();
    }

    public static void setPrimarySplashInterval(String val) {
        KeyValueStore.Factory.getOrCreate(SdkGlobals.Companion.getAppContext(),
                prefsName).putValue(keyPrimarySplashInterval, val);
    }

    public static String getPrimaryRewardInterval() {
        return KeyValueStore.Factory.getOrCreate(SdkGlobals.Companion.getAppContext(),
                prefsName).getValue(keyPrimaryRewardInterval, "").toString();
    }

    public static void setPrimaryRewardInterval(String val) {
        KeyValueStore.Factory.getOrCreate(SdkGlobals.Companion.getAppContext(),
                prefsName).putValue(keyPrimaryRewardInterval, val);
    }

    public static String getSecondarySplashInterval() {
        return KeyValueStore.Factory.getOrCreate(SdkGlobals.Companion.getAppContext(),
                prefsName).getValue(keySecondarySplashInterval, "").toString();
    }

    public static void setSecondarySplashInterval(String val) {
        KeyValueStore.Factory.getOrCreate(SdkGlobals.Companion.getAppContext(),
                prefsName).putValue(keySecondarySplashInterval, val);
    }

    public static String getSecondaryRewardInterval() {
        return KeyValueStore.Factory.getOrCreate(SdkGlobals.Companion.getAppContext(),
                prefsName).getValue(keySecondaryRewardInterval, "").toString();
    }

    public static void setSecondaryRewardInterval(String val) {
        KeyValueStore.Factory.getOrCreate(SdkGlobals.Companion.getAppContext(),
                prefsName).putValue(keySecondaryRewardInterval, val);
    }

    /**
     * String concatenation turns a null gearId into the text null, so all null ids share one key.
     */
    public static void setNativeInterval(String gearId, String val) {
        KeyValueStore.Factory.getOrCreate(SdkGlobals.Companion.getAppContext(),
                prefsName).putValue(keyNativeIntervalPrefix + gearId, val);
    }

    /**
     * Reads back empty text when nothing has been stored for this gearId.
     */
    public static String getNativeInterval(String gearId) {
        return KeyValueStore.Factory.getOrCreate(SdkGlobals.Companion.getAppContext(),
                prefsName).getValue(keyNativeIntervalPrefix + gearId, "").toString();
    }

}
