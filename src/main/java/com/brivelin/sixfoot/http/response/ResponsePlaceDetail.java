/*
 * Place detail nested in data: review count and rating, has_been_to, has_want_to, collected and
 * has_reviewed flags, and lists of POIs, recommended trips and top reviews.
 */
package com.brivelin.sixfoot.http.response;

import java.util.List;

public class ResponsePlaceDetail extends NewResponseBase {

    public Data data;

    public class Data {

        public int review_count;
        public long id;
        public String cover_url;
        public String guide_url;
        /**
         * lat and lng are float, about seven significant digits, unlike the double coordinates in
         * ResponseFootprintDetail.
         */
        public float lat;
        public String description;
        public float lng;
        public String name;
        public boolean has_been_to;
        public boolean has_want_to;
        public int want_to_count;
        public int been_to_count;
        public boolean collected;
        public String short_desc;
        public boolean has_guide;
        public float rating;
        public boolean has_reviewed;
        public List<ResponsePlacePoiItem> pois;
        public List<ResponseRecommendTripItem> recommended_trips;
        public List<ResponsePlaceComment> top_reviews;
        public String[] places;
        public String[] aliases;
        public String[] tags;
    }
}
