/*
 * Mutable description of a map tile source: its identity, tile URL base, zoom range, tile size,
 * projection and display flags, filled in through setters and read back through getters. toJson
 * writes most of these fields into a JSONObject under fixed keys, and toString prints only name,
 * id and base URL. Nothing validates values, so zoom bounds and other numbers are kept exactly as
 * given.
 */
package com.obverio.maps.applib.utils.source;

import org.json.JSONObject;

public class MapSource {
    public String id;
    public String name;
    public String baseUrl;
    /**
     * Boxed and without a default, so getVisible returns null until setVisible runs; unboxing that
     * null throws NullPointerException.
     */
    public Boolean visible;
    public Boolean available = false;
    public int mapTileSizePx;
    public int projection;
    public int tileSourceType;
    /**
     * Starts false like available, but either setter can still store null.
     */
    public Boolean selected = false;
    public int urlBuilderType;
    public int yandexTrafficOn;
    public int zoomMaxLevel;
    public int zoomMinLevel;
    public boolean googleScale;
    public String imageFileNameEnding;
    public String attribution;
    public String description;
    public String category;
    /**
     * Starts empty and setNote ignores null, so the setter path never leaves it null; direct
     * writes to this public field bypass that.
     */
    public String note = "";

    public void setId(String id) {
        this.id = id;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public void setMapTileSizePx(int mapTileSizePx) {
        this.mapTileSizePx = mapTileSizePx;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProjection(int projection) {
        this.projection = projection;
    }

    public void setTileSourceType(int tileSourceType) {
        this.tileSourceType = tileSourceType;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setUrlBuilderType(int urlBuilderType) {
        this.urlBuilderType = urlBuilderType;
    }

    public void setYandexTrafficOn(int yandexTrafficOn) {
        this.yandexTrafficOn = yandexTrafficOn;
    }

    public void setZoomMaxLevel(int zoomMaxLevel) {
        this.zoomMaxLevel = zoomMaxLevel;
    }

    public void setZoomMinLevel(int zoomMinLevel) {
        this.zoomMinLevel = zoomMinLevel;
    }

    /**
     * Fields map to keys such as baseurl, MAPTILE_SIZEPX, ZOOM_MINLEVEL, cat and descr;
     * attribution, note, visible, available and selected are not written, so a reader of this JSON
     * cannot recover them.
     */
    public JSONObject toJson(){
        try {
            JSONObject current = new JSONObject();
            current.put("name", this.name);
            current.put("id", this.id);
            current.put("baseurl", this.baseUrl);
            current.put("GOOGLESCALE", this.googleScale);
            current.put("MAPTILE_SIZEPX", this.mapTileSizePx);
            current.put("GOOGLESCALE", this.googleScale);
            current.put("IMAGE_FILENAMEENDING", this.imageFileNameEnding);
            current.put("PROJECTION", this.projection);
            current.put("TILE_SOURCE_TYPE", this.tileSourceType);
            current.put("URL_BUILDER_TYPE", this.urlBuilderType);
            current.put("YANDEX_TRAFFIC_ON", this.yandexTrafficOn);
            current.put("ZOOM_MAXLEVEL", this.zoomMaxLevel);
            current.put("ZOOM_MINLEVEL", this.zoomMinLevel);
            current.put("cat", this.category);
            current.put("descr", this.description);
            return current;
        }catch (Exception e){
            return null;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getNote() {
        return note;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getImageFileNameEnding() {
        return imageFileNameEnding;
    }

    public String getAttribution() {
        return attribution;
    }

    public String getId() {
        return id;
    }

    public Boolean getVisible() {
        return visible;
    }

    public Boolean getAvailable() {
        return available;
    }

    public int getMapTileSizePx() {
        return mapTileSizePx;
    }

    public String getName() {
        return name;
    }

    public int getProjection() {
        return projection;
    }

    public int getTileSourceType() {
        return tileSourceType;
    }

    public Boolean getSelected() {
        return selected;
    }

    public int getUrlBuilderType() {
        return urlBuilderType;
    }

    public int getYandexTrafficOn() {
        return yandexTrafficOn;
    }

    public int getZoomMaxLevel() {
        return zoomMaxLevel;
    }

    public int getZoomMinLevel() {
        return zoomMinLevel;
    }

    public boolean isGoogleScale() {
        return googleScale;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public String toString() {
        // Labelled MapInfo rather than the class name; only name, id and baseUrl appear, each in
        // single quotes.
        return "MapInfo{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", baseurl='" + baseUrl + '\'' +
                '}';
    }

    public void setNote(String note) {
        // A null argument leaves the current note unchanged rather than clearing it, so
        // setNote("a") followed by setNote(null) keeps "a".
        if (null!=note) this.note = note;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGoogleScale(boolean googleScale) {
        this.googleScale = googleScale;
    }

    public void setImageFileNameEnding(String imageFileNameEnding) {
        this.imageFileNameEnding = imageFileNameEnding;
    }

    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }
}
