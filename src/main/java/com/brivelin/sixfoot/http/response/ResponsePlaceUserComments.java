package com.brivelin.sixfoot.http.response;

import java.util.List;

/**
 * One page of the signed-in user's own place reviews (api/v3/user/place/review/list/), newest
 * first; each names the place it was written for.
 */
public class ResponsePlaceUserComments extends NewResponseBase {

    private List<PlaceMineComment> data;

    public List<PlaceMineComment> getPlaceMineComment() {
        return data;
    }

    public static class PlaceMineComment {
        private long place_id;
        private String place_name;
        private float star;
        private String content;
        /** Seconds. */
        private long updated;

        public long getPlace_id() {
            return place_id;
        }

        public String getPlace_name() {
            return place_name;
        }

        public float getStar() {
            return star;
        }

        public String getContent() {
            return content;
        }

        public long getUpdated() {
            return updated;
        }
    }
}
