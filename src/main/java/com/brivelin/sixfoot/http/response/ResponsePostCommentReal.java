/*
 * ResponseBase whose nested data gives only an id.
 */
package com.brivelin.sixfoot.http.response;

public class ResponsePostCommentReal extends  ResponseBase{
    public Data data;
    public class Data{
        public long id;
    }
}
