/*
 * Keeps a small set of guideline track ids and a show-guideline flag in one private
 * SharedPreferences file, and rebuilds Track objects from those ids through PoiManager. The ids
 * live in a single string in which each id is followed by a comma. addGuideline appends to that
 * string, saveGuidelines rewrites it, and every reader splits on commas and keeps only digit-only
 * tokens. The SharedPreferences and its Editor are cached in static fields on first use, so all
 * methods share one editor and the first Context passed decides which preferences are opened.
 */
package com.brivelin.sixfoot.newepoch.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivelin.common.General;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.utils.LogAbout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 参考轨迹等少量数据存放在SharedPreferences中。
 */
public class SmallDataStore {
    private static final String preference_name = "small_data_store";
    /**
     * The value is a comma-terminated id list such as "3,7,"; String.split drops the trailing
     * empty token, so readers see ["3","7"].
     */
    private static final String guideline_ids_key = "guideline_id_";
    private static final String is_show_guideline_key = "is_show_guideline";


    private static SharedPreferences preferences = null;
    /**
     * Shared by every write; changes wait in it until a commit() call applies them.
     */
    private static SharedPreferences.Editor editor = null;
    /**
     *
     * @param listIds 逗号分隔的轨迹id
     * @param poim
     * @return 返回Track的List
     */
    private static ArrayList<Track> parseGuidelineTracks(String listIds,
                                                         PoiManager poim) {
        ArrayList<Track> guidelineTracks = new ArrayList<Track>();
        String[] ids = listIds.split(",");
        int tmIndex = 0;
        for (String id : ids) {
            // Blank or non-digit tokens, including negative numbers, fail the \d+ match and are
            // skipped.
            if (isNumeric(id)) {
                LogAbout.logDebug("SmallDataStore", "第" + tmIndex++ + "个参考轨迹的trackid:" + id);
                int truTrackIdInt = Integer.parseInt(id.trim());
                long tid = (long) truTrackIdInt;
                // Duplicate ids are loaded once, and ids whose loadTrack result is null are
                // dropped, so "4,4,abc,9," yields at most two tracks, in stored order.
                if (!containsTrack(tid, guidelineTracks)) {
                    Track loaded = poim.loadTrack(tid);
                    if (loaded != null) {
                        guidelineTracks.add(loaded);
                    }
                }
            }
        }
        LogAbout.logDebug("SmallDataStore", "参考轨迹的大小"
                + guidelineTracks.size());
        return guidelineTracks;
    }

    /**
     *
     *
     * @param ctx
     * @param poim
     * @return 之前选择的轨迹Track的List
     */
    public static List<Track> getGuidelineTracks(Context ctx, PoiManager poim) {
        // Returns an immutable empty list rather than an ArrayList whenever inputs are null or
        // nothing is stored, so adding to the result in those cases throws.
        if (ctx == null || poim == null) {
            return Collections.emptyList();
        }
        SharedPreferences sp = getPreferences(ctx);
        if (sp == null) {
            return Collections.emptyList();
        }
        String idlist = sp.getString(guideline_ids_key, null);
        if (TextUtils.isEmpty(idlist)) {
            LogAbout.logWarning("SmallDataStore", "没有参考轨迹");
            return Collections.emptyList();
        }
        return parseGuidelineTracks(idlist, poim);
    }

    /**
     * 添加轨迹
     *
     * @param context
     * @param trackId
     */
    public static void addGuideline(Context context, long trackId) {
        if (trackId == 0) {
            LogAbout.logDebug("SmallDataStore", "传入的trackid为0");
            return;
        }
        // The limit counts only digit-only tokens; with five already stored the add is refused.
        int count = countGuidelines(context);
        if (count >= 5) {
            General.showToast(context, "参考轨迹应小于5条");
            return;
        }
        // Matching is by exact string, so the id is compared in the same decimal form it is
        // appended in below.
        if (containsGuidelineId(context, String.valueOf(trackId))) {
            LogAbout.logDebug("SmallDataStore", "已存在此参考轨迹");
            String toastStr = "已存在此参考轨迹";
            General.showToast(context, toastStr);
            return;
        }
        // The success toast is shown before the write is committed.
        String toastStr = "添加成功";
        General.showToast(context, toastStr);

        SharedPreferences sp = getPreferences(context);
        String idlist = sp.getString(guideline_ids_key, null);
        if (idlist == null) {
            idlist = "";
        }
        // Appending keeps the trailing-comma format, e.g. "3,7," plus 9 gives "3,7,9,".
        idlist += trackId + ",";
        getEditor(context).putString(guideline_ids_key, idlist).commit();
    }

