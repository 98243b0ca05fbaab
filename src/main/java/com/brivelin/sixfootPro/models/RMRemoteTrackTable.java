/*
 * Realm model caching one remote track under its web id: the detail and footprint responses are
 * kept as JSON strings and turned back into response objects through the shared Gson instance on
 * every read, next to a thumbnail, two colours and a visit time. Each JSON setter takes either raw
 * text or a response object to serialize, and setInfoJsonPreservingCommunityStats merges a fresh
 * detail into the one already stored.
 */
package com.brivelin.sixfootPro.models;

import android.text.TextUtils;

import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.http.response.ResponseTrackFootprint;
import com.brivelin.sixfoot.lib.utils.GsonSingleton;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RMRemoteTrackTable extends RealmObject {

    public static final String FIELD_CREATE_TIME = "createTime";
    public static final String FIELD_OWN = "own";

    /**
     * As the primary key, the web id allows only one cached row per remote track.
     */
    @PrimaryKey
    private long webTrackId;

    private String infoJson;

    private String footprintJson;

    // 缩略图
    private byte[] thumbnailMap;

    private long lastVisitTime;

    // 轨迹线颜色
    private int trackLineColor;

    private int randomColor;

    /**
     * The community stats of a cached detail: favourites, comments and whether it is collected.
     */
    private static final String[] COMMUNITY_STATS = {"favorite_times", "comment_times", "is_collected"};

    public RMRemoteTrackTable() {
    }

    public String getFootprintJson() {
        return footprintJson;
    }

    /**
     * Parses on every call, so each call returns a new object; a null or empty string yields an
     * empty ResponseTrackFootprint instead of a parse.
     */
    public ResponseTrackFootprint getFootprint() {
        if (TextUtils.isEmpty(footprintJson)) {
            return new ResponseTrackFootprint();
        } else {
            return GsonSingleton.getGson().fromJson(footprintJson, ResponseTrackFootprint.class);
        }
    }

    public void setFootprintJson(String footprintJson) {
        this.footprintJson = footprintJson;
    }

    public void setFootprintJson(ResponseTrackFootprint trackFootprint) {
        footprintJson = GsonSingleton.getGson().toJson(trackFootprint);
    }

    public String getInfoJson() {
        return infoJson;
    }

    /**
     * Parses infoJson on every call, without the empty-string fallback that getFootprint has.
     */
    public ResponseTrackDetail getInfo() {
        return GsonSingleton.getGson().fromJson(infoJson, ResponseTrackDetail.class);
    }

    public void setInfoJson(String infoJson) {
        this.infoJson = infoJson;
    }

    public void setInfoJson(ResponseTrackDetail trackDetial) {
        infoJson = GsonSingleton.getGson().toJson(trackDetial);
    }

    /**
     * Stores a new detail but keeps the community stats of the detail already stored, when there
     * is one. The detail passed in is left unchanged.
     */
    public void setInfoJsonPreservingCommunityStats(ResponseTrackDetail trackDetail) {
        // With nothing stored there are no stats to keep, so the detail is serialized as it is.
        if (TextUtils.isEmpty(infoJson)) {
            setInfoJson(trackDetail);
            return;
        }
        // The stored text has to be a JSON object, otherwise getAsJsonObject throws.
        JsonObject stored = JsonParser.parseString(infoJson).getAsJsonObject();
        JsonObject fresh = GsonSingleton.getGson().toJsonTree(trackDetail).getAsJsonObject();
        // Keys are matched against the serialized JSON names; a stored value overwrites the fresh
        // one, and a key the stored detail lacks keeps the fresh value, e.g. stored favorite_times
        // 12 with fresh 0 gives 12, while a stored detail without comment_times leaves the fresh
        // count.
        for (String stat : COMMUNITY_STATS) {
            if (stored.has(stat)) {
                fresh.add(stat, stored.get(stat));
            }
        }
        infoJson = fresh.toString();
    }

    public long getWebTrackId() {
        return webTrackId;
    }

    public void setWebTrackId(long webTrackId) {
        this.webTrackId = webTrackId;
    }

    public int getTrackLineColor() {
        return trackLineColor;
    }

    public void setTrackLineColor(int trackLineColor) {
        this.trackLineColor = trackLineColor;
    }

    public byte[] getThumbnailMap() {
        return thumbnailMap;
    }

    public void setThumbnailMap(byte[] thumbnailMap) {
        this.thumbnailMap = thumbnailMap;
    }

    public long getLastVisitTime() {
        return lastVisitTime;
    }

    public void setLastVisitTime(long lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

    public int getRandomColor() {
        return randomColor;
    }

    public void setRandomColor(int randomColor) {
        this.randomColor = randomColor;
    }
}
