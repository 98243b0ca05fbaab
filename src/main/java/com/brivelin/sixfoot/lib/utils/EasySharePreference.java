/*
 * Wraps one private preferences file with typed getters and setters for recording, upgrade,
 * life-line, ad and dialog settings. The SharedPreferences object and a single Editor are cached
 * in static fields on first use, so every setter writes through the same Editor. The Context
 * passed on later calls goes unused once those fields are set. Upgrade and global info are stored
 * as Gson JSON strings. Some setters apply asynchronously while others commit synchronously.
 */
package com.brivelin.sixfoot.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brivelin.sixfoot.lib.bean.GlobalInfo;
import com.brivelin.sixfoot.lib.bean.UpgradeInfo;

public class EasySharePreference {

	public static final String PREFERENCE_SIX_FOOT = "sixfoot";
    /**
     * Cached by the first getPrefInstance call; later calls ignore the context they pass.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * One Editor shared by all setters, so an edit put on it but not yet written is saved by
     * whichever apply or commit runs next.
     */
    private static SharedPreferences.Editor sp_editor;
    public static SharedPreferences getPrefInstance(Context context)
    {
        if (sharedPreferences == null) {
            // MODE_PRIVATE keeps the file readable only by this app.
            sharedPreferences = context.getSharedPreferences(PREFERENCE_SIX_FOOT, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public static SharedPreferences.Editor getEditorInstance(Context context) {
        if (sp_editor == null) {
            sp_editor = getPrefInstance(context).edit();
        }
        return sp_editor;
    }
    public static void setIsContinueRecord(Context context,boolean isContinueRecord){
        getEditorInstance(context).putBoolean("isContinueRecord",isContinueRecord).apply();
    }

    public static boolean getIsContinueRecord(Context context){
        return getPrefInstance(context).getBoolean("isContinueRecord",false);
    }

    public static long getPauseDuration(Context context) {
        // Pause and recording values are only read here, and they return 0 or false when nothing
        // is stored.
        return getPrefInstance(context).getLong("pauseDuration", 0);
    }

    public static long getPauseStartTime(Context context) {
        return getPrefInstance(context).getLong("pauseStartTime", 0);
    }

    public static boolean isTrackRecording(Context context) {
        return getPrefInstance(context).getBoolean("isTrackRecording", false);
    }


    public static boolean isTrackPausing(Context context) {
        return getPrefInstance(context).getBoolean("isTrackPausing", false);
    }

    public static void clearUserInfo(Context context)
    {
        // Putting null for a string key removes the entry, so later reads fall back to their
        // default.
        getEditorInstance(context).putString("userInfo", null).apply();
    }

    public static void saveUpgradeInfo(Context context, UpgradeInfo upgradeInfo) {
        // A null argument is ignored, and any JSON stored earlier stays in place.
        if(upgradeInfo == null)
            return;

        Gson gson = new Gson();
        String content = gson.toJson(upgradeInfo);
        getEditorInstance(context).putString("upgradeInfo", content).commit();
    }

    public static UpgradeInfo getUpgradeInfo(Context context) {
        String content = getPrefInstance(context).getString("upgradeInfo", null);
        // Missing or empty JSON returns null instead of an object with default fields.
        if(TextUtils.isEmpty(content))
            return null;

        Gson gson = new Gson();

        return gson.fromJson(content, UpgradeInfo.class);
    }

    public static void saveGlobalInfo(Context context, GlobalInfo globalInfo) {
        if(globalInfo == null)
            return;

        Gson gson = new Gson();
        String content = gson.toJson(globalInfo);
        getEditorInstance(context).putString("globalInfo", content).commit();
    }

    public static GlobalInfo getGlobalInfo(Context context) {
        String content = getPrefInstance(context).getString("globalInfo", null);
        if(TextUtils.isEmpty(content))
            return null;

        Gson gson = new Gson();

        return gson.fromJson(content, GlobalInfo.class);
    }

    public static void saveUpgradeInterval(Context context, long upgradeInterval){
        getEditorInstance(context).putLong("upgradeInterval",upgradeInterval).commit();
    }

    public static long getUpgradeInterval(Context context){
        return getPrefInstance(context).getLong("upgradeInterval",0);
    }

    public static void saveLifeLineRemind(Context context, boolean lifeLineRemind){
        getEditorInstance(context).putBoolean("lifeLineRemind",lifeLineRemind).commit();
    }

    public static boolean getLifeLineRemind(Context context){
        // Defaults to true, so the reminder counts as on until a value is saved.
        return getPrefInstance(context).getBoolean("lifeLineRemind",true);
    }

    public static void saveLifeLineRemindLong(Context context, long lifeLineRemindLong){
        getEditorInstance(context).putLong("lifeLineRemindLong",lifeLineRemindLong).commit();
    }

    public static long getLifeLineRemindLong(Context context){
        return getPrefInstance(context).getLong("lifeLineRemindLong",0);
    }

    public static void saveDurationByDialogType(Context context, String typeName){
        // Stores the current wall-clock time in milliseconds under the type name itself, so the
        // getter returns when that type was last saved, or 0 if never; a type name equal to
        // another key here overwrites that key.
        getEditorInstance(context).putLong(typeName,System.currentTimeMillis()).commit();
    }

    public static long getDurationByDialogType(Context context,String typeName){
        return getPrefInstance(context).getLong(typeName,0);
    }

	//插屏广告的间隔时间
	public static void saveInterstitialAdInterval(Context context,long interstitialAdInterval){
		getEditorInstance(context).putLong("interstitialAdInterval",interstitialAdInterval).commit();
	}

	public static long getInterstitialAdInterval(Context context){
		return getPrefInstance(context).getLong("interstitialAdInterval",0);
	}

    public static void saveFirstInstall(Context context, boolean isFistInstall){
        getEditorInstance(context).putBoolean("firstInstall",isFistInstall).apply();
    }

    public static boolean isFistInstall(Context context){
        // Defaults to true, so the app counts as a first install until saveFirstInstall writes a
        // value.
        return getPrefInstance(context).getBoolean("firstInstall",true);
    }

    public static boolean isCustomPhoneStateClose(Context context) {
        // Inverts the stored "open" flag, so with nothing stored this reports closed.
        return !getPrefInstance(context).getBoolean("openCustomPhoneState",false);
    }

    public static void saveCustomPhoneState(Context context, boolean open) {
        getEditorInstance(context).putBoolean("openCustomPhoneState",open).apply();
    }

    public static void saveCommonLong(Context context, String key, long value) {
        // The key is chosen by the caller, so it shares one namespace with the fixed keys in this
        // class.
        getEditorInstance(context).putLong(key, value).apply();
    }

    public static void saveStr(Context context, String key, String value) {
        getEditorInstance(context).putString(key,value).commit();
    }

    public static String getStr(Context context, String key) {
        // A missing key reads as an empty string rather than null.
        return getPrefInstance(context).getString(key,"");
    }

    public static void saveLifeLineCreateId(Context context, long createLifeLineID) {
        getEditorInstance(context).putLong("create_life_line_id",createLifeLineID).commit();
    }

    public static long getLifeLineCreateId(Context context) {
        return getPrefInstance(context).getLong("create_life_line_id",0);
    }
    public static void saveLifeLineDuration(Context context, int duration) {
        getEditorInstance(context).putInt("life_line_duration",duration).commit();
    }

    public static int getLifeLineDuration(Context context) {
        // An unset duration reads as 30.
        return getPrefInstance(context).getInt("life_line_duration",30);
    }

    public static boolean isLifeLineShareOpen(Context context) {
        return getPrefInstance(context).getBoolean("life_line_share_open",false);
    }

    public static void setLifeLineShareOpen(Context context, boolean open) {
        getEditorInstance(context).putBoolean("life_line_share_open",open).apply();
    }

    public static void saveLifeLineLastTime(Context context, long lastTime) {
        getEditorInstance(context).putLong("life_line_last_time",lastTime).commit();
    }

    public static long getLifeLineLastTime(Context context) {
        return getPrefInstance(context).getLong("life_line_last_time",0);
    }
}
