/*
 * ResponseBase envelope whose data object holds the full and small avatar URLs.
 */
package com.brivelin.sixfoot.http.response;

public class ResponseUploadAvatar extends ResponseBase {
    public ResponseData data;

    public class ResponseData{
        public String avatar_url;
        public String small_avatar_url;
    }
}