    /**
     * 保存参考轨迹id的数组
     *
     * @param tracks
     * @param context
     */
    public static void saveGuidelines(ArrayList<Track> tracks, Context context) {
        // Builds the same comma-terminated format from the tracks' ids in list order; an empty
        // list stores an empty string, which readers treat as no guidelines.
        StringBuilder ids = new StringBuilder();
        for (Track track : tracks) {
            ids.append(track.getTrackId());
            ids.append(",");
        }
        // Only the id string is replaced; is_show_guideline is kept.
        getEditor(context).remove(guideline_ids_key);
        LogAbout.logDebug("SmallDataStore", "保存的参考路线 ids" + ids.toString());
        getEditor(context).putString(guideline_ids_key, ids.toString())
                .commit();
    }

    /**
     * 是否显示参考轨迹
     *
     * @param isShow
     * @param context
     */
    public static void setShowGuideline(boolean isShow, Context context) {
        getEditor(context).putBoolean(is_show_guideline_key, isShow).commit();
        LogAbout.logInfo("SmallDataStore", "是否显示参考轨迹:" + isShow);
    }

    /**
     * Linear scan by track id that skips null entries; parseGuidelineTracks uses it so the same id
     * is not loaded twice.
     */
    private static boolean containsTrack(long tid, ArrayList<Track> tracks) {
        if (tracks == null) {
            return false;
        }
        for (Track track : tracks) {
            if (track == null)
                continue;
            if (track.getTrackId() == tid) {
                return true;
            }
        }
        return false;
    }

    public static boolean isShowGuideline(Context ctx) {
        if (ctx == null)
            return false;
        SharedPreferences sp = getPreferences(ctx);
        // Defaults to true, so guidelines are shown until false has been stored.
        boolean value = sp.getBoolean(is_show_guideline_key, true);
        LogAbout.logInfo("SmallDataStore", "获取的值为:" + value);
        return value;
    }

    public static boolean containsGuidelineId(Context ctx, String tid) {
        SharedPreferences sp = getPreferences(ctx);
        String ids = sp.getString(guideline_ids_key, null);
        if (ids != null) {
            // Tokens are neither trimmed nor parsed, so "07" would not match "7".
            for (String id : ids.split(",")) {
                if (id.equals(tid)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isNumeric(String str) {
        String pat = "\\d+";
        return str.matches(pat);
    }

    /**
     * 返回参考轨迹id数组
     *
     * @param ctx
     * @return
     */
    public static Long[] getGuidelineIds(Context ctx) {
        // A null context gives null, while no stored ids gives an empty array.
        if (ctx == null)
            return null;
        String guidelineIdsStr = getPreferences(ctx).getString(
                guideline_ids_key, null);
        if (TextUtils.isEmpty(guidelineIdsStr)) {
            return new Long[0];
        }
        String[] ids = guidelineIdsStr.split(",");
        if (ids != null) {
            // One slot per token; a non-numeric token leaves a null at its position, e.g. "5,x,9,"
            // gives [5, null, 9].
            Long[] tids = new Long[ids.length];
            for (int i = 0; i < ids.length; i++) {
                if (isNumeric(ids[i])) {
                    tids[i] = Long.parseLong(ids[i]);
                }
            }
            return tids;
        } else {
            return new Long[0];
        }
    }

    /**
     * Later contexts are ignored once this is cached.
     */
    private static SharedPreferences getPreferences(Context ctx) {
        if (preferences == null) {
            preferences = ctx.getSharedPreferences(preference_name, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    private static SharedPreferences.Editor getEditor(Context ctx) {
        if (editor == null) {
            editor = getPreferences(ctx).edit();
        }
        return editor;
    }

    private static int countGuidelines(Context context) {
        String idlist = getPreferences(context).getString(guideline_ids_key,
                null);
        int count = 0;
        // Null or empty storage counts as zero, and only digit-only tokens count, so "3,,x,7,"
        // counts 2.
        if (!TextUtils.isEmpty(idlist)) {
            String[] ids = idlist.split(",");
            for (String string : ids) {
                if (isNumeric(string)) {
                    count++;
                }
            }
        }
        return count;
    }
}
