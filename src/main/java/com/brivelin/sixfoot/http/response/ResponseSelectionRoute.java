/*
 * Holds a route list response that Gson parses: a total count plus a list of RouteItem entries,
 * each filled field by field from the JSON keys named in its annotations. The objects carry no
 * logic, and getters return exactly what parsing or a setter stored.
 */
package com.brivelin.sixfoot.http.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseSelectionRoute {

    /**
     * Stays 0 when the JSON omits the key, since it is a primitive; it is kept apart from routes,
     * and nothing here checks it against the list size.
     */
    @SerializedName("total")
    private int total;

    /**
     * Null, not an empty list, when the key is absent.
     */
    @SerializedName("routes")
    private List<RouteItem> routes;

    public List<RouteItem> getRoutes() {
        return routes;
    }

    public void setRoutes(List<RouteItem> routes) {
        this.routes = routes;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One route entry. Boxed fields (Double, Long) come out null when their key is missing, while
     * the primitive distance and duration fall back to 0.
     */
    public static class RouteItem {

        @SerializedName("_activity")
        private String activity;
        @SerializedName("cover_image")
        private String coverImage;
        @SerializedName("description")
        private String description;
        @SerializedName("difficulty")
        private String difficulty;

        /**
         * Plain distance with no stated unit, separate from the metre-based distanceM below; both
         * are stored as given and neither is derived from the other.
         */
        @SerializedName("distance")
        private double distance;
        /**
         * 米
         */
        @SerializedName("_distance_m")
        private Double distanceM;

        /**
         * Same pattern as distance: duration has no stated unit, durationH is in hours per its
         * comment, and no conversion happens here.
         */
        @SerializedName("duration")
        private int duration;
        /**
         * 小时
         */
        @SerializedName("_duration_h")
        private Double durationH;
        @SerializedName("name")
        private String name;
        /**
         * 时间戳
         */
        @SerializedName("_occurtime")
        private Long occurTime;

        /**
         * 线路id
         */
        @SerializedName("route_id")
        private String routeId;

        /**
         * 轨迹点
         */
        @SerializedName("track_points")
        private List<List<Double>> trackPoints;

        public String getActivity() {
            return activity;
        }

        public void setActivity(String activity) {
            this.activity = activity;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public void setCoverImage(String coverImage) {
            this.coverImage = coverImage;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDifficulty() {
            return difficulty;
        }

        public void setDifficulty(String difficulty) {
            this.difficulty = difficulty;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        /**
         * Boxed so that a missing key gives null rather than 0; unboxing it into a double without
         * a null check throws a NullPointerException.
         */
        public Double getDistanceM() {
            return distanceM;
        }

        public void setDistanceM(Double distanceM) {
            this.distanceM = distanceM;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public Double getDurationH() {
            return durationH;
        }

        public void setDurationH(Double durationH) {
            this.durationH = durationH;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Null when the key is absent; assigning it to a long without a check throws on unboxing.
         */
        public Long getOccurTime() {
            return occurTime;
        }

        public void setOccurTime(Long occurTime) {
            this.occurTime = occurTime;
        }

        public String getRouteId() {
            return routeId;
        }

        public void setRouteId(String routeId) {
            this.routeId = routeId;
        }

        /**
         * Each inner list is one point given as a list of numbers; nothing here fixes its length
         * or order, and both the outer and inner lists may be null.
         */
        public List<List<Double>> getTrackPoints() {
            return trackPoints;
        }

        public void setTrackPoints(List<List<Double>> trackPoints) {
            this.trackPoints = trackPoints;
        }
    }
}
