/*
 * NewResponseBase whose nested data gives the id of an added comment.
 */
package com.brivelin.sixfoot.http.response;

public class ResponsePlaceAddComment extends NewResponseBase {

    public Data data;

    public class Data {

        public long id;
    }
}
