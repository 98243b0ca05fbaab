/*
 * Models the user-statistics response as a NewResponseBase whose data object groups counts under
 * place, trip and reviews. Data holds one reference to each group. Trip and Reviews carry plain
 * int counts. Place also has increment and decrement helpers, so a caller can adjust its want-to
 * and been-to tallies locally after fetching. Each nested class is a non-static inner class, so
 * Java code that builds one directly needs an enclosing instance.
 */
package com.brivelin.sixfoot.http.response;

/**
 * 用户统计数据
 */

public class ResponseUserStatistical extends NewResponseBase{

    /**
     * data : {"trip":{"participate_count":20,"own_count":8,"collect_count":1},"reviews":{"reviews_count":2},"place":{"collect_count":2,"want_to_count":1,"been_to_count":12}}
     */

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Each group reference stays null until set, so callers of getPlace(), getTrip() or
     * getReviews() must handle a response that lacks that group.
     */
    public class Data {
        /**
         * trip : {"participate_count":20,"own_count":8,"collect_count":1}
         * reviews : {"reviews_count":2}
         * place : {"collect_count":2,"want_to_count":1,"been_to_count":12}
         */

        private Place place;
        private Trip trip;
        private Reviews reviews;

        public Place getPlace() {
            return place;
        }

        public void setPlace(Place place) {
            this.place = place;
        }

        public Trip getTrip() {
            return trip;
        }

        public void setTrip(Trip trip) {
            this.trip = trip;
        }

        public Reviews getReviews() {
            return reviews;
        }

        public void setReviews(Reviews reviews) {
            this.reviews = reviews;
        }
    }

    /**
     * Trip's collect_count is a separate field from Place's collect_count; the two tallies are
     * read through different objects.
     */
    public class Trip {
        /**
         * participate_count : 20
         * own_count : 8
         * collect_count : 1
         */

        private int participate_count;
        private int own_count;
        private int collect_count;

        public int getParticipate_count() {
            return participate_count;
        }

        public void setParticipate_count(int participate_count) {
            this.participate_count = participate_count;
        }

        public int getOwn_count() {
            return own_count;
        }

        public void setOwn_count(int own_count) {
            this.own_count = own_count;
        }

        public int getCollect_count() {
            return collect_count;
        }

        public void setCollect_count(int collect_count) {
            this.collect_count = collect_count;
        }
    }

    public class Reviews {
        /**
         * reviews_count : 2
         */

        private int reviews_count;

        public int getReviews_count() {
            return reviews_count;
        }

        public void setReviews_count(int reviews_count) {
            this.reviews_count = reviews_count;
        }
    }

    /**
     * Counts stay at 0 until set; in the sample response been_to_count is 12 and want_to_count is
     * 1.
     */
    public class Place {
        /**
         * collect_count : 2
         * want_to_count : 1
         * been_to_count : 12
         */

        private int collect_count;
        private int want_to_count;
        private int been_to_count;

        public int getWant_to_count() {
            return want_to_count;
        }

        public void setWant_to_count(int want_to_count) {
            this.want_to_count = want_to_count;
        }

        public int getBeen_to_count() {
            return been_to_count;
        }

        public void setBeen_to_count(int been_to_count) {
            this.been_to_count = been_to_count;
        }

        public int getCollect_count() {
            return collect_count;
        }

        public void setCollect_count(int collect_count) {
            this.collect_count = collect_count;
        }

        /**
         * Adds one to the held been-to count, e.g. 12 becomes 13; the change stays local to this
         * object.
         */
        public void increaseBeenToCount() {
            this.been_to_count ++;
        }

        public void increaseWantToCount() {
            this.want_to_count ++;
        }

        /**
         * Subtracts one with no lower bound applied, e.g. 13 back to 12; decreaseWantToCount does
         * the same for want_to_count.
         */
        public void decreaseBeenToCount() {
            this.been_to_count --;
        }

        public void decreaseWantToCount() {
            this.want_to_count --;
        }
    }
}
